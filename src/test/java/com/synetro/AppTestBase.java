/*
 * Base for the Robolectric tests. Before each test it starts the local StandInServer once per JVM
 * (later tests reset its data) and points GoodClientHelper at it. After each test it drains the
 * app's outstanding HTTP and image work. Tests drive the app by running the main looper in
 * waitUntil, call the server directly through server to prepare or check data, and read results
 * from started intents, toasts and visible text.
 */
package com.synetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synetro.bean.User;
import com.synetro.helper.GoodClientHelper;
import com.synetro.utils.SharedPrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/** Starts the stand-in server and points the app at it; waits for the app's async work. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static String baseUrl;

	/** Each test gets a stand-in server with fresh starting data. */
	@Before
	public void pointAppAtStandInServer() {
		synchronized (AppTestBase.class) {
			if (baseUrl == null) {
				// The port returned by start(0) goes into the base URL, and the system property
				// carries the same URL to code that reads synetro.base_url.
				baseUrl = "http://127.0.0.1:" + StandInServer.start(0) + "/AppService/v2/";
				System.setProperty("synetro.base_url", baseUrl);
			} else {
				StandInServer.reset();
			}
		}
		// Set again before every test so that each one begins pointed at the same server.
		GoodClientHelper.BASE_URL = baseUrl;
	}

	/** Lets the app's HTTP calls still out when a test ends answer within that test: an answer arriving
	 * later runs in the next test, on this test's screens, after Robolectric has reset the main looper. */
	@After
	public void letOutstandingCallsAnswer() {
		long end = System.currentTimeMillis() + 15000;
		// Ends after three quiet passes in a row or after 15 seconds. A single quiet look is not
		// enough, because a callback run by idle can start another request.
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			quiet = callsOut() ? 0 : quiet + 1;
			// idle runs the queued main-looper work, the sleep lets worker threads progress, and
			// idleFor moves the clock 20 ms so that delayed posts become due.
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Whether some thread is still making a loopj request or loading an image for the app. */
	private static boolean callsOut() {
		// A thread counts as busy if any frame on its stack belongs to loopj's AsyncHttpRequest or
		// to the image loader's LoadAndDisplayImageTask.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack)
				if (e.getClassName().equals("com.loopj.android.http.AsyncHttpRequest")
						|| e.getClassName().startsWith("com.nostra13.universalimageloader.core.LoadAndDisplayImageTask"))
					return true;
		return false;
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (the app's HTTP calls answer on other threads). */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		// Throws AssertionError after 15 seconds. The condition is checked before any looping, so
		// one that already holds, such as () -> true, only idles the looper once at the end.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls the stand-in server directly (for a test's own setup, or its stand-in-only paths). */
	protected JSONObject server(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + pathAndQuery).openConnection();
			try (InputStream in = c.getInputStream()) {
				// The reply is read as UTF-8 JSON, and any I/O or parse error becomes a
				// RuntimeException that fails the test.
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs the given phone in at the stand-in server and stores the user as LoginActivity does. */
	protected User loggedIn(String phone) {
		JSONObject reply = server("Customer/login?tel=" + phone);
		// "data" holds a JSON array as text, and its first element is the user.
		User user = JSON.parseArray(reply.getString("data"), User.class).get(0);
		SharedPrefUtil.setUserBean(context(), user);
		return user;
	}

	protected Intent nextStarted(Activity activity) {
		// Pops the most recently started intent, so repeated calls walk back through earlier ones;
		// it gives null when none are left.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All visible text under a view, one piece per line. */
	protected static String textOf(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A hidden or gone view is skipped together with its whole subtree. Only non-empty
		// TextViews, which include buttons and edit texts, add a line, in depth-first order.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
		}
	}

	protected static <T> T last(List<T> list) {
		// Throws on an empty list.
		return list.get(list.size() - 1);
	}
}
