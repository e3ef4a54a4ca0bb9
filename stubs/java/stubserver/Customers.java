// Stand-in for the app's backend server: customers (login, SMS code, profile, agreement, push id,
// version report), nearby drivers and saved places.
package stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import stubserver.StandInServer.Api;
import stubserver.StandInServer.Req;

import static stubserver.StandInServer.fail;
import static stubserver.StandInServer.ok;

final class Customers {
	static final String[] USER_FIELDS = { "accept_wait", "age", "agreement", "areaid", "birthday", "blacklist", "carno",
			"cartype", "common_place", "contact", "customer_source", "customer_type", "customername", "email", "gender",
			"headphoto", "id", "last_driving", "last_time", "mobile", "money", "nickname", "openid", "password", "points",
			"profession", "realname", "reg_time", "region", "remarks", "serviced_count", "serviced_status", "status", "visit",
			"visit_count", "groupid", "isgroup", "token", "serviceagreement_status", "serviceagreement_id",
			"serviceagreement_version", "serviceagreement_time", "clientid" };

	static void register(Map<String, Api> m) {
		m.put("Customer/login", Customers::login);
		m.put("Customer/sendms", r -> sendCode(r, 6));
		m.put("Customer/sendCode", r -> sendCode(r, 4));
		m.put("Stub/smsCode", Customers::smsCode);
		m.put("Customer/getCustomerInfo", Customers::info);
		m.put("Corebusiness/getCustomerInfo", Customers::info);
		m.put("Customer/signserviceagreement", Customers::sign);
		m.put("Customer/saveCustomerInfo", Customers::save);
		m.put("Customer/updateClientVersion", Customers::version);
		m.put("Customer/updateClientId", Customers::clientId);
		m.put("Customer/memberDriverList", Customers::drivers);
		m.put("Customer/customeAddress", Customers::places);
		m.put("Customer/customeAddressAdd", Customers::placeAdd);
		m.put("Corebusiness/customeAddressAdd", Customers::placeAdd);
		m.put("Customer/customeAddressDelete", Customers::placeDelete);
		m.put("Customer/push", Customers::push);
		m.put("Custom/push", Customers::push);
	}

	/** The customer with this phone, made on first login. */
	static JSONObject byMobile(String tel, boolean make) {
		JSONObject c = Db.find("customers", "mobile", tel);
		if (c == null && make) {
			c = new JSONObject(true);
			for (String f : USER_FIELDS)
				c.put(f, "");
			c.put("id", Db.newId());
			c.put("mobile", tel);
			c.put("money", "0.00");
			c.put("points", "0");
			c.put("status", "1");
			c.put("groupid", "0");
			c.put("isgroup", "0");
			c.put("customer_source", "1");
			c.put("serviceagreement_status", "0");
			c.put("reg_time", Db.now());
			Db.arr("customers").add(c);
		}
		return c;
	}

	/** The User as the app reads it, with the group balance beside it. */
	static JSONObject user(JSONObject c) {
		JSONObject u = new JSONObject(true);
		for (String f : USER_FIELDS)
			u.put(f, c.getString(f) == null ? "" : c.getString(f));
		JSONObject g = Db.find("groups", "id", c.getString("groupid"));
		u.put("groupmoney", g == null ? "0.00" : g.getString("money"));
		return u;
	}

	static JSONObject login(Req r) {
		String tel = r.get("tel").trim();
		if (tel.isEmpty())
			return fail("手机号不能为空");
		JSONObject c = byMobile(tel, true);
		if (Db.blank(c.getString("token")))
			c.put("token", Db.md5(tel + Db.now() + Db.RND.nextLong()).toLowerCase());
		c.put("last_time", Db.now());
		JSONObject jo = ok("登录成功", new JSONArray().fluentAdd(user(c)));
		jo.put("memberId", c.getString("id"));
		jo.put("token", c.getString("token"));
		return jo;
	}

	/** Makes an SMS code for the phone; the app compares it with what the user types. */
	static JSONObject sendCode(Req r, int len) {
		String tel = r.get("tel").trim();
		if (tel.isEmpty())
			return fail("手机号不能为空");
		String code = Db.digits(len);
		JSONObject c = Db.find("sms_codes", "tel", tel);
		if (c == null)
			Db.arr("sms_codes").add(c = new JSONObject().fluentPut("tel", tel));
		c.put("code", code);
		c.put("time", Db.now());
		JSONObject jo = ok("验证码已发送", new JSONArray());
		jo.put("code", code);
		return jo;
	}

	/** Stand-in-only control path: the SMS the phone received, i.e. the last code sent to it. */
	static JSONObject smsCode(Req r) {
		JSONObject c = Db.find("sms_codes", "tel", r.get("tel"));
		if (c == null)
			return fail("没有发送过验证码");
		JSONObject jo = ok(new JSONArray());
		jo.put("code", c.getString("code"));
		return jo;
	}

	static JSONObject info(Req r) {
		JSONObject c = Db.customer(r.get("member_id"));
		if (c == null)
			return fail("用户不存在");
		return ok(new JSONArray().fluentAdd(user(c)));
	}

	static JSONObject sign(Req r) {
		JSONObject c = Db.customer(r.get("customer_id"));
		if (c == null)
			return fail("用户不存在");
		JSONObject a = Db.db.getJSONObject("agreement");
		c.put("serviceagreement_status", "1");
		c.put("serviceagreement_time", Db.now());
		c.put("serviceagreement_id", a.getString("id"));
		c.put("serviceagreement_version", a.getString("version"));
		return ok("签署成功", new JSONArray().fluentAdd(user(c)));
	}

	static JSONObject save(Req r) {
		JSONObject c = Db.customer(r.get("member_id"));
		if (c == null)
			return fail("用户不存在");
		for (String f : new String[] { "nickname", "customername", "birthday", "email", "carno", "common_place", "cartype", "agreement" })
			if (r.has(f))
				c.put(f, r.get(f));
		if (r.has("huifang"))
			c.put("visit", r.get("huifang"));
		return ok("保存成功", new JSONArray().fluentAdd(user(c)));
	}

	static JSONObject version(Req r) {
		JSONObject v = Db.db.getJSONObject("app_version");
		JSONObject c = byMobile(r.get("mobile"), false);
		if (c != null) {
			c.put("app_version", r.get("version"));
			c.put("phone_model", r.get("model"));
		}
		JSONObject d = new JSONObject(true);
		d.put("version", v.getString("version"));
		d.put("url", v.getString("url"));
		d.put("update", String.valueOf(v.getString("version").compareTo(r.get("version")) > 0 ? 1 : 0));
		return ok("已记录", d);
	}

	static JSONObject clientId(Req r) {
		JSONObject c = Db.customer(r.get("customer_id"));
		if (c == null)
			return fail("用户不存在");
		c.put("clientid", r.get("clientid"));
		return ok("已记录", new JSONArray());
	}

	/** Drivers of the service type, nearest first; distance in metres. */
	static JSONObject drivers(Req r) {
		String st = r.has("servicetype") ? r.get("servicetype") : r.get("serviceType");
		String x = r.get("m_loc_x"), y = r.get("m_loc_y");
		List<JSONObject> l = Db.all("drivers", d -> serves(d, st));
		JSONArray out = new JSONArray();
		for (JSONObject d : l) {
			JSONObject v = new JSONObject(true);
			v.putAll(d);
			v.remove("labels");
			v.put("distance", String.valueOf(Math.round(Db.km(x, y, d.getString("loc_x"), d.getString("loc_y")) * 1000)));
			out.add(v);
		}
		out.sort(Comparator.comparingDouble(o -> Db.num(((JSONObject) o).getString("distance"))));
		// first is a 1-based page here
		int first = Math.max(1, (int) Db.num(r.get("first")));
		return ok(new JSONArray(Db.page(out, String.valueOf(first - 1), r.get("pagesize"))));
	}

	static boolean serves(JSONObject d, String servicetype) {
		return Db.blank(servicetype) || ("," + d.getString("servicetype") + ",").contains("," + servicetype + ",");
	}

	static JSONObject places(Req r) {
		String cid = r.get("customer_id"), mobile = r.get("mobile"), name = r.get("customer_name");
		List<JSONObject> l = Db.all("places", p -> cid.equals(p.getString("customerid"))
				&& (mobile.isEmpty() || p.getString("mobile").contains(mobile))
				&& (name.isEmpty() || p.getString("name").contains(name)));
		JSONArray out = new JSONArray();
		for (JSONObject p : l) {
			JSONObject v = new JSONObject(true);
			v.putAll(p);
			String addr = p.getString("address");
			// how often the customer's orders went from or to this place
			v.put("count", String.valueOf(Db.all("orders", o -> cid.equals(o.getString("customer_id"))
					&& (addr.equals(o.getString("departure_place")) || addr.equals(o.getString("arrive_place")))).size()));
			v.put("servicetype", r.get("servicetype"));
			v.put("describe", Db.blank(p.getString("doorplate")) ? addr : addr + " " + p.getString("doorplate"));
			out.add(v);
		}
		out.sort(Comparator.comparingDouble(o -> -Db.num(((JSONObject) o).getString("add_time"))));
		int limit = (int) Db.num(r.get("limit"));
		return ok(new JSONArray(limit > 0 && out.size() > limit ? out.subList(0, limit) : out));
	}

	/** Adds a place, or edits the one with the sent id (or the same name, phone and address). */
	static JSONObject placeAdd(Req r) {
		String cid = r.get("customer_id");
		if (Db.customer(cid) == null)
			return fail("用户不存在");
		if (Db.blank(r.get("address")))
			return fail("地址不能为空");
		JSONObject p = Db.find("places", "id", r.get("id"));
		if (p == null)
			for (JSONObject q : Db.all("places", q -> cid.equals(q.getString("customerid"))
					&& r.get("address").equals(q.getString("address")) && r.get("name").equals(q.getString("name"))
					&& r.get("mobile").equals(q.getString("mobile"))))
				p = q;
		boolean isNew = p == null;
		if (isNew) {
			p = new JSONObject(true);
			p.put("id", Db.newId());
			p.put("poi", "");
			p.put("doorplate", "");
			Db.arr("places").add(p);
		}
		p.put("customerid", cid);
		for (String f : new String[] { "name", "mobile", "address", "poi", "doorplate", "latitude", "longitude" })
			if (r.has(f) || !p.containsKey(f))
				p.put(f, r.get(f));
		p.put("add_time", Db.blank(r.get("add_time")) ? Db.now() : r.get("add_time"));
		return ok(isNew ? "添加成功" : "修改成功", new JSONArray().fluentAdd(p));
	}

	static JSONObject placeDelete(Req r) {
		JSONObject p = Db.find("places", "id", r.get("id"));
		if (p == null)
			return fail("地址不存在");
		Db.arr("places").remove(p);
		return ok("删除成功", new JSONArray());
	}

	static JSONObject push(Req r) {
		return ok(new JSONArray());
	}
}
