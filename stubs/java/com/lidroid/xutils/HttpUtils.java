// Stand-in for xUtils 2 HttpUtils (com.lidroid.xutils): sends the request through loopj android-async-http.
package com.lidroid.xutils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Returns nothing here, where xUtils' send returns an HttpHandler that the caller can use to
	 * cancel the request.
	 */
	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Query-string parameters are appended to the URL for GET and POST alike. loopj runs the
	 * request on a worker thread; as in xUtils, the callbacks run on the main thread, also for a
	 * request sent from another thread.
	 */
	public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		if (params != null) {
			StringBuilder sb = new StringBuilder(url);
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> e : params.getQueryStringParams()) {
				sb.append(sep).append(encode(e.getKey()));
				if (e.getValue() != null)
					sb.append('=').append(encode(e.getValue()));
				sep = '&';
			}
			url = sb.toString();
		}
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				onMain(() -> callBack.onSuccess(new ResponseInfo<String>(content)));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String msg = error != null && error.getMessage() != null ? error.getMessage() : "HTTP " + statusCode;
				// The status code appears only in the fallback message here, while xUtils keeps it
				// in the HttpException as its exception code.
				onMain(() -> callBack.onFailure(new HttpException(msg, error), msg));
			}
		};
		// loopj's own hand-over to the calling looper holds the handler only weakly, so a garbage
		// collection could drop the answer; it answers on its worker thread and onMain hands over
		handler.setUseSynchronousMode(true);
		onMain(callBack::onStart);
		if (method == HttpMethod.POST)
			client.post(url, handler);
		else
			client.get(url, handler);
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper())
			r.run();
		else
			new Handler(Looper.getMainLooper()).post(r);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
