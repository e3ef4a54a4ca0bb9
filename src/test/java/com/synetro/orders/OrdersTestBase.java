package com.synetro.orders;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.alibaba.fastjson.JSONObject;
import com.synetro.AppTestBase;
import com.synetro.bean.User;

/** Shared setup of the order tests: orders placed at the stand-in server, as the ordering screens do. */
public abstract class OrdersTestBase extends AppTestBase {

	/** Places an order for the user; more is extra query text ("&k=v"). Returns its id. */
	protected String newOrder(User u, String servicetype, String more) {
		return server("Corebusiness/orderCreate?servicetype=" + servicetype + "&member_id=" + u.getId() + "&departure_place="
				+ enc("东长安街1号") + "&departure_x=116.403963&departure_y=39.915119&mobile=" + u.getMobile() + more)
				.getJSONArray("data").getString(0);
	}

	protected JSONObject order(String id) {
		return server("Customer/getOrderInfoAll?order_id=" + id).getJSONObject("data");
	}

	protected JSONObject driverMoves(String id, int status) {
		return server("Stub/orderStatus?order_id=" + id + "&status=" + status);
	}

	protected static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
