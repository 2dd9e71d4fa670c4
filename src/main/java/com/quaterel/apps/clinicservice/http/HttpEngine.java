/*
 * Wraps a loopj asynchronous client and a synchronous client behind static GET and POST helpers.
 * Both clients are shared by every caller and get 60-second timeouts once, when the class loads.
 * Each helper logs the URL (and parameters, if given), then checks connectivity through
 * CommonUtil. When offline, it dismisses the AlertUtil dialog, shows a toast, and sends nothing,
 * so the handler gets no callback at all. When online, it hands the request and handler to the
 * matching client.
 */
package com.quaterel.apps.clinicservice.http;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.CommonUtil;
import com.quaterel.apps.clinicservice.utils.Logger;

/**
 * 使用了 loopj 类库
 * 把几种请求方式都封装一下，里面再判断网络情况
 */
public class HttpEngine {

	private final static String TAG = "HttpEngine";
	/**
	 * This one client instance serves every asynchronous call, so a setting changed on it affects
	 * all requests in the app.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();
	static {
		// 1000 * 60 ms = 60000 ms, meaning 60 seconds for both the socket timeout and the connect
		// timeout.
		client.setTimeout(1000 * 60);
		client.setConnectTimeout(1000 * 60);
		syncClient.setTimeout(1000 * 60);
		syncClient.setConnectTimeout(1000 * 60);
	}

	/**
	 * GET 请求
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param responseHandler
	 *            返回回调
	 */
	public static void get(Context ctx, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// params must be non-null, because its toString() is called here before any network check.
		Logger.e("url", "get请求的url: " + url + "---请求的参数: " + params.toString());
		if (!CommonUtil.isNetWorkConnected(ctx)) {
			AlertUtil.dismiss();
			Toast.makeText(ctx, "网络不可使用,请检测网络!", Toast.LENGTH_SHORT).show();
		} else {
			client.get(url, params, responseHandler);
		}
	}
	
	public static void get(Context ctx, String url,
			AsyncHttpResponseHandler responseHandler) {
		Logger.e("url", "get请求的url: " + url);
		if (!CommonUtil.isNetWorkConnected(ctx)) {
			AlertUtil.dismiss();
			Toast.makeText(ctx, "网络不可使用,请检测网络!", Toast.LENGTH_SHORT).show();
		} else {
			client.get(url, responseHandler);
		}
	}
	
	public static void post(Context ctx,String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Logger.e("url", "post请求的url: " + url + "---请求的参数: " + params.toString());
		if (!CommonUtil.isNetWorkConnected(ctx)) {
			AlertUtil.dismiss();
			Toast.makeText(ctx, "网络不可使用,请检测网络!", Toast.LENGTH_SHORT).show();
		} else {
			client.post(url, params, responseHandler);
		}
	}
	
	public static void post(Context ctx,String url, AsyncHttpResponseHandler responseHandler) {
		Logger.e("url", "post请求的url: " + url);
		if (!CommonUtil.isNetWorkConnected(ctx)) {
			AlertUtil.dismiss();
			Toast.makeText(ctx, "网络不可使用,请检测网络!", Toast.LENGTH_SHORT).show();
		} else {
			client.post(url, responseHandler);
		}
	}
	
	
	/**
	 * Uses SyncHttpClient, which runs the request on the calling thread and invokes the handler
	 * before returning.
	 */
	public static void syncGet(Context ctx, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Logger.e("url", "get请求的url: " + url + "---请求的参数: " + params.toString());
		if (!CommonUtil.isNetWorkConnected(ctx)) {
			AlertUtil.dismiss();
			Toast.makeText(ctx, "网络不可使用,请检测网络!", Toast.LENGTH_SHORT).show();
		} else {
			// The handler's callbacks have run by the time this call returns.
			syncClient.get(url, params, responseHandler);
		}
	}

	public static void syncGet(Context ctx,String url, AsyncHttpResponseHandler responseHandler) {
		Logger.e("url", "get请求的url: " + url);
		if (!CommonUtil.isNetWorkConnected(ctx)) {
			AlertUtil.dismiss();
			Toast.makeText(ctx, "网络不可使用,请检测网络!", Toast.LENGTH_SHORT).show();
		} else {
			syncClient.get(url, responseHandler);
		}
	}

	public static void syncPost(Context ctx,String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		Logger.e("url", "post请求的url: " + url + "---请求的参数: " + params.toString());
		if (!CommonUtil.isNetWorkConnected(ctx)) {
			AlertUtil.dismiss();
			Toast.makeText(ctx, "网络不可使用,请检测网络!", Toast.LENGTH_SHORT).show();
		} else {
			syncClient.post(url, params, responseHandler);
		}
	}

}
