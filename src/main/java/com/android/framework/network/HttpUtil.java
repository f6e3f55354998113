/*
 * Static wrapper around one shared AsyncHttpClient that runs GET and POST requests and reports to
 * an HttpUiListener. The main GET path checks connectivity first. While offline it either answers
 * from LCSCacheManager, keyed by the URL plus the JSON of its parameters, or reports
 * NET_CONNECTION_NONE. While online it decodes the body with the given charset and can store it
 * under the same key. Every other problem, including HTTP errors, a null body and an unknown
 * charset, is reported as NET_CONNECTION_ERROR, and the HTTP status is dropped. Headers and
 * timeout set here apply to all later requests because the client is shared.
 */
package com.android.framework.network;

import android.content.Context;

import com.android.framework.FConstants;
import com.android.framework.network.error.NetworkErrorCode;
import com.android.framework.util.FrameJsonUtils;
import com.android.framework.util.LCSCacheManager;
import com.android.framework.util.NetworkUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;

/**
 * 网络请求
 */
public class HttpUtil {
	/**
	 * Charset used by executeGet and executePost.
	 */
	private static final String encoding = "UTF-8";
	/**
	 * Shared by every request, so headers added by setHeader and the timeout stay in effect for
	 * all later calls.
	 */
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/**
	 * Set, together with retryRequestOldUrl, each time the parameterised GET goes to the network:
	 * the time and cache key of the latest such request.
	 */
	protected static long retryRequestOldTime = 0;
	protected static String retryRequestOldUrl = null;
	public static void setTimeOut(int timeOut) { // 设置超时时间
		// Values of 10000 ms or less are ignored and the client keeps its current timeout; for
		// example, 15000 is applied but 8000 is not.
		if (timeOut>10*1000){
			   asyncHttpClient.setTimeout(timeOut);
		}
	}
	/*
	 * 设置是否为测试数据或真实数据
	 */
	public static void setIsDebug(boolean isD) {
		// Writes the shared FConstants flag, so the change is seen process-wide.
		FConstants.isDebug = isD;
	}

	/*
	 * 设置是否进行数据存储
	 */
	public static void setIsCacheData(boolean isCacheDat) {
		// Turning this off stops new GET responses from being cached; entries already stored can
		// still be served while offline.
		FConstants.isCacheData = isCacheDat;
	}
	
	
	public static boolean getIsDebug() {
		return FConstants.isDebug ;
	}

	/*
	 * 获取是否进行数据存储
	 */
	public static boolean getIsCacheData() {
		return FConstants.isCacheData;
	}

	
	public static void setHeader(HashMap<String, String> header) {
		// A null or empty map adds nothing and leaves earlier headers in place.
		if (null == header || header.isEmpty()) {
			return;
		}
		Set<String> keys = header.keySet();
		Iterator<String> it = keys.iterator();

		while (it.hasNext()) {
			String key = it.next();
			// Added to the shared client, so every later request carries this header.
			asyncHttpClient.addHeader(key, header.get(key));
		}
	}

	/**
	 * execute http get request with charset
	 * @param context
	 * @param url
	 * @param charset
	 * @param listener
	 */
	public static void executeGetWithCharset(Context context, String url, String charset, final HttpUiListener listener){
		
		 // No parameters, offline check or caching here: only the body is decoded with the given
		 // charset.
		 asyncHttpClient.get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            	if (responseBody!=null){
					try {
						String result;
						 // An unknown charset name throws UnsupportedEncodingException, which is
						 // reported below as a connection error.
						 result = new String(responseBody,charset);
						 listener.onSuccess(result);
					} catch (UnsupportedEncodingException e) {
						 e.printStackTrace();
						listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
					}
            	
					}else{
            		listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            	}
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
            	// HTTP error statuses land here, too, and cannot be told apart from network
            	// failures.
            	listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
		});
		
	}
	/**
	 * execute http get request
	 * @param context
	 * @param url
	 * @param params
	 * @param charset
	 * @param return_data_when_noNetwork  
	 * @param cache_time
	 * @param listener
	 */
	public static void executeGetWithCharset(Context context, String url, Map<String, String> params,
			final String charset,final boolean return_data_when_noNetwork, long cache_time, final HttpUiListener listener){
		final long cache_timeDefault = cache_time;
		// The cache key joins the URL and the JSON text of params, so the same URL with different
		// parameters uses separate entries.
		final String mMethodsJson = url +  FrameJsonUtils.toJson(params);
		//判断是否有网络
		if(NetworkUtils.isNotConnected(context)){
			// Offline results are delivered at once on the calling thread, without going through
			// the client.
			if(return_data_when_noNetwork){
				// Whatever the cache holds for this key, possibly nothing, goes straight to
				// onSuccess.
				String strCache = LCSCacheManager.getContentCache(context,mMethodsJson);
				listener.onSuccess(strCache);
			}else{
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_NONE.getCode(),NetworkErrorCode.NET_CONNECTION_NONE.getDescription());
			}
		}else{
			// Null or empty params send no query parameters.
			RequestParams requestParams = null;
			if (params != null && !params.isEmpty()) {
				requestParams = new RequestParams(params);
			}
			// Recorded before the request starts, so these fields describe the latest GET attempt
			// even if it later fails.
			retryRequestOldUrl =  mMethodsJson;
			retryRequestOldTime = System.currentTimeMillis();
			asyncHttpClient.get(context, url, requestParams, new AsyncHttpResponseHandler() {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	            	if (responseBody!=null){
						try {
							String result;
							 // For example, GBK bytes decoded with charset "GBK" become the string
							 // passed on.
							 result = new String(responseBody,charset);
							 listener.onSuccess(result);
							// cache_time only acts as an on-switch here: any value above 0 allows
							// storing, and the value itself is not passed on. Storing happens
							// after the listener returns, so an exception thrown by the listener
							// means nothing is stored.
							if (cache_timeDefault>0&&return_data_when_noNetwork&&HttpUtil.getIsCacheData())
								LCSCacheManager.setContentCache(context,result,mMethodsJson);	
						} catch (UnsupportedEncodingException e) {
							 e.printStackTrace();
							listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
						}
	            	
						}else{
	            		listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
	            	}
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
	                                  Throwable error) {
	            	listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
	            }
			});
		}
		
	}
	
	/**
	 * execute http get request
	 * @param context
	 * @param url
	 * @param params
	 * @param return_data_when_noNetwork  
	 * @param cache_time
	 * @param listener
	 */
	public static void executeGet(Context context, String url, Map<String, String> params,
			final boolean return_data_when_noNetwork, long cache_time, final HttpUiListener listener){
		// Defaults the charset to UTF-8.
		executeGetWithCharset(context, url, params, encoding, return_data_when_noNetwork, cache_time, listener);
	}
	/**
	 * execute http get request 
	 * @param context
	 * @param url
	 * @param return_data_when_noNetwork
	 * @param cache_time
	 * @param listener
	 */
	public static void executeGet(Context context, String url,
			final boolean return_data_when_noNetwork, long cache_time, final HttpUiListener listener){
		// Passes null params, so the cache key is the URL plus the JSON text of null.
		executeGet(context, url,null, return_data_when_noNetwork, cache_time, listener);
	}
	
	/**
	 * execute http post request 
	 * @param context
	 * @param url
	 * @param params
	 * @param listener
	 */
	public static void executePost(Context context, String url,
			HashMap<String, String> params, final HttpUiListener listener) {
		// No connectivity check or caching: POST results always come from the network.
		RequestParams requestParams = null;
		if (params != null && !params.isEmpty()) {
			requestParams = new RequestParams(params);
		}
			// TextHttpResponseHandler decodes the body as UTF-8 before the callbacks below run.
			asyncHttpClient.post(context, url, requestParams, new TextHttpResponseHandler(encoding) {
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, String responseString) {
	            	if (responseString!=null)
						 listener.onSuccess(responseString);
					else
	            		listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
	            }
	            @Override
	            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
	            	// As with GET, any failure is reported as NET_CONNECTION_ERROR, and the status
	            	// code and body are dropped.
	            	listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
	            }
			});
	
	}


	public static void cancelHttpRequest(Context context, boolean mayInterruptIfRunning) {
		// Cancels only the requests started with this same Context.
		asyncHttpClient.cancelRequests(context, mayInterruptIfRunning);
	}

	/**
	 * cancel all http requests
	 * @param mayInterruptIfRunning
	 */
	public static void cancelAllHttpRequest(boolean mayInterruptIfRunning) {
		// Cancels requests for every context on the shared client, including ones started by other
		// screens.
		asyncHttpClient.cancelAllRequests(mayInterruptIfRunning);
	}

}
