/*
 * Drives the promotion page's share board and the path by which WeChat's reply comes back,
 * counting the customer's coupons on the server to see whether a share earned one. Picking WeChat
 * on the board ends in a failure toast and no coupon. weChatAnswers then plays a WeChat reply into
 * WXEntryActivity, and the board that is open reacts to it by closing and claiming the reward. The
 * second test opens the coupon prompt and the invite sheet over a rating screen and checks the
 * intents they start.
 */
package com.synetro.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.synetro.AppTestBase;
import com.synetro.activity.CustomerEvaluation;
import com.synetro.activity.R;
import com.synetro.activity.ShowActivityActivity;
import com.synetro.activity.wxapi.WXEntryActivity;
import com.synetro.bean.AllActivity;
import com.synetro.bean.User;
import com.synetro.dialog.DialogShareActivity;
import com.synetro.dialog.DialogShareCoupon;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Sharing a promotion for a coupon; the share stand-in answers "not shared", WeChat's answer binds the coupon. */
public class ShareCouponTest extends AppTestBase {

	private JSONArray couponsOf(User u) {
		return server("Corebusiness/getCouponCode?customer_id=" + u.getId()).getJSONArray("data");
	}

	private PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** WeChat hands its answer to a share to the app's WXEntryActivity. */
	private void weChatAnswers(int errCode) {
		// Builds a fresh WXEntryActivity and calls onResp on it directly with a response of type 2
		// carrying the given error code.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		BaseResp resp = new BaseResp() {
			public int getType() {
				return 2; // a message sent to WeChat
			}
		};
		resp.errCode = errCode;
		entry.onResp(resp);
	}

	@Test
	public void shareAPromotionForACoupon() {
		User u = loggedIn("13910103001");
		// Takes the first promotion from Customer/showactivity and passes it under the allactivity
		// extra, the same extra the map banner uses.
		AllActivity promotion = JSON.parseArray(server("Customer/showactivity").getString("data"), AllActivity.class).get(0);
		ShowActivityActivity page = Robolectric.buildActivity(ShowActivityActivity.class,
				new Intent(context(), ShowActivityActivity.class).putExtra("allactivity", promotion)).setup().get();

		page.findViewById(R.id.rl_share).performClick();
		PopupWindow board = latestPopup();
		assertTrue(board.isShowing());
		board.getContentView().findViewById(R.id.wechat).performClick();
		waitUntil(() -> !board.isShowing());
		assertEquals("WEIXIN平台分享失败", lastToast());
		// A failed share binds no coupon.
		assertEquals(0, couponsOf(u).size());

		// the share went through WeChat: its answer comes back to the board, which claims the reward
		page.findViewById(R.id.tv_share).performClick();
		// tv_share opens a new board. An ERR_OK reply must close it, after which the server binds
		// exactly one coupon and the reward toast appears.
		PopupWindow again = latestPopup();
		weChatAnswers(BaseResp.ErrCode.ERR_OK);
		assertFalse(again.isShowing());
		waitUntil(() -> couponsOf(u).size() == 1 && "分享成功，获得分享奖励5元代驾券".equals(lastToast()));
		assertEquals("分享奖励5元代驾券", couponsOf(u).getJSONObject(0).getString("name"));

		// one reward per customer: the server's refusal is not shown, WeChat's success toast stays
		page.findViewById(R.id.rl_share).performClick();
		weChatAnswers(BaseResp.ErrCode.ERR_OK);
		// The refused second claim gives nothing to wait on, so the test waits a fixed 1.5
		// seconds, then checks the plain success toast and that the count is still 1.
		long answered = System.currentTimeMillis() + 1500;
		waitUntil(() -> System.currentTimeMillis() > answered);
		assertEquals("分享成功", lastToast());
		assertEquals(1, couponsOf(u).size());

		// a cancelled share claims nothing and leaves the board open to pick again
		page.findViewById(R.id.rl_share).performClick();
		PopupWindow cancelled = latestPopup();
		// A cancel reply claims nothing and keeps the board showing; btn_cancel then closes it.
		weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
		assertEquals("分享取消", lastToast());
		assertTrue(cancelled.isShowing());
		cancelled.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(cancelled.isShowing());
	}

	@Test
	public void shareCouponPromptAndTheInviteSheet() {
		loggedIn("13910103002");
		CustomerEvaluation rating = Robolectric.buildActivity(CustomerEvaluation.class,
				new Intent(context(), CustomerEvaluation.class).putExtra("order_id", "0")).setup().get();
		DialogShareCoupon yes = new DialogShareCoupon(rating, "分享领券", "分享后可获得优惠券");
		yes.setOnDialogShareCouponListener(rating);
		yes.show();
		// Yes closes the prompt and still opens the share board.
		yes.findViewById(R.id.btn_yes).performClick();
		assertFalse(yes.isShowing());
		// the rating screen has no promotion to share: the board says so
		assertEquals("分享数据为空", lastToast());
		assertTrue(latestPopup().isShowing());

		DialogShareCoupon no = new DialogShareCoupon(rating);
		no.setOnDialogShareCouponListener(rating);
		no.show();
		// No finishes the rating screen itself.
		no.findViewById(R.id.btn_no).performClick();
		assertTrue(rating.isFinishing());

		DialogShareActivity sheet = new DialogShareActivity(rating, "邀请你一起用代驾", null);
		sheet.show();
		// The WeChat icon sends ACTION_SEND with the text to the com.tencent.mm package and
		// dismisses the sheet, so a new sheet is built for the SMS case.
		sheet.findViewById(R.id.weixinIv).performClick();
		Intent toFriend = nextStarted(rating);
		assertEquals(Intent.ACTION_SEND, toFriend.getAction());
		assertEquals("com.tencent.mm", toFriend.getComponent().getPackageName());
		assertEquals("邀请你一起用代驾", toFriend.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(sheet.isShowing());
		DialogShareActivity sms = new DialogShareActivity(rating, "邀请你一起用代驾", null);
		sms.show();
		// The SMS icon uses ACTION_SENDTO and puts the text under sms_body.
		sms.findViewById(R.id.smsIv).performClick();
		Intent toSms = nextStarted(rating);
		assertEquals(Intent.ACTION_SENDTO, toSms.getAction());
		assertEquals("邀请你一起用代驾", toSms.getStringExtra("sms_body"));
	}
}
