/*
 * Callback through which sensor events are handed to a listener.
 */
package com.galronor.Listener;

import android.hardware.SensorEvent;

public interface OnMySensorListner {
	public void onSensorChanged(SensorEvent event);
}
