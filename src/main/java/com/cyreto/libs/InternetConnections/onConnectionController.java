package com.cyreto.libs.InternetConnections;

/**
 * Receives a ConnectionController's progress on the thread that built the controller.
 */
public interface onConnectionController {

	void onConnectionStarted(int type, String msg);

	void onConnectionError(int type, String msg);

	void onConnectionDone(int type, String response);
}
