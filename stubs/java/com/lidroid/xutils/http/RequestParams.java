// Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams (query-string parameters only).
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();

	public void addQueryStringParameter(String name, String value) {
		queryStringParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	/**
	 * Gives the pairs as Map entries, where xUtils gives NameValuePair objects.
	 */
	public List<Map.Entry<String, String>> getQueryStringParams() {
		return queryStringParams;
	}
}
