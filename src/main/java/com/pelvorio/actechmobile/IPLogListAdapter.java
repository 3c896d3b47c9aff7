/*
 * Turns a list of Input history entries into ListView rows, each showing the state, its time and
 * an arrow. For every row it looks up the input's status labels through MainDataSource, so HIGH
 * and LOW show the input's own label text in red or green.
 */
package com.pelvorio.actechmobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvorio.actechmobile.db.MainDataSource;
import com.pelvorio.actechmobile.helper.TimeHelper;
import com.pelvorio.actechmobile.model.IPStatus;
import com.pelvorio.actechmobile.model.Input;

import java.util.List;

@SuppressLint("ResourceAsColor")
public class IPLogListAdapter extends ArrayAdapter<Input>{
	Context context;
	List<Input> inputs;
	private MainDataSource dataSource;
	/**
	 * Keeps the context and list for getView; the data source is created once here and reused for
	 * every row.
	 */
	public IPLogListAdapter(Context context,List<Input> inputs) {
		super(context,android.R.id.content,inputs);
		
		this.context = context;
		this.inputs = inputs;
		dataSource = new MainDataSource(context);
	}
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position,View convertView,ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row; convertView is not reused.
		View view = inflater.inflate(R.layout.listitem_ip_log, null);
		
		Input input = inputs.get(position);
		
		
		TextView tv = (TextView)view.findViewById(R.id.tv_iplog_status);
		tv.setText(input.getStatus());
		IPStatus status = new IPStatus();
		status.setInputID(input.getId());
		// The returned IPStatus replaces the one passed in and supplies the HIGH and LOW labels.
		status = dataSource.getStatus(status);
        // Exact-case comparison: "LOW" shows green with the low label and "HIGH" red with the high
        // label. Other values keep the raw status text and the default colour.
        if(input.getStatus().equals("LOW")){
        	tv.setTextColor(Color.GREEN);
        	
        	tv.setText(status.getLow());
        }else if(input.getStatus().equals("HIGH")){
        	tv.setTextColor(Color.RED);
        	tv.setText(status.getHigh());
        }
		
tv = (TextView)view.findViewById(R.id.tv_iplog_time);
tv.setText(TimeHelper.parseTime(input.getTime()));

		ImageView iview = (ImageView) view.findViewById(R.id.iv_ipLog_arrow);
		// Up arrow for HIGH and down arrow for LOW; for any other status the image stays as the
		// layout sets it.
		if(input.getStatus().equals("HIGH")){
			iview.setImageResource(R.drawable.uparrow);}else if(input.getStatus().equals("LOW")){
		iview.setImageResource(R.drawable.dwarrow);
		}		
		return view;
	}	
	
	
	
	
	

}
