package com.synetro.helper;

import java.net.URI;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 后台接口: 所有请求都是 BASE_URL + path。
 */
public class GoodClientHelper {

	/** 接口地址, 由系统属性 synetro.base_url 设置 */
	public static String BASE_URL = System.getProperty("synetro.base_url",
			"http://127.0.0.1:8080/AppService/v2/");

	/** 图片地址: 服务器根目录下的 upimage/, 调用者会去掉照片路径开头的 "upimage/" */
	public static String IMAGE_URL = imageUrl(BASE_URL);

	private static AsyncHttpClient client = new AsyncHttpClient();

	/** loopj 1.4.4 holds a callback only weakly once its request has ended, so a GC may drop the answer: keep the latest ones reachable. */
	private static final java.util.LinkedList<AsyncHttpResponseHandler> answering = new java.util.LinkedList<AsyncHttpResponseHandler>();

	private static synchronized void keep(AsyncHttpResponseHandler handler) {
		answering.add(handler);
		if (answering.size() > 100)
			answering.removeFirst();
	}

	private static String imageUrl(String base) {
		URI uri = URI.create(base);
		return uri.getScheme() + "://" + uri.getRawAuthority() + "/upimage/";
	}

	public static void get(String path, RequestParams params,
			RequestCallBack<String> callBack) {
		new HttpUtils().send(HttpMethod.GET, BASE_URL + path, params, callBack);
	}

	public static void post(String path, RequestParams params,
			RequestCallBack<String> callBack) {
		new HttpUtils().send(HttpMethod.POST, BASE_URL + path, params, callBack);
	}

	public static void getloopj(String path,
			com.loopj.android.http.RequestParams params,
			AsyncHttpResponseHandler handler) {
		keep(handler);
		client.get(BASE_URL + path, params, handler);
	}

	public static void postloopj(String path,
			com.loopj.android.http.RequestParams params,
			AsyncHttpResponseHandler handler) {
		keep(handler);
		client.post(BASE_URL + path, params, handler);
	}
}
