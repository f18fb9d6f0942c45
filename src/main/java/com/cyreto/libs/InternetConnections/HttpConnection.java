package com.cyreto.libs.InternetConnections;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Runs one HTTP request on a thread of its own and reports to the handler: 0 when it starts, 2
 * with the response text when it succeeds (an HTTP 2xx), 1 on any failure.
 */
public class HttpConnection {

	static final int STARTED = 0;
	static final int ERROR = 1;
	static final int DONE = 2;

	Handler handler;

	public HttpConnection(Handler handler) {
		this.handler = handler;
	}

	public void get(String url) {
		start(url, null, false);
	}

	/**
	 * Sends the pairs as a form-encoded body.
	 */
	public void post(String url, List<NameValuePair> data) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : data) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				body.append('=');
				body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			handler.sendEmptyMessage(ERROR);
			return;
		}
		start(url, body.toString(), false);
	}

	/**
	 * Downloads an image into a file of its own; the response text is that file's path.
	 */
	public void bitmap(String url) {
		start(url, null, true);
	}

	private void start(final String url, final String body, final boolean image) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(STARTED);
				try {
					byte[] data = request(url, body);
					String response = image ? saveImage(data) : new String(data, "UTF-8");
					handler.sendMessage(Message.obtain(handler, DONE, response));
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	/**
	 * Writes the data to a new file and returns its path; data that does not decode as an image
	 * is a failure.
	 */
	private static String saveImage(byte[] data) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			throw new IOException("The answer is not an image");
		}
		File file = File.createTempFile("image", ".img");
		OutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file.getPath();
	}

	/**
	 * GETs the url, or POSTs the form body when there is one, and returns the response body.
	 */
	private static byte[] request(String url, String body) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (body != null) {
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = con.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = con.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			con.disconnect();
		}
	}
}
