/*
 * Drives the home map through Robolectric: it waits for the banner flipper to fill, clicks a
 * banner child or the lottery entry, then picks out the Intent the map started for the expected
 * screen. It builds that screen from the picked Intent and checks the URL its WebView loaded.
 * Location and phone-state permissions are granted before each test so every map set up here
 * already holds them. Whether loggedIn was called decides if the lottery opens for the customer or
 * sends the user to log in.
 */
package com.synetro.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

import com.synetro.AppTestBase;
import com.synetro.activity.LoginActivity;
import com.synetro.activity.MapActivity;
import com.synetro.activity.Map_ChouJiang;
import com.synetro.activity.R;
import com.synetro.activity.ShowActivityActivity;
import com.synetro.bean.AllActivity;
import com.synetro.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home map's promotion banner opens the promotion page; its lottery entry opens the lottery page. */
public class PromotionTest extends AppTestBase {

	@Before
	public void allowLocation() {
		// Runs before every test, so each MapActivity built by mapWithBanner starts with the
		// location and phone-state permissions already granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
	}

	/** The next activity the map starts of the given class, skipping any others it started. */
	private Intent started(Activity from, Class<?> cls) {
		// A one-slot array, because the lambda can only capture effectively final locals and still
		// has to hand the match back to the caller.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Drains the activity's started intents until one names the wanted class; intents for
			// other screens are consumed along the way, so a later call cannot see them.
			for (Intent i; found[0] == null && (i = nextStarted(from)) != null;)
				if (cls.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			// waitUntil keeps polling until this is true, so a match may turn up on a later call;
			// once found, the loop condition stops pulling more intents.
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Sets up the map and waits until the banner holds at least one child, then checks the lottery
	 * entry is visible, so callers can click either one without racing the load.
	 */
	private MapActivity mapWithBanner() {
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		ViewFlipper banner = map.findViewById(R.id.vf_activity);
		waitUntil(() -> banner.getChildCount() > 0);
		assertEquals(View.VISIBLE, map.findViewById(R.id.lly_choujiang).getVisibility());
		return map;
	}

	@Test
	public void bannerOpensThePromotionAndTheLotteryOpensForTheCustomer() {
		User u = loggedIn("13910103101");
		MapActivity map = mapWithBanner();
		ViewFlipper banner = map.findViewById(R.id.vf_activity);
		assertEquals("分享得优惠券", textOf(banner.getChildAt(0)).trim());
		// Clicking the first banner child must start ShowActivityActivity with that promotion
		// serialized under the allactivity extra.
		banner.getChildAt(0).performClick();
		Intent toPromotion = started(map, ShowActivityActivity.class);
		AllActivity promotion = (AllActivity) toPromotion.getSerializableExtra("allactivity");
		assertEquals("http://www.example.com/activity/1.html", promotion.getLink_app());

		// Building the page from the captured intent checks the round trip: the WebView must load
		// the promotion's app link, and tv_info must be hidden.
		ShowActivityActivity page = Robolectric.buildActivity(ShowActivityActivity.class, toPromotion).setup().get();
		assertEquals(promotion.getLink_app(), shadowOf((WebView) page.findViewById(R.id.wv_info)).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.tv_info).getVisibility());
		page.findViewById(R.id.iv_back).performClick();
		assertTrue(page.isFinishing());

		map.findViewById(R.id.lly_choujiang).performClick();
		Intent toLottery = started(map, Map_ChouJiang.class);
		Map_ChouJiang lottery = Robolectric.buildActivity(Map_ChouJiang.class, toLottery).setup().get();
		String url = shadowOf((WebView) lottery.findViewById(R.id.wv_info)).getLastLoadedUrl();
		// The lottery URL must end with the logged-in customer's id, which ties the page to u.
		assertTrue(url, url.endsWith("luckydrawG?customer_id=" + u.getId()));
		lottery.findViewById(R.id.iv_back).performClick();
		assertTrue(lottery.isFinishing());

		// opened without a promotion, the page shows the lottery
		ShowActivityActivity bare = Robolectric.buildActivity(ShowActivityActivity.class).setup().get();
		url = shadowOf((WebView) bare.findViewById(R.id.wv_info)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("luckydrawG?customer_id=" + u.getId()));
	}

	@Test
	public void lotteryAsksALoggedOutUserToLogIn() {
		// No loggedIn call here, so the map has no user and the lottery click must start
		// LoginActivity instead of Map_ChouJiang.
		MapActivity map = mapWithBanner();
		map.findViewById(R.id.lly_choujiang).performClick();
		assertEquals(LoginActivity.class.getName(), started(map, LoginActivity.class).getComponent().getClassName());
	}
}
