/*
 * Splits an SMS broadcast into its PDUs and looks up each sender's number among the registered
 * modules. For each message from a known module, it starts SMSHandle with the body, the sender,
 * the receipt time and the module id as extras. identifyNumber returning 0 means no module
 * matched, so such a message is dropped.
 */
package com.pelvorio.actechmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.TimeHelper;

/**
 * Takes each incoming SMS and, when its sender is a registered module, hands it to SMSHandle.
 * Messages from other numbers start nothing.
 */
public class SMSReceiver extends BroadcastReceiver {

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		// Each element of the pdus extra is one raw message as a byte array. Each one is decoded,
		// matched and handed on by itself, so a message that arrives as several PDUs starts one
		// service per PDU.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		MainDataSource dataSource = new MainDataSource(context);
		for (Object pdu : pdus) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			String phNo = sms.getOriginatingAddress();
			int moduleID = dataSource.identifyNumber(phNo);
			if (moduleID != 0) {
				// The time is taken in the form that the logs parse.
				Intent handle = new Intent(context, SMSHandle.class)
				.putExtra("msg", sms.getMessageBody())
				.putExtra("phNo", phNo)
				.putExtra("time", TimeHelper.now())
				.putExtra("moduleID", moduleID);
				context.startService(handle);
			}
		}
	}
}
