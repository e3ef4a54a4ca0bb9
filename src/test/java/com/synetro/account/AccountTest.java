/*
 * End-to-end account flows driven from the home map: SMS-code login and its error messages,
 * signing the agreement, the Me page rows, editing the profile on the older Me page, and the
 * settings page with logout. Each test builds activities with Robolectric from the intents the
 * previous screen started, and uses server to read codes and check stored data. Every test uses
 * its own phone number.
 */
package com.synetro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.activity.CallDrvierWebActivity;
import com.synetro.activity.CopyOfPersonalInformationActivity;
import com.synetro.activity.FeedbackActivity;
import com.synetro.activity.InviteFriendActivity;
import com.synetro.activity.LoginActivity;
import com.synetro.activity.MapActivity;
import com.synetro.activity.MoreActivity;
import com.synetro.activity.My_ElectronicCoupons;
import com.synetro.activity.NoticeActivity;
import com.synetro.activity.PersonMessageActivity;
import com.synetro.activity.PersonalInformationActivity;
import com.synetro.activity.R;
import com.synetro.activity.RechargeActivity;
import com.synetro.activity.sign.ShowActivity;
import com.synetro.activity.sign.SignActivity;
import com.synetro.bean.User;
import com.synetro.utils.SharedPrefUtil;
import com.synetro.utils.StringUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2–5: log in by SMS code, the service agreement, the "Me" page and profile, settings. */
public class AccountTest extends AppTestBase {

	/** The app's home map; its "Me" button leads to login or the Me page. */
	private Intent tapMeOnMap() {
		// A fresh map is built on each call. Whether its Me button leads to login or to the Me
		// page depends on the user stored in shared preferences.
		MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.iv_map_personal_information).performClick();
		return nextStarted(map);
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// Fails early if the previous screen started a different activity, then builds the
		// expected one from that same intent so its extras arrive.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A stored user who has already signed the agreement (so no agreement screen pops up). */
	private User signedIn(String phone) {
		// Logs in once to learn the id, signs the agreement at the server, then logs in again so
		// the stored user carries the signed status.
		server("Customer/signserviceagreement?customer_id=" + loggedIn(phone).getId());
		return loggedIn(phone);
	}

	private LoginActivity loginWithCodeSent(String phone) {
		LoginActivity login = open(LoginActivity.class, tapMeOnMap());
		type(login, R.id.usernameEt, phone);
		login.findViewById(R.id.LoginVerificationBtn).performClick();
		// Waits for the app's send-code request to answer with its success toast.
		waitUntil(() -> "验证码发送成功".equals(lastToast()));
		return login;
	}

	@Test
	public void logInBySmsCode() {
		String phone = "13900050001";
		LoginActivity login = loginWithCodeSent(phone);
		// The code is read back from the server's Stub/smsCode path rather than from a message.
		type(login, R.id.passwordEt, server("Stub/smsCode?tel=" + phone).getString("code"));
		login.findViewById(R.id.loginBtn).performClick();
		// The login reply arrives on another thread, and the stored mobile shows that the app
		// saved the user.
		waitUntil(() -> phone.equals(SharedPrefUtil.getUserBean(context()).getMobile()));

		User stored = SharedPrefUtil.getUserBean(context());
		JSONObject atServer = server("Customer/getCustomerInfo?member_id=" + stored.getId()).getJSONArray("data").getJSONObject(0);
		assertEquals(phone, atServer.getString("mobile"));
		// a new customer has not signed the agreement yet: that screen opens over the home map
		// (getNextStartedActivity gives the latest first)
		assertEquals(SignActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertEquals(MapActivity.class.getName(), nextStarted(login).getComponent().getClassName());
	}

	@Test
	public void badPhoneAndWrongOrEmptyCodeGiveTheScreensMessages() {
		LoginActivity login = open(LoginActivity.class, tapMeOnMap());
		type(login, R.id.usernameEt, "1390005000");
		login.findViewById(R.id.LoginVerificationBtn).performClick();
		assertEquals("手机号码输入有误！", lastToast());
		// Status "0" for the 10-digit number shows that no code was issued for it.
		assertEquals("0", server("Stub/smsCode?tel=1390005000").getString("status"));

		String phone = "13900050002";
		login = loginWithCodeSent(phone);
		String code = server("Stub/smsCode?tel=" + phone).getString("code");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("验证码不能为空", lastToast());
		// Picks a code that is sure to differ from the real one.
		type(login, R.id.passwordEt, code.equals("000000") ? "111111" : "000000");
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("验证码不正确", lastToast());
		// the right code with the phone edited to 10 digits: the phone message, and no login
		type(login, R.id.passwordEt, code);
		type(login, R.id.usernameEt, "1390005000");
		Dialog before = ShadowDialog.getLatestDialog();
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("手机号码输入有误！", lastToast());
		// The latest dialog being the same before and after the tap shows that the login request,
		// which would show a progress dialog, never started.
		assertEquals("no login request (its progress dialog)", before, ShadowDialog.getLatestDialog());
		assertNull(nextStarted(login));
		// An empty stored id shows that no user was saved.
		assertTrue(StringUtil.isBlank(SharedPrefUtil.getUserBean(context()).getId()));
	}

	@Test
	public void unsignedUserSignsTheAgreementFromTheMePage() {
		User user = loggedIn("13900050003");
		PersonalInformationActivity me = open(PersonalInformationActivity.class, tapMeOnMap());
		// For an unsigned user, the Me page starts the agreement screen by itself, so the test
		// waits for that start.
		waitUntil(() -> shadowOf(me).peekNextStartedActivity() != null);
		SignActivity sign = open(SignActivity.class, nextStarted(me));
		assertTrue(textOf(sign.getWindow().getDecorView()).contains("《‘好叔叔’用户协议和隐私政策》"));

		sign.findViewById(R.id.tv_content).performClick();
		ShowActivity page = open(ShowActivity.class, nextStarted(sign));
		assertEquals("好叔叔用户协议和隐私政策", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		// The agreement page's URL must end with this customer's id.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_info)).getLastLoadedUrl()
				.endsWith("drivingServiceAgreement?customer_id=" + user.getId()));

		sign.findViewById(R.id.btn_agree).performClick();
		// The sign screen finishes after agreeing. Then both the stored user and the server record
		// must show status "1".
		waitUntil(sign::isFinishing);
		assertEquals("1", SharedPrefUtil.getUserBean(context()).getServiceagreement_status());
		assertEquals("1", server("Customer/getCustomerInfo?member_id=" + user.getId()).getJSONArray("data")
				.getJSONObject(0).getString("serviceagreement_status"));
	}

	@Test
	public void mePageShowsTheUserAndOpensItsRows() {
		User user = signedIn("13900050004");
		PersonalInformationActivity me = open(PersonalInformationActivity.class, tapMeOnMap());
		// Drains the looper so the page's replies fill its views before the text is read.
		waitUntil(() -> true);
		String shown = textOf(me.getWindow().getDecorView());
		assertTrue(shown, shown.contains("13900050004") && shown.contains("0.00"));

		// Pairs of a view id name and a path that the web URL must contain. The ids are looked up
		// by name with getIdentifier.
		String[][] webRows = { { "rl_coupon", "dzqlist" }, { "rl_address", "address" }, { "rl_invoice", "kpsq" },
				{ "rl_car", "mineForApp" }, { "rl_help", "feedbackForAPP" } };
		for (String[] row : webRows) {
			me.findViewById(me.getResources().getIdentifier(row[0], "id", me.getPackageName())).performClick();
			Intent web = nextStarted(me);
			assertEquals(CallDrvierWebActivity.class.getName(), web.getComponent().getClassName());
			String url = web.getStringExtra("loadUrl");
			// Each row's URL must contain its page path and the user id after an "=".
			assertTrue(url, url.contains("/main/" + row[1]) && url.contains("=" + user.getId()));
		}
		me.findViewById(R.id.btn_recharge).performClick();
		assertEquals(RechargeActivity.class.getName(), nextStarted(me).getComponent().getClassName());
		me.findViewById(R.id.rl_about).performClick();
		assertEquals(MoreActivity.class.getName(), nextStarted(me).getComponent().getClassName());

		me.findViewById(R.id.rl_invite).performClick();
		InviteFriendActivity invite = open(InviteFriendActivity.class, nextStarted(me));
		invite.findViewById(R.id.btn_invite).performClick();
		Intent sms = nextStarted(invite);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body must match the invitation text shown on the screen.
		assertEquals(((TextView) invite.findViewById(R.id.tv_invite_content)).getText().toString(), sms.getStringExtra("sms_body"));
	}

	@Test
	public void editTheProfileFromTheOlderMePage() {
		User user = signedIn("13900050005");
		CopyOfPersonalInformationActivity old = Robolectric.buildActivity(CopyOfPersonalInformationActivity.class).setup().get();
		// Waits on the order count, which is filled only once the user-info reply has arrived.
		waitUntil(() -> ((TextView) old.findViewById(R.id.ordercountTV)).getText().length() > 0);
		assertEquals("13900050005", ((TextView) old.findViewById(R.id.mobileTV)).getText().toString());
		old.findViewById(R.id.personRl2).performClick();
		assertEquals(My_ElectronicCoupons.class.getName(), nextStarted(old).getComponent().getClassName());

		old.findViewById(R.id.personRl5).performClick();
		PersonMessageActivity form = open(PersonMessageActivity.class, nextStarted(old));
		type(form, R.id.NeditText1, "张三");
		type(form, R.id.CeditText2, "1990-01-01");
		type(form, R.id.EmeditText3, "zhang@example.com");
		type(form, R.id.CheeditText4, "京A12345");
		type(form, R.id.MeditText5, "国贸");
		type(form, R.id.YeditText6, "大众");
		form.findViewById(R.id.radioButton5).performClick();
		form.findViewById(R.id.submitmessageBtns).performClick();
		// The form finishes only after the save succeeds; then its toast and the server record are
		// checked.
		waitUntil(form::isFinishing);
		assertEquals("个人信息保存成功", lastToast());

		JSONObject atServer = server("Customer/getCustomerInfo?member_id=" + user.getId()).getJSONArray("data").getJSONObject(0);
		assertEquals("张三", atServer.getString("customername"));
		assertEquals("zhang@example.com", atServer.getString("email"));
		assertEquals("1", atServer.getString("agreement"));
		// A new form opened without extras must load the saved values back, including the selected
		// radio button.
		PersonMessageActivity again = Robolectric.buildActivity(PersonMessageActivity.class).setup().get();
		assertEquals("张三", ((EditText) again.findViewById(R.id.NeditText1)).getText().toString());
		assertEquals("京A12345", ((EditText) again.findViewById(R.id.CheeditText4)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.radioButton5)).isChecked());
	}

	@Test
	public void settingsPagesHotlineUpdateAndLogOut() {
		User user = signedIn("13900050006");
		// The controller is kept so that the map can be paused and resumed after logout.
		ActivityController<MapActivity> home = Robolectric.buildActivity(MapActivity.class).setup();
		home.get().findViewById(R.id.iv_map_personal_information).performClick();
		PersonalInformationActivity me = open(PersonalInformationActivity.class, nextStarted(home.get()));
		me.findViewById(R.id.rl_about).performClick();
		MoreActivity more = open(MoreActivity.class, nextStarted(me));

		more.findViewById(R.id.moreRl).performClick();
		// Each row is tapped and its intent popped straight away, so each check sees only that
		// row's intent.
		assertTrue(nextStarted(more).getStringExtra("loadUrl").contains("drivingServiceAgreement?customer_id=" + user.getId()));
		more.findViewById(R.id.moreRl5).performClick();
		assertTrue(nextStarted(more).getStringExtra("loadUrl").contains("chargestandardForAPP?servicetype="));
		more.findViewById(R.id.moreRl6).performClick();
		assertEquals(NoticeActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		more.findViewById(R.id.moreRl7).performClick();
		assertEquals(FeedbackActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		more.findViewById(R.id.moreRl4).performClick();
		Intent call = nextStarted(more);
		// The hotline row starts ACTION_CALL directly with a tel: URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4001234567", call.getDataString());
		Dialog before = ShadowDialog.getLatestDialog();
		more.findViewById(R.id.moreversionRl).performClick();
		waitUntil(() -> true);
		assertNull(nextStarted(more));
		// After its reply is drained, the version check must neither start a screen nor show a new
		// dialog.
		assertEquals(before, ShadowDialog.getLatestDialog());

		more.findViewById(R.id.loginoutBtn).performClick();
		// Logout must finish both the settings page and the Me page, and clear the stored user.
		assertTrue(more.isFinishing() && me.isFinishing());
		assertTrue(StringUtil.isBlank(SharedPrefUtil.getUserBean(context()).getId()));
		// back on the home map, its Me button now asks for login
		home.pause().resume();
		home.get().findViewById(R.id.iv_map_personal_information).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(home.get()).getComponent().getClassName());
	}
}
