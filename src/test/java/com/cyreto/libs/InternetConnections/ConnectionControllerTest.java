/*
 * Checks ConnectionController against an HTTP server that the test starts. Each test builds a
 * controller of type 7 whose callbacks record strings in events, starts a request, then waits in
 * awaitEnd, which pumps the main looper until the started event and one ending event have arrived.
 * The server answers fixed paths with text, the echoed body, a summary of multipart parts, a PNG
 * or a 404.
 */
package com.cyreto.libs.InternetConnections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** ConnectionController against an HTTP server on 127.0.0.1 that the test runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectionControllerTest {

	HttpServer server;
	String base;
	Activity activity;
	/**
	 * Callback results in order, such as "started 7" then "done 7 hello"; tests that make a second
	 * request clear it first, so awaitEnd sees only the new events.
	 */
	final List<String> events = new ArrayList<String>();
	byte[] png;

	@Before
	public void setUp() throws Exception {
		// A 6 x 4 red PNG, built once, serves both as the downloaded image and as the upload
		// files, so tests can check its size and colour.
		Bitmap image = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		png = bytes.toByteArray();

		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/hello")) {
				reply(exchange, 200, "hello".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/echo")) {
				reply(exchange, 200, body);
			} else if (path.equals("/upload")) {
				reply(exchange, 200, readParts(exchange, body).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/image.png")) {
				reply(exchange, 200, png);
			} else if (path.equals("/text")) {
				reply(exchange, 200, "not an image".getBytes(StandardCharsets.UTF_8));
			} else {
				// Any other path, such as /missing, gets a 404 so that the error callback can be
				// tested.
				reply(exchange, 404, new byte[0]);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		activity = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		// HttpServer takes length -1 as no body and 0 as a chunked body, so an empty reply uses
		// -1.
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** Reads the multipart body back: each part as name=value, a PNG as name=png WxH. */
	static String readParts(HttpExchange exchange, byte[] body) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		// Adding 9 skips the characters of boundary=, so boundary=abc gives the delimiter --abc.
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so PNG bytes survive substring and getBytes
		// unchanged.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		StringBuilder out = new StringBuilder(text.startsWith(boundary) ? "" : "junk;");
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0 || !part.contains("name=\"")) {
				continue;
			}
			String head = part.substring(0, split);
			// Adding 6 skips name=" to reach the field name, and the next quote ends it.
			String name = head.substring(head.indexOf("name=\"") + 6);
			name = name.substring(0, name.indexOf('"'));
			// Content starts after the blank line and drops the CRLF that comes before the next
			// boundary.
			String content = part.substring(split + 4, part.length() - 2);
			if (head.contains("image/png")) {
				java.awt.image.BufferedImage image = ImageIO.read(new ByteArrayInputStream(
						content.getBytes(StandardCharsets.ISO_8859_1)));
				content = "png " + image.getWidth() + "x" + image.getHeight();
			}
			out.append(name).append('=').append(content).append(';');
		}
		// Turning the Latin-1 chars back into bytes and decoding them as UTF-8 restores non-ASCII
		// field text such as Arabic.
		return new String(out.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	ConnectionController controller() {
		// 7 is the type that each callback must report back, as awaitEnd and the asserts expect.
		ConnectionController controller = new ConnectionController(activity, 7);
		controller.setOnConnectionDone(new onConnectionController() {
			@Override
			public void onConnectionStarted(int type, String msg) {
				events.add("started " + type);
			}

			@Override
			public void onConnectionError(int type, String msg) {
				events.add("error " + type);
			}

			@Override
			public void onConnectionDone(int type, String response) {
				events.add("done " + type + " " + response);
			}
		});
		return controller;
	}

	/** Runs the main thread until the request has ended and returns its last event. */
	String awaitEnd() throws InterruptedException {
		// Waits at most 10 seconds; the worker thread's handler messages run only when the main
		// looper idles, and the sleep gives the request time to progress.
		long end = System.currentTimeMillis() + 10000;
		while (events.size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals("started 7", events.get(0));
		return events.get(events.size() - 1);
	}

	@Test
	public void getDeliversTheBodyWithTheLoadingDialog() throws Exception {
		ConnectionController controller = controller();
		controller.setShowLoadingDialog(true);
		controller.startGetConnectoin(base + "/hello");
		assertEquals("done 7 hello", awaitEnd());
		// The dialog must have been shown and then dismissed by the time the done event arrived.
		assertTrue(shadowOf(controller.dialog).hasBeenDismissed());
		assertFalse(controller.dialog.isShowing());
	}

	@Test
	public void postSendsThePairs() throws Exception {
		List<NameValuePair> pairs = Arrays.<NameValuePair>asList(
				new BasicNameValuePair("name", "Qibla AR"), new BasicNameValuePair("city", "Cairo"));
		controller().startPostConnectoin(base + "/echo", pairs);
		// Form encoding turns the space into + and joins the pairs with &.
		assertEquals("done 7 name=Qibla+AR&city=Cairo", awaitEnd());
	}

	@Test
	public void multipartSendsFieldsAndImages() throws Exception {
		// Without setShowLoadingDialog the request runs with no dialog. A name with more dots or
		// none still goes as a PNG, and Arabic text arrives as UTF-8.
		File dir = java.nio.file.Files.createTempDirectory("upload").toFile();
		String[] files = { new File(dir, "my.photo.png").getPath(), new File(dir, "photo").getPath() };
		for (String file : files) {
			OutputStream out = new FileOutputStream(file);
			out.write(png);
			out.close();
		}
		controller().CreatePostConnection(base + "/upload", new String[] { "القاهرة" },
				new String[] { "city" }, files, new String[] { "صورة", "photo" });
		assertEquals("done 7 city=القاهرة;صورة=png 6x4;photo=png 6x4;\r", awaitEnd());
	}

	@Test
	public void getImageDeliversTheFileOfTheImage() throws Exception {
		controller().getImage(base + "/image.png");
		// The done text is the saved file's path, which must decode to the 6-pixel-wide red image.
		String path = awaitEnd().substring("done 7 ".length());
		Bitmap image = BitmapFactory.decodeFile(path);
		assertEquals(6, image.getWidth());
		assertEquals(Color.RED, image.getPixel(2, 2));

		events.clear();
		// Text that does not decode as an image must end in the error callback.
		controller().getImage(base + "/text");
		assertEquals("error 7", awaitEnd());
	}

	@Test
	public void failuresReachTheErrorCallback() throws Exception {
		controller().startGetConnectoin(base + "/missing");
		assertEquals("error 7", awaitEnd());

		// Binding port 0 and then closing the socket leaves a port with no listener, so the
		// connection is refused.
		ServerSocket socket = new ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"));
		int closed = socket.getLocalPort();
		socket.close();
		events.clear();
		controller().startGetConnectoin("http://127.0.0.1:" + closed + "/hello");
		assertEquals("error 7", awaitEnd());
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		assertTrue(ConnectionController.isNetworkConnected(activity));
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Robolectric starts with an active network; clearing it must make the check return false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(ConnectionController.isNetworkConnected(activity));
	}
}
