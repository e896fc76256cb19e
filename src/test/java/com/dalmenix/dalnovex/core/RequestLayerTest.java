/*
 * Robolectric tests of the request layer, run against the local ApiServer that is started before
 * each test. Listeners store what they receive in AtomicReference fields. Each test polls with
 * Wait.until, because replies arrive asynchronously. The cases cover a typed reply on the two
 * request stacks, a server error code with its message and no toast, and a network failure that
 * raises an exception with a toast. They also cover the HTTP method a request is built with, an
 * https image URI, and a screen whose views and clicks its base class wires up.
 */
package com.dalmenix.dalnovex.core;

import android.widget.ImageView;

import com.android.volley.Request;
import com.dalmenix.dalnovex.beans.ConfigBean;
import com.dalmenix.dalnovex.network.HttpRequest;
import com.dalmenix.dalnovex.login.ui.RegistActivity;
import com.dalmenix.dalnovex.utils.XImageLoader;
import com.dalmenix.dalnovex.volley.MyJsonRequest;
import com.dalmenix.dalnovex.volley.XErrorListener;
import com.dalmenix.dalnovex.volley.XJsonRequest;
import com.dalmenix.dalnovex.volley.XRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.dalmenix.sunsunhome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.ApiServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The request layer (MyJsonRequest/XJsonRequest on OkHttpStack) and the base classes' view injection. */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

	/**
	 * AtomicReferences are used because the listeners write on the delivery side while the test
	 * thread polls. JUnit makes a new test instance per method, so each test starts with both
	 * empty.
	 */
	final AtomicReference<Object> reply = new AtomicReference<>();
	final AtomicReference<Object[]> error = new AtomicReference<>();

	/**
	 * Packs exception, code and message into slots 0, 1 and 2, which the assertions read by index.
	 */
	final XErrorListener errorListener = new XErrorListener() {
		@Override
		public void onErrorResponse(Exception e, int code, String msg) {
			error.set(new Object[]{e, code, msg});
		}
	};

	@Before
	public void server() throws Exception {
		// Runs before every test, so each request has a server to answer it.
		ApiServer.start();
	}

	@Test
	public void replyReachesTypedListener() {
		// Sends BY_Config_app with apiVer 100 and expects its reply converted into a list of
		// ConfigBean.
		HttpRequest.getDefaultRequestQueue().add(new MyJsonRequest.Builder<ArrayList<ConfigBean>>()
				.typeKey("BY_Config_app").apiVer("100").errorListener(errorListener)
				.requestListener(new XRequestListener<ArrayList<ConfigBean>>() {
					@Override
					public void onResponse(ArrayList<ConfigBean> list) {
						reply.set(list);
					}
				}).build());
		// The www.aq copy of the request joins the same layer.
		final AtomicReference<Object> aqReply = new AtomicReference<>();
		// The same request goes through the com.dalmenix.sunsunhome queue and builder, so the test
		// can compare its list with the first one.
		com.dalmenix.sunsunhome.util.HttpRequest.getDefaultRequestQueue().add(
				new com.dalmenix.sunsunhome.volley.MyJsonRequest.Builder<ArrayList<ConfigBean>>()
						.typeKey("BY_Config_app").apiVer("100")
						.requestListener(new com.dalmenix.sunsunhome.volley.XRequestListener<ArrayList<ConfigBean>>() {
							@Override
							public void onResponse(ArrayList<ConfigBean> list) {
								aqReply.set(list);
							}
						}).build());
		// Waits for both replies, since the two requests finish in any order.
		Wait.until(() -> reply.get() != null && aqReply.get() != null);
		ArrayList<?> list = (ArrayList<?>) reply.get();
		assertFalse(list.isEmpty());
		assertNotNull(((ConfigBean) list.get(0)).getName());
		// Both stacks must give the same number of items for the same request.
		assertEquals(list.size(), ((ArrayList<?>) aqReply.get()).size());
		assertNull(error.get());
	}

	@Test
	public void nonZeroCodeReachesErrorListenerWithServerMessage() {
		// Wrong credentials make the server answer with a non-zero code rather than failing at the
		// network level.
		HttpRequest.getDefaultRequestQueue().add(new MyJsonRequest.Builder<Object>()
				.typeKey("BY_User_login").apiVer("100").param("username", "nobody").param("password", "wrong")
				.errorListener(errorListener)
				.requestListener(new XRequestListener<Object>() {
					@Override
					public void onResponse(Object o) {
						reply.set(o);
					}
				}).build());
		Wait.until(() -> error.get() != null);
		assertNotEquals(0, error.get()[1]);
		// The message given to the listener is the server's own text.
		assertEquals("用户名或密码错误", error.get()[2]);
		assertNull(reply.get());
		// A server-reported error must reach only the listener and raise no toast, unlike the
		// network failure below.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void networkFailureReachesErrorListenerAndShowsToast() throws Exception {
		// Port 0 lets the system pick a free loopback port. Closing the socket right away leaves a
		// port with no listener, so the connection is refused.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		int closedPort = s.getLocalPort();
		s.close();
		HttpRequest.getDefaultRequestQueue().add(new MyJsonRequest.Builder<String>()
				.typeKey("BY_Config_app").apiVer("100").url("http://127.0.0.1:" + closedPort + "/index.php")
				.errorListener(errorListener)
				.requestListener(new XRequestListener<String>() {
					@Override
					public void onResponse(String o) {
						reply.set(o);
					}
				}).build());
		Wait.until(() -> error.get() != null);
		assertNotNull(error.get()[0]);
		// With no answer from a server, the code is 0 and the message null; only the exception
		// explains the failure.
		assertEquals(0, error.get()[1]);
		assertNull(error.get()[2]);
		// A network failure also shows a toast, besides calling the listener.
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void requestGoesOutWithTheMethodItWasBuiltWith() throws Exception {
		AtomicReference<String> method = new AtomicReference<>();
		// The JDK HttpServer on an ephemeral port records the incoming method and answers 404 with
		// no body, since -1 means no response body.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", x -> {
			method.set(x.getRequestMethod());
			x.sendResponseHeaders(404, -1);
			x.close();
		});
		s.start();
		try {
			HttpRequest.getDefaultRequestQueue().add(new XJsonRequest<Object>(Request.Method.DELETE,
					"http://127.0.0.1:" + s.getAddress().getPort() + "/", null, errorListener));
			Wait.until(() -> method.get() != null);
		} finally {
			// Stopped in finally, so the port is freed even if the wait fails.
			s.stop(0);
		}
		assertEquals("DELETE", method.get());
	}

	@Test
	public void aSecureImageAddressIsLoadedAsGiven() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		XImageLoader.load("https://127.0.0.1/fish.png", view);
		// The check uses startsWith, because the loader's key for the view can carry a suffix
		// after the URI.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(view).startsWith("https://127.0.0.1/fish.png"));
	}

	@Test
	public void injectionFillsFieldsAndRoutesClicks() {
		// RegistActivity itself sets no click listener and looks up no view.
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
		// The screen sets no listener and looks up no view: the base filled phoneedit and routed the click.
		a.findViewById(R.id.yzmbutton).performClick();
		// This toast shows that the routed click handler ran and read the empty, injected phone
		// field.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.back).performClick();
		// The back view's click was routed as well and closes the screen.
		assertTrue(a.isFinishing());
	}
}
