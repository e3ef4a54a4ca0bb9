/*
 * Tests the invoice screen for a customer whose paid total is 50: paidFifty places a running
 * order, marks it finished and clears it for 50 in cash, and open waits until the screen shows
 * that amount as unbilled. One test applies for 30 and checks that the server then splits the
 * total into 20 unbilled and 30 billed before the confirmation is tapped. The other walks the
 * screen's checks one field at a time and confirms nothing was billed.
 */
package com.synetro.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.synetro.activity.ApplicationInvoiceActivity;
import com.synetro.activity.R;
import com.synetro.bean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Apply for an invoice against what the customer has paid. */
public class InvoiceTest extends PayTestBase {

	/** A customer who paid 50 in cash for a finished order. */
	User paidFifty(String phone) {
		User user = loggedIn(phone);
		String id = runningOrder(user);
		// The order is moved to status 4 before clearing, so the cash is booked against a finished
		// order.
		server("Stub/orderStatus?order_id=" + id + "&status=4");
		// order_ids[] sends the id as an array parameter; the 50 in cash becomes the invoiceable
		// amount.
		server("Corebusiness/orderClearing?order_ids[]=" + id + "&customer_id=" + user.getId() + "&cash=50");
		return user;
	}

	ApplicationInvoiceActivity open() {
		ApplicationInvoiceActivity a = Robolectric.buildActivity(ApplicationInvoiceActivity.class, new Intent()).setup().get();
		// The screen shows the amount with two decimals and a unit; the wait ends only when the 50
		// has loaded.
		waitUntil(() -> "50.00元".equals(((TextView) a.findViewById(R.id.unbilledTv)).getText().toString()));
		return a;
	}

	static void type(ApplicationInvoiceActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void appliesForPartOfThePaidAmount() {
		User user = paidFifty("13900090051");
		ApplicationInvoiceActivity a = open();
		a.findViewById(R.id.radioButton1).performClick();
		// radioButton4 makes the mailing address required, which is why one is typed below.
		a.findViewById(R.id.radioButton4).performClick();
		type(a, R.id.editText4S, "张三");
		type(a, R.id.editText1F, "示例公司");
		type(a, R.id.editText5S, "30");
		type(a, R.id.editText3Y, "北京市东城区1号");
		a.findViewById(R.id.shenqingBtn).performClick();
		// The confirmation dialog appears after the server call, and the amounts are already
		// updated before it is tapped.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.invoiceyuqren) != null);
		JSONObject amounts = server("Customer/invoiceAmount?customer_id=" + user.getId()).getJSONObject("data");
		assertEquals("20.00", amounts.getString("unbilled"));
		assertEquals("30.00", amounts.getString("hasbilling"));
		ShadowDialog.getLatestDialog().findViewById(R.id.invoiceyuqren).performClick();
		// Confirming in the dialog closes the screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void missingOrTooLargeFieldsGiveTheScreensMessages() {
		User user = paidFifty("13900090052");
		ApplicationInvoiceActivity a = open();
		// The checks run in a fixed order: title, amount, amount against what is still unbilled,
		// then the address.
		a.findViewById(R.id.shenqingBtn).performClick();
		assertEquals("请输入发票抬头", lastToast());
		type(a, R.id.editText1F, "示例公司");
		a.findViewById(R.id.shenqingBtn).performClick();
		assertEquals("请输入申请额度", lastToast());
		type(a, R.id.editText5S, "60");
		a.findViewById(R.id.shenqingBtn).performClick();
		// 60 is over the 50 still unbilled.
		assertEquals("申请额度大于可开票金额", lastToast());
		// A lone decimal point counts as no amount at all.
		type(a, R.id.editText5S, ".");
		a.findViewById(R.id.shenqingBtn).performClick();
		assertEquals("请输入申请额度", lastToast());
		type(a, R.id.editText5S, "50");
		a.findViewById(R.id.radioButton4).performClick();
		a.findViewById(R.id.shenqingBtn).performClick();
		assertEquals("请输入邮寄地址", lastToast());
		assertFalse(a.isFinishing());
		// None of the refused applications billed anything on the server.
		assertEquals("0.00", server("Customer/invoiceAmount?customer_id=" + user.getId()).getJSONObject("data").getString("hasbilling"));
	}
}
