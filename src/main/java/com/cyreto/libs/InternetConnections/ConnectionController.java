/*
 * Runs HTTP requests and turns their start, failure and result into messages on handler, which
 * shows or dismisses a ProgressDialog through dialogHandler and calls the registered listener with
 * this controller's connectionType. GET, POST and image requests are handed to a new
 * HttpConnection together with handler, while CreatePostConnection writes a multipart/form-data
 * body itself on its own worker thread. Both handlers bind to the looper of the thread that builds
 * the controller, so callbacks and dialog calls run there. The listener and showLoading are read
 * only when each message is handled, so set them before starting a request.
 */
package com.cyreto.libs.InternetConnections;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

public class ConnectionController {
	
	/**
	 * Single callback target; it may be null, since every call through it is checked first.
	 */
	onConnectionController listener;

	// Message codes: 0 = started, 1 = error, 2 = done
	public Handler handler= new Handler(){
		// Runs on the looper of the thread that created the controller, whatever thread sent the
		// message.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Dialog code 1 shows the dialog and 0 dismisses it; the start callback gets null
				// as its data.
				dialogHandler.sendEmptyMessage(1);
				if(listener != null){
					listener.onConnectionStarted(connectionType, null);
				}
				
				break;

			case 1:
				dialogHandler.sendEmptyMessage(0);
				if(listener != null){
					// The error callback carries no details: the listener gets null and the
					// exception is only printed on the worker thread.
					listener.onConnectionError(connectionType, null);
				}
				
				
				break;
			case 2:
				dialogHandler.sendEmptyMessage(0);
				// Done messages carry the response text in obj; CreatePostConnection puts a String
				// there.
				String response = (String)msg.obj;
				if(listener != null){
					listener.onConnectionDone(connectionType, response);
				}
				
				break;
			default:
				break;
			}
		};
	};
	public Handler dialogHandler= new Handler(){
		public void handleMessage( Message msg) {
			switch (msg.what) {
			case 0:
				// showLoading is read when this message arrives, not when the request was started.
				if(showLoading){
					dialog.dismiss();
				}
				break;
			case 1:
				if(showLoading){
					dialog.show();
				}
				
				break;
			}
		};
	};
	
	
	ProgressDialog dialog ;
	int connectionType;
	/**
	 * Boxed; false, so no dialog shows, until setShowLoadingDialog is called.
	 */
	Boolean showLoading = false; 
    
	/**
	 * connectionType is passed back in every callback so one listener can tell several controllers
	 * apart; the dialog built here is reused by every request.
	 */
	public ConnectionController(Context ctx,int connectionType ){
		this.connectionType = connectionType;
		dialog = new ProgressDialog(ctx);
	}
	
	
	/**
	 * Each call makes a fresh HttpConnection and hands it the shared handler.
	 */
	public void startGetConnectoin(String url){
		new HttpConnection(handler).get(url);
		
	}
	public void startPostConnectoin(String url,List<NameValuePair> data){
		new HttpConnection(handler).post(url, data);
		
	}

	public void getImage(String url){
		new HttpConnection(handler).bitmap(url);
		
	}
	
	/**
	 * Parallel arrays: ParamsNames[x] names paramsValues[x] and imagesNames[x] names
	 * imagesLinks[x], so each name array must be at least as long as its values. A null
	 * paramsValues or a short name array throws inside the worker and ends as an error message.
	 */
	public void CreatePostConnection(final String GETURL, final String[] paramsValues , final String[] ParamsNames, final String[] imagesLinks,final String[] imagesNames) {
		
		
		// Sent before the thread starts, so the start message is queued ahead of any done or error
		// message from this request.
		handler.sendEmptyMessage(0);
		Thread x = new Thread(new Runnable() {
			@Override
			public void run() {

				HttpURLConnection con = null;

				// This fixed boundary separates every part, so no part's content may contain the
				// line "--*****".
				String boundary = "*****";
				try {
					URL connectURL = new URL(GETURL);
					con = (HttpURLConnection) connectURL.openConnection();
					con.setDoInput(true);
					con.setDoOutput(true);
					con.setUseCaches(false);
					con.setRequestMethod("POST");
					con.setRequestProperty("Connection", "Keep-Alive");
					con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary);

					StringBuilder _sb = new StringBuilder();
					// A param "id" with value "7" becomes: --*****, CRLF, Content-Disposition:
					// form-data; name="id", a blank line, 7, CRLF.
					for (int x = 0; x < paramsValues.length; x++) {

						_sb.append("--");
						_sb.append(boundary);
						_sb.append("\r\n");
						_sb.append("Content-Disposition: form-data; name=\"");
						_sb.append(ParamsNames[x]);
						_sb.append("\"\r\n\r\n");
						String params = new String(paramsValues[x].getBytes(), "UTF-8");
						_sb.append(params);
						_sb.append("\r\n");
					}
					// Opening the output stream sends the request headers, so the properties above
					// must already be set.
					DataOutputStream dos = new DataOutputStream(con.getOutputStream());
					
					// The text parts go as plain UTF-8, with nothing before the first boundary.
					dos.write(_sb.toString().getBytes("UTF-8"));
					dos.flush();
					// A null imagesLinks sends only text parts; null entries are skipped, but x
					// still indexes imagesNames, keeping names aligned.
					if(imagesLinks != null){
						for (int x = 0; x < imagesLinks.length; x++) {
							if (imagesLinks[x] != null) {
								dos.writeBytes("--");
								dos.writeBytes(boundary);
								dos.writeBytes("\r\n");
								dos.writeBytes("Content-Disposition: form-data; name=\"");
								dos.write(imagesNames[x].getBytes("UTF-8"));
								dos.writeBytes("\";filename=\"");
								// The filename is the last path segment: "/sdcard/pics/a.jpg"
								// gives "a.jpg".
								String s[] = imagesLinks[x].split("/");
								

								dos.write(s[s.length - 1].getBytes("UTF-8"));
								dos.writeBytes("\"\r\n");
								System.gc();

								Runtime.getRuntime().gc();
								String extension = s[s.length - 1];
								// The type is the text after the last dot: "photo.jpg" and "a.b.jpg" give
								// "jpg". A name with no dot is sent as PNG, the format it is compressed in.
								String typ = extension.contains(".")
										? extension.substring(extension.lastIndexOf('.') + 1) : "png";
								dos.writeBytes("Content-Type: image/" + typ+ "\r\n\r\n");
								System.out.println("imagesLinks[x] : "+ imagesLinks[x]);
								Bitmap im = ImageFactory.getImage(imagesLinks[x],0, 0);

								ByteArrayOutputStream baos = new ByteArrayOutputStream();
								// The check is case-sensitive, so "JPG" falls to the PNG branch;
								// PNG is lossless, so quality 50 only affects JPEG.
								if (typ.equals("jpg") || typ.equals("jpeg")) {
									im.compress(Bitmap.CompressFormat.JPEG, 50,baos);
								} else {
									im.compress(Bitmap.CompressFormat.PNG, 50,baos);
								}

								byte[] data = baos.toByteArray();
								dos.write(data);
								dos.writeBytes("\r\n");
								dos.flush();
							}
						}
					}
					// The closing delimiter, boundary plus "--", must follow the last part.
					dos.writeBytes("--" + boundary + "--\r\n");
					dos.flush();
					dos.close();

					// Waits for the server; an HTTP error status makes getInputStream throw, which
					// ends in the error message.
					InputStream is = con.getInputStream();
					BufferedReader rd = new BufferedReader(new InputStreamReader(is));
					StringBuffer response = new StringBuffer();
					String line;
					// readLine drops line endings and each line gets '\r' back, so "a\nb\n"
					// returns "a\rb\r".
					while ((line = rd.readLine()) != null) {
						response.append(line);
						response.append('\r');
					}
					rd.close();
					Log.d("response ", response.toString());
					Message msg = Message.obtain(handler,2, response.toString());
					handler.sendMessage(msg);
					


				} catch (Exception e) {
					// Any failure, from a malformed URL to a missing array element, reports code 1
					// with no cause attached.
					handler.sendEmptyMessage(1);
					e.printStackTrace();

				}finally{
					if (con != null) {
						con.disconnect();
					}
				}

			}
		});
		// Returns at once; the outcome reaches the caller only through the listener.
		x.start();
	}
	
	
	
	public void setOnConnectionDone(onConnectionController listen){
		listener = listen;
		
	}
	
	public void setLoadingDialogCancelableStatus(Boolean value){
		dialog.setCancelable(value);
	}
	public void setLoadingDialogMSG(String msg){
		dialog.setMessage(msg);
	}
	/**
	 * Unboxed when dialog messages are handled, so it must not be null.
	 */
	public void setShowLoadingDialog(Boolean showLoadingDialog){
		showLoading = showLoadingDialog;

	}
	
	/**
	 * True whenever a default network exists; it does not ask NetworkInfo whether that network is
	 * connected.
	 */
	public static boolean isNetworkConnected(Activity activiy) {
        ConnectivityManager cm = (ConnectivityManager) activiy.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    return (ni != null);
	}
}
