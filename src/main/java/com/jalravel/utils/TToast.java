/*
 * Shows messages through one cached Toast that is rebuilt on each call with a non-null context.
 * With a null context it reuses the last Toast, or only logs the message if none exists.
 */
package com.jalravel.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public final class TToast {
	private static Toast sToast;


	public static void show(Context context, String msg, int duration) {
		Toast toast = getToast(context);
		if(toast != null){
			toast.setDuration(duration);
			// String.valueOf turns a null msg into the text "null".
			toast.setText(String.valueOf(msg));
			toast.show();
		}else{
			Log.i("TToast", "toast msg: " + msg);
		}
	}

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}
	
	private static Toast getToast(Context context){
		if(context == null) return sToast;
		try {
			sToast = Toast.makeText(context,"",Toast.LENGTH_SHORT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sToast;
	}

	public static void reset() {
		sToast = null;
	}
}
