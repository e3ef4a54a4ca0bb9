/*
 * Starts the app through its own launch intent, waits for the launcher activity to start
 * MapActivity, and checks that this happens once. It then checks that closing the launcher screen
 * hides its dialog and ends its timer threads. Last, it builds the map screen from the captured
 * intent and prints its visible text. All runtime permissions are granted first, so no permission
 * request interrupts the flow.
 */
package com.synetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.synetro.activity.MapActivity;
import com.synetro.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The launcher's splash opens the home map. Run alone, it prints what the map shows. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherSplashOpensHomeMap() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		ActivityController<? extends Activity> splashScreen = Robolectric.buildActivity(launcher, launch).setup();
		Activity splash = splashScreen.get();

		// waitUntil polls, because the launcher starts the next activity asynchronously rather
		// than during setup.
		waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = nextStarted(splash);
		assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
		// the splash's advertisement shows, the map opens once, and closing the splash ends its dialog and timers
		Dialog advertisement = ShadowDialog.getLatestDialog();
		assertTrue(advertisement.isShowing());
		// Sleeping and then draining the main looper lets any further pending start fire, so the
		// assertNull below shows the map was started only once.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted(splash));
		// The full lifecycle down to destroy must run for the dialog and timers to be ended.
		splashScreen.pause().stop().destroy();
		assertFalse(advertisement.isShowing());
		// Compared by class name because java.util.TimerThread is not public. The wait ends once
		// no such thread with an empty name is alive.
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().equals("java.util.TimerThread") && t.getName().isEmpty()));

		// The map is built from the exact intent the launcher sent, extras included.
		MapActivity map = Robolectric.buildActivity(MapActivity.class, next).setup().get();
		assertNotNull(map.findViewById(R.id.my_location_bmapView));
		waitUntil(() -> map.getSharedPreferences("customer", 0) != null);
		System.out.println("Home map shows:\n" + textOf(map.getWindow().getDecorView()));
	}
}
