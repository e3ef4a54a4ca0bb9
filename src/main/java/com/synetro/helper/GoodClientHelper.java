package com.synetro.helper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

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

	/** loopj 1.4.4 reaches a handler only through a WeakReference: each is kept here until its finish has been handled. */
	private static final Set<ResponseHandlerInterface> ANSWERING = Collections.synchronizedSet(new HashSet<ResponseHandlerInterface>());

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

	private static ResponseHandlerInterface kept(final ResponseHandlerInterface handler) {
		ANSWERING.add(handler);
		return (ResponseHandlerInterface) Proxy.newProxyInstance(ResponseHandlerInterface.class.getClassLoader(),
				new Class<?>[] { ResponseHandlerInterface.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						try {
							return m.invoke(handler, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						} finally {
							// posted behind the finish message, so dropped only once the handler has run it
							if (m.getName().equals("sendFinishMessage"))
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									public void run() {
										ANSWERING.remove(handler);
									}
								});
						}
					}
				});
	}
}
