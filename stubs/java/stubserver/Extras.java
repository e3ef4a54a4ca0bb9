// Stand-in for the app's backend server: ratings and their tags, feedback, notices and the
// advertisement, banners/activities, coupons, and invoices.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StandInServer.Api;
import stubserver.StandInServer.Req;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class Extras {
	static void register(Map<String, Api> m) {
		m.put("Customer/point", Extras::point);
		m.put("Customer/getCommentInfo", r -> comment(r, true));
		m.put("Corebusiness/getCommentInfo", r -> comment(r, false));
		m.put("Customer/getCustomerevaluation", Extras::tags);
		m.put("Custom/pointLabel", Extras::driverLabels);
		m.put("Customer/getOrderNoPoint", Extras::unrated);
		m.put("Corebusiness/feedbackReport", Extras::feedbackAdd);
		m.put("Corebusiness/getFeedBack", Extras::feedbackList);
		m.put("Customer/getNoticeList", r -> notices(r, r.get("istop")));
		m.put("Customer/getStickTopNotice", r -> notices(r, "1"));
		m.put("Customer/readNotice", Extras::readNotice);
		m.put("Customer/getUnreadNotice", Extras::unread);
		m.put("Customer/getAdvertisementLatest", Extras::advertisement);
		m.put("Customer/showactivity", r -> ok(Db.arr("activities")));
		m.put("Corebusiness/getCouponCode", Extras::coupons);
		m.put("Corebusiness/getCouponCodePay", Extras::couponsForPay);
		m.put("Customer/bindingCouponByEvaluate", Extras::shareCoupon);
		m.put("Customer/invoiceAmount", Extras::invoiceAmount);
		m.put("Customer/applyforInvoice", Extras::invoiceApply);
	}

	static JSONObject point(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		if (!r.get("member_id").equals(o.getString("customer_id")))
			return fail("不是您的订单");
		if (Orders.status(o) != Orders.DONE && Orders.status(o) != Orders.CANCELLED)
			return fail("订单未完成，暂不能评价");
		if ("1".equals(o.getString("point_type")))
			return fail("该订单已评价");
		int stars = (int) Math.round(Db.num(r.get("point")));
		if (stars < 1 || stars > 5)
			return fail("请选择评分");
		JSONObject p = new JSONObject(true);
		p.put("id", Db.newId());
		p.put("order_id", o.getString("id"));
		p.put("member_id", r.get("member_id"));
		p.put("driver_id", o.getString("driver_id"));
		p.put("servicetype", o.getString("servicetype"));
		p.put("rank", String.valueOf(stars));
		p.put("content", r.get("content"));
		p.put("pj_content", r.get("pj_content"));
		p.put("voice", r.get("voice"));
		p.put("imgurl", r.get("imgurl"));
		p.put("add_time", Db.now());
		Db.arr("ratings").add(p);
		o.put("point_type", "1");
		JSONObject d = Db.driver(o.getString("driver_id"));
		if (d != null) {
			int n = d.getIntValue("rated");
			d.put("grade", String.format(java.util.Locale.US, "%.1f", (d.getDoubleValue("grade") * n + stars) / (n + 1)));
			d.put("rated", String.valueOf(n + 1));
		}
		return ok("评价成功", new JSONArray());
	}

	static JSONObject comment(Req r, boolean asList) {
		JSONObject p = Db.find("ratings", "order_id", r.get("order_id"));
		if (p == null)
			return fail("该订单未评价");
		JSONObject v = new JSONObject(true).fluentPut("rank", p.getString("rank")).fluentPut("content", p.getString("content"))
				.fluentPut("pj_content", p.getString("pj_content"));
		return ok(asList ? new JSONArray().fluentAdd(v) : v);
	}

	/** Rating tags by star; status "5" asks for those of a cancelled order. */
	static JSONObject tags(Req r) {
		String forStatus = "5".equals(r.get("status")) ? "5" : "";
		JSONArray out = new JSONArray();
		for (JSONObject t : Db.all("rating_tags", t -> Customers.serves(t, r.get("servicetype"))
				&& forStatus.equals(t.getString("status") == null ? "" : t.getString("status"))))
			out.add(new JSONObject(true).fluentPut("rank", t.getString("rank")).fluentPut("name", t.getString("name")));
		return ok(out);
	}

	/** The driver's own labels and the tags customers gave in ratings. */
	static JSONObject driverLabels(Req r) {
		JSONObject d = Db.driver(r.get("driver_id"));
		if (d == null)
			return fail("司机不存在");
		List<String> l = new ArrayList<String>(d.getJSONArray("labels").toJavaList(String.class));
		for (JSONObject p : Db.all("ratings", p -> d.getString("driver_id").equals(p.getString("driver_id"))
				&& (Db.blank(r.get("servicetype")) || r.get("servicetype").equals(p.getString("servicetype")))))
			for (String t : p.getString("content").split("#"))
				if (!t.trim().isEmpty() && !l.contains(t.trim()))
					l.add(t.trim());
		JSONArray out = new JSONArray();
		for (String t : l)
			out.add(new JSONObject().fluentPut("content", t));
		return ok(out);
	}

	static JSONObject unrated(Req r) {
		String from = r.get("order_from");
		JSONArray out = new JSONArray();
		for (JSONObject o : Orders.ofCustomer(r.get("customer_id")))
			if (Orders.status(o) == Orders.DONE && "0".equals(o.getString("point_type"))
					&& (from.isEmpty() || from.equals(o.getString("order_from")))) {
				JSONObject v = Orders.row(o), d = Db.driver(o.getString("driver_id"));
				v.put("photo", d == null ? "" : d.getString("photo"));
				v.put("name", d == null ? "" : d.getString("name"));
				out.add(v);
			}
		return out.isEmpty() ? fail("没有待评价的订单") : ok(out);
	}

	static JSONObject feedbackAdd(Req r) {
		if (r.get("content").trim().isEmpty())
			return fail("请填写反馈内容");
		JSONObject f = new JSONObject(true);
		f.put("id", Db.newId());
		for (String k : new String[] { "user_id", "client_name", "mobile", "content", "type", "email" })
			f.put(k, r.get(k));
		f.put("add_time", Db.blank(r.get("add_time")) ? Db.now() : Db.seconds(r.get("add_time")));
		Db.arr("feedback").add(f);
		return ok("提交成功，感谢您的反馈", new JSONArray().fluentAdd(f));
	}

	static JSONObject feedbackList(Req r) {
		List<JSONObject> l = Db.all("feedback", f -> r.get("user_id").equals(f.getString("user_id")));
		l.sort(Comparator.comparingLong((JSONObject f) -> -f.getLongValue("id")));
		return ok(new JSONArray(new ArrayList<Object>(Db.page(l, r.get("first"), r.has("pageSize") ? r.get("pageSize") : r.get("pagesize")))));
	}

	static boolean isRead(String customerId, String noticeId) {
		return !Db.all("notice_reads", x -> customerId.equals(x.getString("customer_id")) && noticeId.equals(x.getString("notice_id"))).isEmpty();
	}

	/** Notices of the type and channel, newest first; istop "1" = only those pinned on top. */
	static JSONObject notices(Req r, String istop) {
		String type = r.get("notice_type"), way = r.get("push_way"), kw = r.get("keyword").trim(), cid = r.get("customer_id");
		List<JSONObject> l = Db.all("notices", n -> (type.isEmpty() || type.equals(n.getString("notice_type")))
				&& (way.isEmpty() || way.equals(n.getString("push_way"))) && (!"1".equals(istop) || "1".equals(n.getString("istop")))
				&& (kw.isEmpty() || (n.getString("title") + n.getString("content")).contains(kw)));
		l.sort(Comparator.comparingLong((JSONObject n) -> -n.getLongValue("add_time")));
		JSONArray out = new JSONArray();
		for (JSONObject n : Db.page(l, r.get("first"), r.has("pageSize") ? r.get("pageSize") : r.get("pagesize"))) {
			JSONObject v = new JSONObject(true);
			v.putAll(n);
			v.put("isread", isRead(cid, n.getString("id")) ? "1" : "0");
			out.add(v);
		}
		return ok(out);
	}

	static JSONObject readNotice(Req r) {
		if (Db.find("notices", "id", r.get("notice_id")) == null)
			return fail("公告不存在");
		if (!isRead(r.get("customer_id"), r.get("notice_id")))
			Db.arr("notice_reads").add(new JSONObject(true).fluentPut("customer_id", r.get("customer_id"))
					.fluentPut("notice_id", r.get("notice_id")).fluentPut("time", Db.now()));
		return ok("已读", new JSONArray());
	}

	static JSONObject unread(Req r) {
		String uid = r.get("user_id");
		return ok(String.valueOf(Db.all("notices", n -> "1".equals(n.getString("notice_type")) && !isRead(uid, n.getString("id"))).size()));
	}

	static JSONObject advertisement(Req r) {
		List<JSONObject> l = Db.all("notices", n -> r.get("notice_type").equals(n.getString("notice_type"))
				&& (r.get("push_way").isEmpty() || r.get("push_way").equals(n.getString("push_way"))));
		l.sort(Comparator.comparingLong((JSONObject n) -> -n.getLongValue("add_time")));
		return l.isEmpty() ? fail("暂无广告") : ok(l.get(0));
	}

	static boolean valid(JSONObject c) {
		return "1".equals(c.getString("status")) && "1".equals(c.getString("isvalid")) && c.getLongValue("end_time") > Db.nowSec()
				&& c.getLongValue("start_time") <= Db.nowSec();
	}

	/** The customer's coupons (paged when first is sent) and, top-level, how many are usable. */
	static JSONObject coupons(Req r) {
		String cid = r.get("customer_id"), st = r.get("servicetype");
		if (Db.customer(cid) == null)
			return fail("用户不存在");
		List<JSONObject> l = Db.all("coupons", c -> cid.equals(c.getString("customer_id")) && (Db.blank(st) || Customers.serves(typed(c), st)));
		l.sort(Comparator.comparingLong((JSONObject c) -> -c.getLongValue("receive_time")));
		JSONObject jo = ok(new JSONArray(new ArrayList<Object>(r.has("first") ? Db.page(l, r.get("first"), r.get("pagesize")) : l)));
		jo.put("count", String.valueOf(l.stream().filter(Extras::valid).count()));
		return jo;
	}

	/** A coupon seen through its type list, so that serves() can test the service type. */
	static JSONObject typed(JSONObject c) {
		return new JSONObject().fluentPut("servicetype", c.getString("type"));
	}

	/** Coupons usable on this amount (and service type / order source). */
	static JSONObject couponsForPay(Req r) {
		String cid = r.get("customer_id");
		if (Db.customer(cid) == null)
			return fail("用户不存在");
		JSONObject o = Db.order(r.get("order_id"));
		String st = o != null ? o.getString("servicetype") : r.get("servicetype");
		String from = o != null ? o.getString("order_from") : r.get("order_from");
		double fee = r.has("pay_fee") ? Db.num(r.get("pay_fee"))
				: o == null ? 0 : Db.num(o.getString("pay_fee")) + Db.num(o.getString("tip")) + Db.num(o.getString("taxifare"));
		JSONArray out = new JSONArray();
		for (JSONObject c : Db.all("coupons", c -> cid.equals(c.getString("customer_id")) && valid(c)
				&& Db.num(c.getString("rule_amount")) <= fee && (Db.blank(st) || Customers.serves(typed(c), st))
				&& (Db.blank(from) || "0".equals(c.getString("order_from")) || ("," + c.getString("order_from") + ",").contains("," + from + ","))))
			out.add(c);
		return ok(out);
	}

	/** The share reward: one coupon from the share template per customer. */
	static JSONObject shareCoupon(Req r) {
		JSONObject cu = Db.customer(r.get("customer_id"));
		if (cu == null)
			cu = Customers.byMobile(r.get("mobile"), false);
		if (cu == null)
			return fail("用户不存在");
		String cid = cu.getString("id");
		JSONObject t = Db.db.getJSONObject("share_coupon");
		if (!Db.all("coupons", c -> cid.equals(c.getString("customer_id")) && t.getString("coupon_id").equals(c.getString("coupon_id"))).isEmpty())
			return fail("您已领取过分享奖励");
		JSONObject c = new JSONObject(true);
		c.putAll(t);
		long now = Db.nowSec();
		c.put("id", Db.newId());
		c.put("ccid", Db.arr("coupons").size() + 1);
		c.put("code", Db.digits(8));
		c.put("customer_id", cid);
		c.put("user_id", cid);
		c.put("status", "1");
		c.put("isvalid", "1");
		c.put("add_time", String.valueOf(now));
		c.put("receive_time", String.valueOf(now));
		c.put("use_time", "");
		c.put("start_time", String.valueOf(now));
		c.put("end_time", String.valueOf(now + t.getLongValue("validity_period") * ("3600".equals(t.getString("validity_period_type")) ? 3600 : 86400)));
		Db.arr("coupons").add(c);
		return ok("分享成功，获得" + c.getString("name"), new JSONArray().fluentAdd(c));
	}

	/** What the customer paid on finished, settled orders (coupons not counted). */
	static double paid(String cid) {
		double sum = 0;
		for (JSONObject o : Orders.ofCustomer(cid))
			if (Orders.status(o) == Orders.DONE && "1".equals(o.getString("issettlement"))) {
				JSONObject p = o.getJSONObject("payment");
				sum += p != null ? Db.num(p.getString("paid"))
						: Db.num(o.getString("pay_fee")) + Db.num(o.getString("tip")) + Db.num(o.getString("taxifare"));
			}
		return sum;
	}

	static double invoiced(String cid) {
		double sum = 0;
		for (JSONObject i : Db.all("invoices", i -> cid.equals(i.getString("customer_id"))))
			sum += Db.num(i.getString("amount"));
		return sum;
	}

	static JSONObject invoiceAmount(Req r) {
		String cid = r.get("customer_id");
		if (Db.customer(cid) == null)
			return fail("用户不存在");
		double has = invoiced(cid);
		return ok(new JSONObject(true).fluentPut("unbilled", Db.money(Math.max(0, paid(cid) - has))).fluentPut("hasbilling", Db.money(has)));
	}

	static JSONObject invoiceApply(Req r) {
		String cid = r.get("customer_id");
		if (Db.customer(cid) == null)
			return fail("用户不存在");
		double amount = Db.num(r.get("amount")), left = paid(cid) - invoiced(cid);
		if (r.get("invoice_title").trim().isEmpty())
			return fail("请填写发票抬头");
		if (amount <= 0 || amount > left + 0.001)
			return fail("可开票金额为" + Db.money(Math.max(0, left)) + "元");
		JSONObject i = new JSONObject(true);
		i.put("id", Db.newId());
		for (String k : new String[] { "customer_id", "mobile", "customer_name", "invoice_title", "address", "type" })
			i.put(k, r.get(k));
		i.put("amount", Db.money(amount));
		i.put("status", "0");
		i.put("add_time", Db.now());
		Db.arr("invoices").add(i);
		return ok("申请已提交", new JSONArray().fluentAdd(i));
	}
}
