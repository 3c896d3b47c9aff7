/*
 * Reports whether the device's API level is Jelly Bean or newer, or Gingerbread MR1 or older.
 */
package com.pelvorio.actechmobile.helper;

import android.os.Build;

public class VersionCheck 
{
	public static boolean isJB()
	{		
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
	}
	
	public static boolean isGB()
	{	
		return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1);
	}
}
