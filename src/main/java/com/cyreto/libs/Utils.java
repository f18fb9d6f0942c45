/*
 * Debug helpers that show screen traits in toasts: the display density bucket, with pixel width
 * and height sent to the log, and the heap limit in megabytes.
 */
package com.cyreto.libs;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

public class Utils {
	
	
	private void displayScreenType(Activity activity) {
		int density = activity.getResources().getDisplayMetrics().densityDpi;
		Log.d("widthPixels", "" +activity.getResources().getDisplayMetrics().widthPixels);
		Log.d("heightPixels", "" +activity.getResources().getDisplayMetrics().heightPixels);
		// Only the four listed densities get a toast; any other, such as DENSITY_XXHIGH (480),
		// shows nothing.
		switch (density) {
		case DisplayMetrics.DENSITY_LOW:
			Toast.makeText(activity, "LDPI", Toast.LENGTH_SHORT).show();
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			Toast.makeText(activity, "MDPI", Toast.LENGTH_SHORT).show();
			break;
		case DisplayMetrics.DENSITY_HIGH:
			Toast.makeText(activity, "HDPI", Toast.LENGTH_SHORT).show();
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			Toast.makeText(activity, "XHDPI", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void displayMaxMemory(Activity activity) {
		long maxMemory = Runtime.getRuntime().maxMemory();
		// maxMemory is in bytes; integer division by 1048576 floors it, so 201326592 shows as 192
		// MB.
		Toast.makeText(activity, "maxMemory : " + (maxMemory / (1024 * 1024)) + " MB",Toast.LENGTH_SHORT).show();
	}
}
