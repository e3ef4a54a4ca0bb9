// Stand-in for the app's backend server: payments (Alipay / WeChat order info, recharge), payment
// queries, settlement of orders and the paid breakdowns. No payment is ever confirmed here except
// through the control path Stub/paid, which stands in for the payment provider's notice.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StandInServer.Api;
import stubserver.StandInServer.Req;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class Payments {
	static final String[] AMOUNTS = { "couponsid", "coupons", "deductible", "cash", "alipay", "wxpay", "allpay", "needpay",
			"isgrouppay", "dragonpay", "out_trade_no" };

	static void register(Map<String, Api> m) {
		for (String p : new String[] { "Customer/", "Custom/", "Corebusiness/" })
			m.put(p + "alipay", r -> pay(r, "1".equals(r.get("type")) ? "recharge" : "order", "alipay"));
		m.put("Corebusiness/alipayForRecharge", r -> pay(r, "recharge", "alipay"));
		m.put("Corebusiness/unifiedorderForRecharge", r -> pay(r, "recharge", "wxpay"));
		m.put("Corebusiness/alipayforCreateOrder", r -> pay(r, "order", "alipay"));
		m.put("Corebusiness/alipayForOrder", r -> pay(r, "order", "alipay"));
		m.put("Corebusiness/unifiedorderForCreateOrder", r -> pay(r, "order", "wxpay"));
		m.put("Corebusiness/unifiedorderForCreateOrder2", r -> pay(r, "order", "wxpay"));
		m.put("Corebusiness/unifiedorderForOrder", r -> pay(r, "order", "wxpay"));
		m.put("Corebusiness/sendWechatOrderQuery", Payments::query);
		m.put("Common/sendWechatOrderQuery", Payments::query);
		for (String p : new String[] { "Customer/alipaySuccess", "Custom/alipaySuccess", "Customer/OnlinePayCheck", "Custom/OnlinePayCheck",
				"Corebusiness/wechatpaySuccess" })
			m.put(p, Payments::check);
		m.put("Corebusiness/orderClearing", Payments::clearing);
		m.put("Corebusiness/getpaymentinfo", Payments::paymentInfo);
		m.put("Customer/getAppOrderInfoPayment", Payments::appOrderInfoPayment);
		m.put("Corebusiness/getOrderPaymentInfo", Payments::orderPaymentInfo);
		m.put("Stub/paid", Payments::paid);
	}

	/** Records a payment waiting for the provider and answers with what the pay SDK needs. */
	static JSONObject pay(Req r, String kind, String channel) {
		JSONObject c = Db.customer(r.get("customer_id"));
		if (c == null)
			c = Customers.byMobile(r.get("mobile"), false);
		if (c == null)
			return fail("用户不存在");
		List<JSONObject> orders = Orders.sent(r);
		for (JSONObject o : orders)
			if ("1".equals(o.getString("issettlement")))
				return fail("订单" + o.getString("order_sn") + "已支付");
		double amount = r.has("total_fee") ? Db.num(r.get("total_fee")) / 100 : Db.num(r.get("price"));
		if (amount <= 0)
			return fail("支付金额不正确");
		// the app sends "0" (OrderCreateBean's default) when it has no trade number yet
		String sentNo = "0".equals(r.get("out_trade_no")) ? "" : r.get("out_trade_no");
		JSONObject p = Db.find("payments", "out_trade_no", sentNo);
		if (p != null && "1".equals(p.getString("paid")))
			return fail("该笔支付已完成");
		if (p == null) {
			p = new JSONObject(true);
			p.put("out_trade_no", Db.blank(sentNo) ? Db.date(Db.nowSec(), "yyyyMMddHHmmss") + Db.digits(6) : sentNo);
			Db.arr("payments").add(p);
		}
		p.put("kind", kind);
		p.put("channel", channel);
		p.put("customer_id", c.getString("id"));
		p.put("amount", Db.money(amount));
		p.put("subject", r.get("subject"));
		p.put("body", r.get("body"));
		JSONArray ids = new JSONArray();
		for (JSONObject o : orders)
			ids.add(o.getString("id"));
		p.put("order_ids", ids);
		for (String k : AMOUNTS)
			if (!k.equals("out_trade_no"))
				p.put(k, r.get(k));
		p.put("paid", "0");
		p.put("add_time", Db.now());
		JSONObject cfg = Db.db.getJSONObject("pay");
		String no = p.getString("out_trade_no");
		JSONObject d = new JSONObject(true);
		if ("alipay".equals(channel)) {
			String info = "partner=\"" + cfg.getString("alipay_partner") + "\"&seller_id=\"" + cfg.getString("alipay_seller")
					+ "\"&out_trade_no=\"" + no + "\"&subject=\"" + r.get("subject") + "\"&body=\"" + r.get("body") + "\"&total_fee=\""
					+ Db.money(amount) + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
			d.put("orderinfo", info + "&sign=\"" + Db.md5(info + cfg.getString("key")) + "\"&sign_type=\"MD5\"");
		} else {
			d.put("appid", cfg.getString("appid"));
			d.put("partnerid", cfg.getString("partnerid"));
			// The prepay id is made up here from the clock and random digits, with nothing sent to
			// WeChat; in WeChat Pay the prepay id is issued by WeChat's unified-order call.
			d.put("prepayid", "wx" + Db.date(Db.nowSec(), "yyyyMMddHHmmss") + Db.digits(10));
			d.put("noncestr", Db.md5(no + Db.RND.nextLong()).substring(0, 32));
			d.put("timestamp", Db.now());
			d.put("package", "Sign=WXPay");
			d.put("sign", Db.md5("appid=" + d.getString("appid") + "&noncestr=" + d.getString("noncestr") + "&package=Sign=WXPay&partnerid="
					+ d.getString("partnerid") + "&prepayid=" + d.getString("prepayid") + "&timestamp=" + d.getString("timestamp")
					+ "&key=" + cfg.getString("key")));
			p.put("prepayid", d.getString("prepayid"));
		}
		d.put("out_trade_no", no);
		return ok("待支付", d);
	}

	static JSONObject query(Req r) {
		JSONObject p = Db.find("payments", "out_trade_no", r.get("out_trade_no"));
		if (p == null)
			return fail("支付单不存在");
		boolean paid = "1".equals(p.getString("paid"));
		// Only SUCCESS or NOTPAY is ever reported here, whereas WeChat Pay's order query can also
		// give trade states such as CLOSED, REFUND or USERPAYING.
		JSONObject d = new JSONObject(true).fluentPut("out_trade_no", p.getString("out_trade_no"))
				.fluentPut("trade_state", paid ? "SUCCESS" : "NOTPAY").fluentPut("total_fee", String.valueOf(Math.round(Db.num(p.getString("amount")) * 100)));
		JSONObject jo = paid ? ok("支付成功", d) : fail("订单未支付");
		jo.put("data", d);
		return jo;
	}

	static JSONObject check(Req r) {
		JSONObject p = Db.find("payments", "out_trade_no", r.get("out_trade_no"));
		if (p == null)
			return fail("支付单不存在");
		return "1".equals(p.getString("paid")) ? ok("支付成功", new JSONArray()) : fail("支付未确认");
	}

	/** Control path: the provider confirms a payment. Params out_trade_no, or order_id (its newest payment). */
	static JSONObject paid(Req r) {
		JSONObject p = Db.find("payments", "out_trade_no", r.get("out_trade_no"));
		if (p == null && !r.get("order_id").isEmpty())
			for (JSONObject q : Db.all("payments", q -> q.getJSONArray("order_ids").contains(r.get("order_id"))))
				p = q;
		if (p == null)
			return fail("支付单不存在");
		if ("1".equals(p.getString("paid")))
			return fail("该笔支付已完成");
		p.put("paid", "1");
		p.put("paid_time", Db.now());
		JSONObject c = Db.customer(p.getString("customer_id"));
		if ("recharge".equals(p.getString("kind"))) {
			c.put("money", Db.money(Db.num(c.getString("money")) + Db.num(p.getString("amount"))));
		} else if (!p.getJSONArray("order_ids").isEmpty()) {
			List<JSONObject> orders = new ArrayList<JSONObject>();
			for (Object id : p.getJSONArray("order_ids"))
				orders.add(Db.order((String) id));
			String err = settle(orders, p, c.getString("id"));
			if (err != null) {
				p.put("paid", "0");
				return fail(err);
			}
		}
		return ok("已支付", new JSONObject(true).fluentPut("payment", p).fluentPut("money", c.getString("money")));
	}

	static JSONObject clearing(Req r) {
		List<JSONObject> orders = Orders.sent(r);
		if (orders.isEmpty())
			return fail("订单不存在");
		JSONObject a = new JSONObject();
		for (String k : AMOUNTS)
			a.put(k, r.get(k));
		String err = settle(orders, a, Db.blank(r.get("customer_id")) ? orders.get(0).getString("customer_id") : r.get("customer_id"));
		return err != null ? fail(err) : ok("结算成功", new JSONArray());
	}

	static int payType(double cash, double deductible, double wx, double ali, double coupons) {
		int type = 0, n = 0;
		double[] v = { cash, deductible, wx, ali, coupons };
		for (int i = 0; i < v.length; i++)
			if (v[i] > 0.001) {
				type = i + 1;
				n++;
			}
		return n > 1 ? 99 : n == 0 ? 1 : type;
	}

	/** Settles the orders with the amounts given: balance, coupon, cash and a confirmed online payment. */
	static String settle(List<JSONObject> orders, JSONObject a, String cid) {
		boolean all = true;
		for (JSONObject o : orders) {
			if (Orders.status(o) == Orders.CANCELLED)
				return "订单" + o.getString("order_sn") + "已取消";
			all &= "1".equals(o.getString("issettlement"));
		}
		if (all)
			return null;
		JSONObject c = Db.customer(cid);
		if (c == null)
			return "用户不存在";
		double ded = Db.num(a.getString("deductible")), cash = Db.num(a.getString("cash")), ali = Db.num(a.getString("alipay")),
				wx = Db.num(a.getString("wxpay")), cp = Db.num(a.getString("coupons"));
		if (ali + wx > 0.001) {
			JSONObject p = Db.find("payments", "out_trade_no", a.getString("out_trade_no"));
			if (p == null || !"1".equals(p.getString("paid")))
				return "在线支付未完成";
		}
		JSONObject coupon = null;
		if (!Db.blank(a.getString("couponsid")) && cp > 0) {
			for (JSONObject x : Db.all("coupons", x -> cid.equals(x.getString("customer_id"))
					&& (a.getString("couponsid").equals(x.getString("id")) || a.getString("couponsid").equals(x.getString("ccid")))))
				coupon = x;
			if (coupon == null || !Extras.valid(coupon))
				return "优惠券不可用";
		}
		boolean group = "1".equals(a.getString("isgrouppay"));
		JSONObject account = group ? Db.find("groups", "id", c.getString("groupid")) : c;
		if (ded > 0.001) {
			if (account == null)
				return "没有企业账户";
			if (Db.num(account.getString("money")) + 0.001 < ded)
				return (group ? "企业账户" : "账户") + "余额不足";
			account.put("money", Db.money(Db.num(account.getString("money")) - ded));
		}
		if (coupon != null) {
			coupon.put("status", "2");
			coupon.put("use_time", Db.now());
		}
		double total = 0;
		for (JSONObject o : orders)
			total += Db.num(o.getString("pay_fee")) + Db.num(o.getString("tip")) + Db.num(o.getString("taxifare"));
		String type = String.valueOf(payType(cash, ded, wx, ali, cp));
		for (JSONObject o : orders) {
			double share = total > 0 ? (Db.num(o.getString("pay_fee")) + Db.num(o.getString("tip")) + Db.num(o.getString("taxifare"))) / total
					: 1.0 / orders.size();
			JSONObject p = new JSONObject(true);
			p.put("add_time", Db.now());
			for (String k : AMOUNTS)
				p.put(k, a.getString(k) == null ? "" : a.getString(k));
			p.put("paid", Db.money((cash + ded + ali + wx) * share));
			o.put("payment", p);
			o.put("issettlement", "1");
			o.put("pay_type", type);
		}
		c.put("serviced_count", String.valueOf((int) Db.num(c.getString("serviced_count")) + orders.size()));
		return null;
	}

	static String amount(JSONObject p, String k) {
		return p == null ? "0.00" : Db.money(Db.num(p.getString(k)));
	}

	static JSONObject paymentInfo(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		JSONObject p = o.getJSONObject("payment"), d = new JSONObject(true);
		for (String k : new String[] { "pay_fee", "tip", "taxifare", "mileage", "customer_late_time" })
			d.put(k, o.getString(k));
		for (String k : new String[] { "coupons", "deductible", "wxpay", "alipay", "cash" })
			d.put(k, amount(p, k));
		d.put("isgrouppay", p == null ? "0" : p.getString("isgrouppay"));
		return ok(d);
	}

	static JSONObject appOrderInfoPayment(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		JSONObject info = Orders.row(o), p = o.getJSONObject("payment"), item = new JSONObject(true);
		info.put("pay_type", Db.blank(o.getString("pay_type")) ? "0" : o.getString("pay_type"));
		item.put("add_time", p == null ? "" : p.getString("add_time"));
		for (String k : new String[] { "cash", "deductible", "coupons", "wxpay", "alipay" })
			item.put(k, amount(p, k));
		return ok(new JSONObject(true).fluentPut("orderinfo", info).fluentPut("orderitemamount", item));
	}

	static JSONObject orderPaymentInfo(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		JSONObject c = Db.customer(o.getString("customer_id")), d = new JSONObject(true);
		d.put("orderinfo", Orders.row(o));
		d.put("customer", new JSONObject(true).fluentPut("id", c.getString("id")).fluentPut("money", c.getString("money"))
				.fluentPut("mobile", c.getString("mobile")));
		JSONObject g = Db.find("groups", "id", c.getString("groupid"));
		d.put("groupcustomer", new JSONObject(true).fluentPut("id", g == null ? "0" : g.getString("id")).fluentPut("money", g == null ? "0.00" : g.getString("money")));
		JSONObject p = o.getJSONObject("payment");
		JSONObject used = p == null ? null : Db.find("coupons", "id", p.getString("couponsid"));
		d.put("couponcode", used == null ? new JSONObject() : used);
		Req q = new Req();
		q.put("customer_id", c.getString("id"));
		q.put("order_id", o.getString("id"));
		d.put("couponcodelist", Extras.couponsForPay(q).getJSONArray("data"));
		return ok(d);
	}
}
