package com.synetro.helper;

import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;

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

	static {
		// loopj 1.4.4 runs all of a client's requests with one shared context, from which the proxy
		// authentication step and the user-token step of the httpclient 4.5 used here read the
		// connection: two requests at once could take each other's released connection. No proxy,
		// client certificate or NTLM is used.
		DefaultHttpClient http = (DefaultHttpClient) client.getHttpClient();
		http.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
		http.setUserTokenHandler(context -> null);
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
		client.get(BASE_URL + path, params, kept(handler));
	}

	public static void postloopj(String path,
			com.loopj.android.http.RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(BASE_URL + path, params, kept(handler));
	}

	/** Handlers whose answer has not run yet. */
	private static final Set<AsyncHttpResponseHandler> inFlight = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	/**
	 * loopj 1.4.4 holds the handler only weakly while its answer waits on the looper, so a
	 * collected handler loses its answer; this one is held until it has finished.
	 */
	private static AsyncHttpResponseHandler kept(final AsyncHttpResponseHandler h) {
		AsyncHttpResponseHandler w = new AsyncHttpResponseHandler() {
			public void onStart() { h.onStart(); }
			public void onProgress(int written, int total) { h.onProgress(written, total); }
			public void onRetry() { h.onRetry(); }
			public void onSuccess(int code, Header[] headers, byte[] body) { h.onSuccess(code, headers, body); }
			public void onFailure(int code, Header[] headers, byte[] body, Throwable e) { h.onFailure(code, headers, body, e); }
			public void onFinish() { inFlight.remove(this); h.onFinish(); }
		};
		inFlight.add(w);
		return w;
	}
}
