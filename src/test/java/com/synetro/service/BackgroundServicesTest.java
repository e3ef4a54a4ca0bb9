/*
 * Runs LocationService with a fixed position supplied through the synetro.location system
 * property, then reads back what it saved through SharedPrefUtil. The property holds latitude,
 * longitude, address and city, separated by commas, and is cleared in finally so later tests get
 * no fixed position. A second test binds DrivingService and drives its window overlay through the
 * binder, from binding to destruction.
 */
package com.synetro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.synetro.AppTestBase;
import com.synetro.activity.MapActivity;
import com.synetro.bean.LocInfo;
import com.synetro.utils.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.concurrent.TimeUnit;

/** Background location stores the fix, its notification opens the map; the bound overlay service. */
public class BackgroundServicesTest extends AppTestBase {

	@Test
	public void locationServiceStoresFixAndPostsNotification() {
		System.setProperty("synetro.location", "39.9104,116.4339,中国北京市东城区毛家湾胡同甲13号,北京市");
		try {
			LocationService service = Robolectric.buildService(LocationService.class,
					new Intent(context(), LocationService.class)).create().startCommand(0, 1).get();
			// Idling the main looper for a second lets the service's posted location work run
			// before the preferences are read.
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

			assertEquals(39.9104f, SharedPrefUtil.getLat(context()), 1e-5);
			assertEquals(116.4339f, SharedPrefUtil.getLng(context()), 1e-5);
			LocInfo stored = SharedPrefUtil.getLocInfo(context());
			assertEquals("北京市", stored.city);
			// The stored address must end with the street part of the supplied address and must
			// not contain its leading part.
			assertTrue(stored.addr, stored.addr.endsWith("北京市东城区毛家湾胡同甲13号") && !stored.addr.contains("中国"));

			// after a move the address is the new place's, not the last fix's
			System.setProperty("synetro.location", "30.2489,120.1551,浙江省杭州市西湖区龙井路1号,杭州市");
			// requestLocation is static, so it reaches the running service without a handle; the
			// changed property is read on this request.
			LocationService.requestLocation();
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			stored = SharedPrefUtil.getLocInfo(context());
			assertEquals("杭州市", stored.city);
			assertTrue(stored.addr, stored.addr.endsWith("杭州市西湖区龙井路1号"));

			// The foreground notification's content intent must open MapActivity.
			Notification n = shadowOf(service).getLastForegroundNotification();
			Intent opens = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(MapActivity.class.getName(), opens.getComponent().getClassName());
		} finally {
			System.clearProperty("synetro.location");
		}
	}

	@Test
	public void drivingOverlayShowsWhileBound() {
		Intent intent = new Intent(context(), DrivingService.class);
		ServiceController<DrivingService> sc = Robolectric.buildService(DrivingService.class, intent).create().bind();
		// onBind is called again on the created service only to get hold of the binder and cast it
		// to MyBind.
		DrivingService.MyBind binder = (DrivingService.MyBind) sc.get().onBind(intent);
		ShadowWindowManagerImpl wm = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
		// The overlay is taken to be the last view added to the window manager.
		View overlay = last(wm.getViews());
		binder.hidden();
		assertEquals(View.GONE, overlay.getVisibility());
		binder.show();
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// Unbinding must make the service stop itself, and destroying it must remove the overlay
		// from the window manager.
		sc.unbind();
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
		sc.destroy();
		assertFalse(wm.getViews().contains(overlay));
	}
}
