// Stand-in for the app's backend server: orders (create, assign, list, count, details with steps and
// track points, cancel, complete), fares and estimates, and the driver's side as the control path
// Stub/orderStatus.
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

final class Orders {
	// order states, as in com.synetro.enums.Enum_OrderStatus
	static final int PENDING = 0, ASSIGNED = 1, ACCEPTED = 2, RUNNING = 3, DONE = 4, CANCELLED = 5, WAIT_GRAB = 6, ARRIVED = 7;
	static final String[] STATUS_NAMES = { "待指派", "已指派", "已接单", "执行中", "已完成", "已取消", "待抢单", "已到达" };
	static final String[] INTERNAL = { "steps", "track", "payment" };

	static void register(Map<String, Api> m) {
		m.put("Corebusiness/orderCreate", Orders::create);
		m.put("Common/orderCreate", Orders::create);
		m.put("Customer/ReservationMultipleDriver", Orders::reservation);
		m.put("Custom/immediatelyMemberOrderCreate", Orders::immediately);
		m.put("Corebusiness/orderAssign", Orders::assign);
		m.put("Corebusiness/checkOrderIsCreate", Orders::checkCreated);
		m.put("Common/checkOrderIsCreate", Orders::checkCreated);
		m.put("Corebusiness/orderAmountDJ", Orders::amountDJ);
		m.put("Corebusiness/orderAmountKS", Orders::amountKS);
		m.put("Corebusiness/getTaxiFare", Orders::taxiFare);
		m.put("Corebusiness/getEstimatedCost", Orders::estimate);
		m.put("Customer/customCurrentOrder", Orders::current);
		m.put("Customer/memberOrderList", Orders::list);
		m.put("Customer/memberOrderListCount", Orders::count);
		m.put("Customer/getAppDriverOrderInfo", Orders::driverInfo);
		m.put("Customer/getOrderInfoAll", Orders::infoAll);
		m.put("Corebusiness/getOrderInfo", Orders::info);
		m.put("Customer/getOrderInfo", Orders::orderPlaces);
		m.put("Customer/getOrderInfo_Addr", Orders::stops);
		m.put("Customer/getOrderLocationLast", Orders::lastLocation);
		m.put("Customer/getRealTimeLocusData_previous", Orders::trackAll);
		m.put("Customer/getRealTimeLocusData_3", Orders::lastLocation);
		m.put("Customer/getCancelReason", Orders::cancelReasons);
		m.put("Corebusiness/orderCancel", Orders::cancel);
		m.put("Customer/CancelMultipleOrder", Orders::cancelMultiple);
		m.put("Corebusiness/orderComplete", Orders::complete);
		m.put("Stub/orderStatus", Orders::driverMoves);
	}

	static String at(List<String> l, int i) {
		return i < l.size() ? l.get(i) : "";
	}

	static int status(JSONObject o) {
		return o.getIntValue("status");
	}

	/** Not yet over: running, or finished but not settled. */
	static boolean isCurrent(JSONObject o) {
		int s = status(o);
		return s != CANCELLED && (s != DONE || !"1".equals(o.getString("issettlement")));
	}

	static List<JSONObject> ofCustomer(String cid) {
		List<JSONObject> l = Db.all("orders", o -> cid.equals(o.getString("customer_id")));
		l.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("id")));
		return l;
	}

	/** The orders of every member of the customer's group (none when not in a group), newest first. */
	static List<JSONObject> ofGroup(String cid) {
		String g = Db.customer(cid).getString("groupid");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : Db.all("customers", m -> !Db.blank(g) && !"0".equals(g) && g.equals(m.getString("groupid"))))
			l.addAll(ofCustomer(m.getString("id")));
		l.sort(Comparator.comparingLong((JSONObject o) -> -o.getLongValue("id")));
		return l;
	}

	/** An order as the list and detail screens read it. */
	static JSONObject row(JSONObject o) {
		JSONObject v = new JSONObject(true);
		v.putAll(o);
		for (String k : INTERNAL)
			v.remove(k);
		v.put("order_status", o.getString("status"));
		JSONObject d = Db.driver(o.getString("driver_id"));
		v.put("driver_name", d == null ? "" : d.getString("name"));
		v.put("driver_mobile", d == null ? "" : d.getString("mobile"));
		v.put("account", d == null ? "" : d.getString("account"));
		return v;
	}

	static JSONObject create(Req r) {
		JSONObject c = Db.customer(r.get("member_id"));
		if (c == null)
			return fail("用户不存在");
		if (Db.blank(r.get("departure_place")) && Db.blank(r.get("departure_x")))
			return fail("请选择出发地");
		String st = Db.blank(r.get("servicetype")) ? "1" : r.get("servicetype"), driverId = r.get("driver_id");
		if (!driverId.isEmpty() && Db.driver(driverId) == null)
			return fail("司机不存在");
		JSONObject rule = Db.rule(st);
		List<String> stops = r.list("arrive_place"), ax = r.list("arrive_x"), ay = r.list("arrive_y");
		int n = Math.max(1, Math.max((int) Db.num(r.get("driver_numbers")), Math.max(r.list("tip").size(), stops.size())));
		JSONArray ids = new JSONArray(), sns = new JSONArray();
		String parent = "";
		for (int i = 0; i < n; i++) {
			JSONObject o = new JSONObject(true);
			String id = Db.newId();
			if (n > 1 && i == 0)
				parent = id;
			o.put("id", id);
			o.put("order_sn", Db.date(Db.nowSec(), "yyyyMMddHHmmss") + id);
			o.put("customer_id", c.getString("id"));
			o.put("member_id", c.getString("id"));
			o.put("servicetype", st);
			for (String k : new String[] { "consignee", "mobile", "customerphone", "customername", "departure_place", "departure_x",
					"departure_y", "pay_mode", "issendorbuy", "whethertopay", "isAssign", "out_trade_no", "pay_sum" })
				o.put(k, r.get(k));
			o.put("order_from", Db.blank(r.get("order_from")) ? "1" : r.get("order_from"));
			o.put("arrive_place", at(stops, i));
			o.put("arrive_x", at(ax, i));
			o.put("arrive_y", at(ay, i));
			o.put("consigneename", at(r.list("consigneename"), i));
			o.put("consigneephone", at(r.list("consigneephone"), i));
			o.put("servicecontent", at(r.list("content"), i));
			double km = r.list("mileage").isEmpty() ? Db.km(r.get("departure_x"), r.get("departure_y"), at(ax, i), at(ay, i))
					: Db.num(at(r.list("mileage"), i));
			o.put("mileage", Db.money(km));
			String fee = at(r.list("pay_fee"), i);
			o.put("pay_fee", Db.blank(fee) ? (km > 0 ? Db.money(Db.fare(rule, km)) : "0.00") : fee);
			o.put("tip", Db.blank(at(r.list("tip"), i)) ? "0" : at(r.list("tip"), i));
			o.put("taxifare", Db.blank(at(r.list("taxifare"), i)) ? "0" : at(r.list("taxifare"), i));
			String sp = at(r.list("startprice"), i), pp = at(r.list("perprice"), i);
			o.put("startprice", Db.num(sp) > 0 ? sp : rule.getString("startprice"));
			o.put("perprice", Db.num(pp) > 0 ? pp : rule.getString("perprice"));
			o.put("waiting_fee", "0.00");
			o.put("customer_late_time", "0");
			o.put("subcribe_time", Db.seconds(r.get("subcribe_time")));
			o.put("add_time", Db.now());
			for (String k : new String[] { "confirm_time", "arrive_time", "start_time", "end_time", "cancel_time", "cancelreason_id",
					"cancel_reason", "cancel_reason_remark", "pay_type" })
				o.put(k, "");
			o.put("driver_id", "");
			o.put("status", String.valueOf(PENDING));
			o.put("issettlement", "0");
			o.put("iscommission", "0");
			o.put("point_type", "0");
			o.put("parentorder_id", parent);
			o.put("steps", new JSONArray());
			o.put("track", new JSONArray());
			step(o, PENDING, "订单已提交");
			if (!driverId.isEmpty())
				toDriver(o, driverId);
			else if ("1".equals(r.get("isAssign")))
				toDriver(o, "");
			Db.arr("orders").add(o);
			ids.add(id);
			sns.add(o.getString("order_sn"));
		}
		JSONObject jo = ok("下单成功", ids);
		jo.put("orders_sn", sns);
		jo.put("order_sn", sns.getString(0));
		return jo;
	}

	/** Older booking calls, taken as orderCreate with their own parameter names. */
	static JSONObject reservation(Req r) {
		Req q = renamed(r);
		q.put("consignee", r.get("name"));
		return create(q);
	}

	static JSONObject immediately(Req r) {
		Req q = renamed(r);
		q.put("consignee", r.get("name"));
		q.put("driver_id", r.get("driver_id"));
		JSONObject jo = create(q);
		if ("1".equals(jo.getString("status")))
			jo.put("data", row(Db.order(jo.getJSONArray("data").getString(0))));
		return jo;
	}

	private static Req renamed(Req r) {
		Req q = new Req();
		q.put("servicetype", "1");
		q.put("departure_place", r.get("pick_addr"));
		q.put("departure_x", r.get("departure_x"));
		q.put("departure_y", r.get("departure_y"));
		q.put("subcribe_time", r.get("pick_time"));
		q.put("mobile", r.get("tel"));
		q.put("member_id", r.get("member_id"));
		q.put("driver_numbers", r.get("driver_numbers"));
		q.put("customerphone", Db.blank(r.get("customerphone")) ? r.get("tel") : r.get("customerphone"));
		q.put("customername", r.get("customername"));
		return q;
	}

	/** Sends the order to the driver (assigned), or with no driver to every driver to grab. */
	static void toDriver(JSONObject o, String driverId) {
		JSONObject d = Db.driver(driverId);
		if (d != null && driverId.equals(o.getString("driver_id")) && status(o) == ASSIGNED)
			return;
		if (d != null) {
			o.put("driver_id", driverId);
			o.put("status", String.valueOf(ASSIGNED));
			step(o, ASSIGNED, "已指派司机" + d.getString("name"));
		} else {
			o.put("status", String.valueOf(WAIT_GRAB));
			step(o, WAIT_GRAB, "订单已推送，等待司机接单");
		}
	}

	static void step(JSONObject o, int status, String text) {
		JSONObject s = new JSONObject(true);
		s.put("order_step_content", text);
		s.put("time", Db.now());
		s.put("status", String.valueOf(status));
		o.getJSONArray("steps").add(s);
	}

	static List<JSONObject> sent(Req r) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		List<String> ids = new ArrayList<String>(r.list("order_ids"));
		if (ids.isEmpty() && !r.get("order_id").isEmpty())
			ids.add(r.get("order_id"));
		for (String id : ids)
			if (Db.order(id) != null && !l.contains(Db.order(id)))
				l.add(Db.order(id));
		return l;
	}

	static JSONObject assign(Req r) {
		List<JSONObject> l = sent(r);
		if (l.isEmpty())
			return fail("订单不存在");
		String driverId = r.get("driver_id");
		if (!driverId.isEmpty() && Db.driver(driverId) == null)
			return fail("司机不存在");
		for (JSONObject o : l)
			if (status(o) != PENDING && status(o) != WAIT_GRAB && status(o) != ASSIGNED)
				return fail("订单" + o.getString("order_sn") + STATUS_NAMES[status(o)]);
		for (JSONObject o : l)
			toDriver(o, driverId);
		JSONObject jo = ok("派单成功", new JSONArray());
		jo.put("order_sn", l.get(0).getString("order_sn"));
		return jo;
	}

	static JSONObject checkCreated(Req r) {
		JSONObject o = Db.find("orders", "out_trade_no", r.get("out_trade_no"));
		return o == null ? fail("订单未创建") : ok("订单已创建", new JSONArray().fluentAdd(o.getString("id")));
	}

	/** Fare of a finished (or running) order: distance fare plus the waiting fee. */
	static double orderFare(JSONObject o) {
		return Db.fare(Db.rule(o.getString("servicetype")), Db.num(o.getString("mileage"))) + Db.num(o.getString("waiting_fee"));
	}

	static JSONObject amountDJ(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (!r.get("order_id").isEmpty() && o == null)
			return fail("订单不存在");
		JSONObject rule = Db.rule(o != null ? o.getString("servicetype") : r.get("servicetype"));
		JSONObject d = new JSONObject(true);
		d.put("startprice", rule.getString("startprice"));
		d.put("perprice", rule.getString("perprice"));
		d.put("start_km", rule.getString("start_km"));
		d.put("tip_min", rule.getString("tip_min"));
		d.put("tip_max", rule.getString("tip_max"));
		if (o == null) {
			d.put("pay_sum", Db.money(Db.fare(rule, 0)));
		} else {
			double fee = status(o) == DONE ? Db.num(o.getString("pay_fee")) : orderFare(o);
			d.put("mileage", o.getString("mileage"));
			d.put("customer_late_time", o.getString("customer_late_time"));
			d.put("pay_fee", Db.money(fee));
			d.put("pay_sum", Db.money(fee + Db.num(o.getString("tip")) + Db.num(o.getString("taxifare"))));
		}
		return ok(d);
	}

	static JSONObject amountKS(Req r) {
		List<String> ax = r.list("arrive_x"), ay = r.list("arrive_y");
		if (ax.isEmpty())
			return fail("请填写收货地址");
		JSONObject rule = Db.rule(Db.blank(r.get("servicetype")) ? "2" : r.get("servicetype"));
		JSONArray fee = new JSONArray(), mileage = new JSONArray(), sp = new JSONArray(), pp = new JSONArray();
		double sum = 0;
		for (int i = 0; i < ax.size(); i++) {
			double km = Db.km(r.get("departure_x"), r.get("departure_y"), ax.get(i), at(ay, i)), f = Db.fare(rule, km);
			sum += f;
			fee.add(Db.money(f));
			mileage.add(Db.money(km));
			sp.add(rule.getString("startprice"));
			pp.add(rule.getString("perprice"));
		}
		JSONObject d = new JSONObject(true);
		d.put("pay_sum", Db.money(sum));
		d.put("tip_min", rule.getString("tip_min"));
		d.put("tip_max", rule.getString("tip_max"));
		d.put("pay_fee", fee);
		d.put("mileage", mileage);
		d.put("startprice", sp);
		d.put("perprice", pp);
		return ok(d);
	}

	/** The free driver serving this type nearest to the point, or null. */
	static JSONObject nearestFree(String servicetype, String x, String y) {
		JSONObject best = null;
		for (JSONObject d : Db.all("drivers", d -> "0".equals(d.getString("work_status")) && Customers.serves(d, servicetype)))
			if (best == null || Db.km(x, y, d.getString("loc_x"), d.getString("loc_y")) < Db.km(x, y, best.getString("loc_x"), best.getString("loc_y")))
				best = d;
		return best;
	}

	/** The remote-call fee: nothing when a free driver is within remote_km, else the rule's fee. */
	static JSONObject taxiFare(Req r) {
		JSONObject rule = Db.rule(r.get("servicetype"));
		String x = r.get("departure_x"), y = r.get("departure_y");
		JSONObject d = nearestFree(r.get("servicetype"), x, y);
		double km = d == null ? Double.MAX_VALUE : Db.km(x, y, d.getString("loc_x"), d.getString("loc_y"));
		boolean near = km <= rule.getDoubleValue("remote_km");
		String fee = near ? "0" : rule.getString("remote_fee");
		JSONObject jo = ok(near ? "附近有空闲司机" : "附近" + rule.getString("remote_km") + "公里内无空闲司机，呼叫远程司机需支付费用" + fee + "元",
				new JSONObject(true).fluentPut("taxiare", fee).fluentPut("distance", d == null ? "" : Db.money(km)));
		jo.put("taxiare", fee);
		jo.put("type", near ? "1" : "2");
		return jo;
	}

	static JSONObject estimate(Req r) {
		JSONObject rule = Db.rule(r.get("servicetype"));
		double km = Db.km(r.get("departure_x"), r.get("departure_y"), r.get("arrive_x"), r.get("arrive_y"));
		String fee = Db.money(Db.fare(rule, km));
		JSONObject jo = ok(new JSONObject(true).fluentPut("mileage", Db.money(km)).fluentPut("pay_fee", fee));
		jo.put("pay_fee", fee);
		return jo;
	}

	static JSONObject current(Req r) {
		if (Db.customer(r.get("customer_id")) == null)
			return fail("用户不存在");
		JSONArray out = new JSONArray();
		for (JSONObject o : ofCustomer(r.get("customer_id")))
			if (isCurrent(o))
				out.add(row(o));
		return out.isEmpty() ? fail("没有正在执行的订单") : ok(out);
	}

	/** type 1 = current orders, 2 = history, absent = all; servicetype "0" or blank = any; isgroup "1" = the group's. */
	static JSONObject list(Req r) {
		if (Db.customer(r.get("member_id")) == null)
			return fail("用户不存在");
		String type = r.get("type"), st = r.get("servicetype"), q = r.get("search").trim();
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : "1".equals(r.get("isgroup")) ? ofGroup(r.get("member_id")) : ofCustomer(r.get("member_id")))
			if ((type.isEmpty() || isCurrent(o) == "1".equals(type)) && (Db.blank(st) || "0".equals(st) || st.equals(o.getString("servicetype")))
					&& (q.isEmpty() || (o.getString("order_sn") + o.getString("departure_place") + o.getString("arrive_place")
							+ o.getString("consigneename")).contains(q)))
				l.add(o);
		if (type.isEmpty()) // the list of all orders shows the unfinished ones first
			l.sort(Comparator.comparing((JSONObject o) -> status(o) == DONE || status(o) == CANCELLED));
		JSONArray out = new JSONArray();
		for (JSONObject o : Db.page(l, r.get("first"), r.has("pageSize") ? r.get("pageSize") : r.get("pagesize"))) {
			JSONObject v = row(o);
			if ("2".equals(type)) {
				// the history list shows these two as they are
				v.put("status", STATUS_NAMES[status(o)]);
				v.put("subcribe_time", Db.date(o.getLongValue("subcribe_time"), "yyyy-MM-dd HH:mm:ss"));
			}
			out.add(v);
		}
		return ok(out);
	}

	static JSONObject count(Req r) {
		if (Db.customer(r.get("member_id")) == null)
			return fail("用户不存在");
		return ok(String.valueOf(ofCustomer(r.get("member_id")).size()));
	}

	static JSONObject driverInfo(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		JSONObject v = row(o), d = Db.driver(o.getString("driver_id"));
		v.put("mobile", d == null ? "" : d.getString("mobile"));
		v.put("name", d == null ? "" : d.getString("name"));
		v.put("photo", d == null ? "" : d.getString("photo"));
		v.put("rank", d == null ? "0" : d.getString("grade"));
		v.put("loc_x", d == null ? o.getString("departure_x") : d.getString("loc_x"));
		v.put("loc_y", d == null ? o.getString("departure_y") : d.getString("loc_y"));
		v.put("work_status", d == null ? "0" : d.getString("work_status"));
		for (String k : new String[] { "departure_x", "departure_y", "loc_x", "loc_y" })
			if (Db.blank(v.getString(k)))
				v.put(k, "0");
		JSONObject jo = ok(v);
		jo.put("data_steps", o.getJSONArray("steps"));
		return jo;
	}

	static JSONObject infoAll(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		JSONObject v = row(o), d = Db.driver(o.getString("driver_id"));
		v.put("photo", d == null ? "" : d.getString("photo"));
		v.put("dri_years", d == null ? "" : d.getString("dri_years"));
		v.put("dri_count", d == null ? "" : d.getString("driver_times"));
		return ok(v);
	}

	static JSONObject info(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		return o == null ? fail("订单不存在") : ok(row(o));
	}

	/** The customer's past departure points, as places. */
	static JSONObject orderPlaces(Req r) {
		JSONArray out = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject o : ofCustomer(r.get("member_id")))
			if (!Db.blank(o.getString("departure_place")) && !seen.contains(o.getString("departure_place"))) {
				seen.add(o.getString("departure_place"));
				JSONObject p = new JSONObject(true);
				p.put("id", o.getString("id"));
				p.put("name", o.getString("consignee"));
				p.put("mobile", o.getString("mobile"));
				p.put("address", o.getString("departure_place"));
				p.put("poi", "");
				p.put("doorplate", "");
				p.put("latitude", o.getString("departure_y"));
				p.put("longitude", o.getString("departure_x"));
				p.put("add_time", o.getString("add_time"));
				p.put("customerid", o.getString("customer_id"));
				out.add(p);
			}
		return ok(out);
	}

	/** The stops of the order and of the orders placed with it. */
	static JSONObject stops(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		String parent = o.getString("parentorder_id");
		JSONArray out = new JSONArray();
		for (JSONObject s : parent.isEmpty() ? List.of(o) : Db.all("orders", x -> parent.equals(x.getString("parentorder_id"))))
			out.add(new JSONObject(true).fluentPut("addressee", s.getString("consigneename"))
					.fluentPut("mobile", s.getString("consigneephone")).fluentPut("address", s.getString("arrive_place")));
		return ok(out);
	}

	static JSONObject lastLocation(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		JSONArray t = o.getJSONArray("track");
		return t.isEmpty() ? fail("暂无位置") : ok(new JSONArray().fluentAdd(t.get(t.size() - 1)));
	}

	static JSONObject trackAll(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		return o.getJSONArray("track").isEmpty() ? fail("暂无轨迹") : ok(o.getJSONArray("track"));
	}

	static JSONObject cancelReasons(Req r) {
		String st = Db.blank(r.get("servicetype")) ? r.get("type") : r.get("servicetype");
		JSONArray out = new JSONArray();
		for (JSONObject c : Db.all("cancel_reasons", c -> Customers.serves(c, st)))
			out.add(new JSONObject(true).fluentPut("id", c.getString("id")).fluentPut("reason", c.getString("reason")));
		return ok(out);
	}

	static String cancel(JSONObject o, String reasonId, String remark, String who) {
		int s = status(o);
		if (s == CANCELLED || s == DONE)
			return "订单" + STATUS_NAMES[s];
		if (s == RUNNING)
			return "订单服务中，无法取消";
		JSONObject reason = Db.find("cancel_reasons", "id", reasonId);
		release(o);
		o.put("status", String.valueOf(CANCELLED));
		o.put("cancel_time", Db.now());
		o.put("cancelreason_id", reasonId);
		o.put("cancel_reason", reason == null ? "" : reason.getString("reason"));
		o.put("cancel_reason_remark", remark);
		step(o, CANCELLED, who + "取消了订单" + (reason == null ? "" : "：" + reason.getString("reason")));
		return null;
	}

	static JSONObject cancel(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		String err = cancel(o, r.get("cancelreason_id"), r.get("cancel_reason_remark"), "乘客");
		if (err != null)
			return fail(err);
		o.put("cancel_x", r.get("cancel_x"));
		o.put("cancel_y", r.get("cancel_y"));
		return ok("取消订单成功", new JSONArray());
	}

	/** Cancels up to driver_numbers of the member's newest orders that no driver has taken yet. */
	static JSONObject cancelMultiple(Req r) {
		int n = Math.max(1, (int) Db.num(r.get("driver_numbers"))), done = 0;
		for (JSONObject o : ofCustomer(r.get("member_id")))
			if (done < n && (status(o) == PENDING || status(o) == ASSIGNED || status(o) == WAIT_GRAB)
					&& cancel(o, r.get("cancelreason_id"), "", "乘客") == null)
				done++;
		return done == 0 ? fail("没有可取消的订单") : ok("已取消" + done + "笔订单", new JSONArray());
	}

	/** The customer ends the service where they are. */
	static JSONObject complete(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		if (status(o) == DONE)
			return ok("订单已完成", row(o));
		if (status(o) != RUNNING && status(o) != ARRIVED && status(o) != ACCEPTED)
			return fail("订单" + STATUS_NAMES[status(o)] + "，无法完成");
		String err = move(o, DONE, r.get("departure_x"), r.get("departure_y"));
		return err != null ? fail(err) : ok("订单已完成", row(o));
	}

	/** Control path: what the order's driver would do. Params order_id, status (Enum_OrderStatus number). */
	static JSONObject driverMoves(Req r) {
		JSONObject o = Db.order(r.get("order_id"));
		if (o == null)
			return fail("订单不存在");
		int s = (int) Db.num(r.get("status"));
		if (r.get("status").isEmpty() || s < 0 || s > ARRIVED)
			return fail("status 0-7");
		String err = s == CANCELLED ? cancel(o, r.get("cancelreason_id"), r.get("remark"), "司机") : move(o, s, "", "");
		return err != null ? fail(err) : ok(STATUS_NAMES[s], row(o));
	}

	static void release(JSONObject o) {
		JSONObject d = Db.driver(o.getString("driver_id"));
		if (d != null)
			d.put("work_status", "0");
	}

	/** Moves the order to state s; the end point (x, y) may be blank (then the destination). */
	static String move(JSONObject o, int s, String x, String y) {
		int cur = status(o);
		if (cur == CANCELLED || cur == DONE)
			return "订单" + STATUS_NAMES[cur];
		JSONObject d = Db.driver(o.getString("driver_id"));
		if (s == PENDING || s == WAIT_GRAB) {
			release(o);
			o.put("driver_id", "");
			o.put("status", String.valueOf(s));
			step(o, s, s == PENDING ? "订单等待指派" : "订单已推送，等待司机接单");
			return null;
		}
		if (d == null) {
			d = nearestFree(o.getString("servicetype"), o.getString("departure_x"), o.getString("departure_y"));
			if (d == null)
				return "附近没有空闲司机";
			o.put("driver_id", d.getString("driver_id"));
		}
		String name = d.getString("name");
		if (s != ASSIGNED)
			d.put("work_status", "1");
		if (s == ASSIGNED) {
			step(o, s, "已指派司机" + name);
		} else if (s == ACCEPTED) {
			o.put("confirm_time", Db.now());
			step(o, s, "司机" + name + "已接单，正在赶来");
		} else if (s == ARRIVED) {
			o.put("arrive_time", Db.now());
			d.put("loc_x", o.getString("departure_x"));
			d.put("loc_y", o.getString("departure_y"));
			step(o, s, "司机" + name + "已到达出发地");
		} else if (s == RUNNING) {
			start(o);
			step(o, s, "服务开始");
		} else if (s == DONE) {
			if (o.getJSONArray("track").isEmpty())
				start(o);
			double[] from = { Db.num(o.getString("departure_y")), Db.num(o.getString("departure_x")) }, to = end(o);
			if (!Db.blank(x) && !Db.blank(y))
				to = new double[] { Db.num(y), Db.num(x) };
			for (double f : new double[] { 0.6, 0.8, 1.0 })
				point(o, from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f);
			long now = Db.nowSec();
			o.put("end_time", String.valueOf(now));
			JSONArray t = o.getJSONArray("track");
			o.put("mileage", t.getJSONObject(t.size() - 1).getString("dis"));
			if (!Db.blank(o.getString("arrive_time")))
				o.put("customer_late_time", String.valueOf(Math.max(0, o.getLongValue("start_time") - o.getLongValue("arrive_time"))));
			JSONObject rule = Db.rule(o.getString("servicetype"));
			double waitMin = Math.max(0, o.getLongValue("customer_late_time") / 60.0 - rule.getDoubleValue("free_wait_minutes"));
			o.put("waiting_fee", Db.money(Math.floor(waitMin) * rule.getDoubleValue("wait_price")));
			// a delivery keeps the fee it was quoted (and maybe paid) at ordering
			if (!"2".equals(o.getString("servicetype")) || Db.num(o.getString("pay_fee")) <= 0)
				o.put("pay_fee", Db.money(orderFare(o)));
			d.put("work_status", "0");
			d.put("driver_times", String.valueOf(d.getIntValue("driver_times") + 1));
			step(o, s, "服务完成，费用" + Db.money(Db.num(o.getString("pay_fee")) + Db.num(o.getString("tip"))
					+ Db.num(o.getString("taxifare"))) + "元");
		}
		o.put("status", String.valueOf(s));
		return null;
	}

	/** Where the service ends: the destination, or a point a few km on when none was given. */
	static double[] end(JSONObject o) {
		double lat = Db.num(o.getString("arrive_y")), lng = Db.num(o.getString("arrive_x"));
		if (lat > 1 && lng > 1)
			return new double[] { lat, lng };
		return new double[] { Db.num(o.getString("departure_y")) + 0.02, Db.num(o.getString("departure_x")) + 0.03 };
	}

	static void start(JSONObject o) {
		o.put("start_time", Db.now());
		double[] from = { Db.num(o.getString("departure_y")), Db.num(o.getString("departure_x")) }, to = end(o);
		for (double f : new double[] { 0, 0.2, 0.4 })
			point(o, from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f);
	}

	/** Adds a track point (the driver moves there) with the distance and fare so far. */
	static void point(JSONObject o, double lat, double lng) {
		JSONArray t = o.getJSONArray("track");
		double dis = 0;
		if (!t.isEmpty()) {
			JSONObject last = t.getJSONObject(t.size() - 1);
			dis = last.getDoubleValue("dis") + Db.km(last.getDoubleValue("loc_y"), last.getDoubleValue("loc_x"), lat, lng);
		}
		JSONObject p = new JSONObject(true);
		p.put("loc_x", String.format(java.util.Locale.US, "%.6f", lng));
		p.put("loc_y", String.format(java.util.Locale.US, "%.6f", lat));
		p.put("dis", Db.money(dis));
		p.put("pay_fee", Db.money(Db.fare(Db.rule(o.getString("servicetype")), dis)));
		p.put("driver_time", String.valueOf(Math.max(0, Db.nowSec() - o.getLongValue("start_time"))));
		p.put("time", Db.now());
		t.add(p);
		JSONObject d = Db.driver(o.getString("driver_id"));
		if (d != null) {
			d.put("loc_x", p.getString("loc_x"));
			d.put("loc_y", p.getString("loc_y"));
		}
	}
}
