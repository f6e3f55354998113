/*
 * Sends broker-related requests and turns each JSON reply into a callback on the caller's
 * listener. Each method starts from ApiUtil's common parameters and either sends them with a GET,
 * or, for a POST, appends them to the URL as a query string while the body carries only that
 * call's own fields. Each reply goes through ApiUtil.isSucc. On success the listener gets a parsed
 * model, the response code or a string. A non-zero code is passed on with the server's "msg".
 * Parse errors become NET_CONNECTION_EMPTY and transport failures become NET_CONNECTION_ERROR.
 */
package com.sina.licaishi.api;

import android.content.Context;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.loopj.android.http.RequestParams;
import com.sina.licaishi.model.BrokerModel;
import com.sina.licaishi.model.VMBrokerModel;
import com.sina.licaishi.model.VMMyBrokerModel;

import java.util.HashMap;

import org.json.JSONObject;

public class BrokerApi {
	
	/**
	 * Copies the common parameters into a fresh map and adds the page as a string, so page 3 is
	 * sent as "3".
	 */
	public static void getBrokerList(Context context,int page, final LCSUiListener listener){
		HashMap<String, String> params = new HashMap<String, String>(ApiUtil.getCommenParams());
		params.put("page", page+"");
		HttpUtil.executeGet(context, "http://api.example/apic1/brokerList", params, false ,0, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					// Any parse error, including a body that is not JSON, lands in the catch below
					// and is reported as NET_CONNECTION_EMPTY.
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						// If "data" is absent or not an object, optJSONObject returns null and
						// toString throws, which the catch reports as NET_CONNECTION_EMPTY. A null
						// result from the parser is reported the same way.
						VMBrokerModel model = (VMBrokerModel) FrameJsonParse.parserJson2Object(jsonObj.optJSONObject("data").toString(), VMBrokerModel.class);
						if(model != null){
							listener.onSuccess(model);
						}else{
							listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
						}
					}else{
						// This branch is reached only when "code" is present, numeric and
						// non-zero, because isSucc treats a missing or non-numeric code as 0;
						// getInt therefore finds the key here.
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				// The transport's own error code and message are dropped, and the caller receives
				// NET_CONNECTION_ERROR instead.
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}
	
	/**
	 * Follows the same flow as getBrokerList with no extra parameters, parsing "data" into
	 * VMMyBrokerModel with the same null check.
	 */
	public static void getMyBrokerList(Context context, final LCSUiListener listener){
		HashMap<String, String> params = new HashMap<String, String>(ApiUtil.getCommenParams());
		HttpUtil.executeGet(context, "http://api.example/apic1/myBrokerList", params, false ,0, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						VMMyBrokerModel model = (VMMyBrokerModel) FrameJsonParse.parserJson2Object(jsonObj.optJSONObject("data").toString(), VMMyBrokerModel.class);
						if(model != null){
							listener.onSuccess(model);
						}else{
							listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
						}
					}else{
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}
	
	/**
	 * Sends the phone number with the common parameters. On success the listener receives the
	 * response code, which isSucc has just shown to be 0.
	 */
	public static void getValidCode(Context context, String phone, final LCSUiListener listener){
		HashMap<String, String> params = new HashMap<String, String>(ApiUtil.getCommenParams());
		params.put("phone", phone);
		HttpUtil.executeGet(context, "http://api.example/apic1/sendcode", params, false ,0, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						// If the listener's onSuccess throws, the catch below also calls
						// onFailure, so the listener can receive both callbacks for one reply.
						listener.onSuccess(jsonObj.getInt("code"));
					}else{
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}
	
	/**
	 * Has the same shape as getValidCode but sends both the SMS code and the phone; success again
	 * reports code 0.
	 */
	public static void toValidateCode(Context context, String sms_code, String phone, final LCSUiListener listener){
		HashMap<String, String> params = new HashMap<String, String>(ApiUtil.getCommenParams());
		params.put("sms_code", sms_code);
		params.put("phone", phone);
		HttpUtil.executeGet(context, "http://api.example/apic1/savePhone", params, false ,0, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						listener.onSuccess(jsonObj.getInt("code"));
					}else{
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}
	
	/**
	 * 返回新的理财师信息
	 * @param context
	 * @param broker_u_id
	 * @param listener
	 */
	public static void getNewMyBrokerStatus(Context context , String broker_u_id,final LCSUiListener listener){
		// Only broker_u_id travels in the POST body. The common parameters go into the URL query
		// built by RequestParams.toString(), so the server receives both sets.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("broker_u_id", broker_u_id);
		RequestParams requestParams = new RequestParams(ApiUtil.getCommenParams());
		// The literal ends in "?" so the encoded pairs follow it directly, for example
		// myBrokerInfo?fr=lcs_client&channel=sina_android&…, in whatever order the map yields.
		HttpUtil.executePost(context, "http://api.example/apic1/myBrokerInfo?" + requestParams.toString(), params, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						BrokerModel model = (BrokerModel) FrameJsonParse.parserJson2Object(jsonObj.optJSONObject("data").toString(), BrokerModel.class);
						if(model != null){
							listener.onSuccess(model);
						}else{
							listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
						}
					}else{
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}
	
	/**
	 * 设置自选状态
	 * @param context
	 * @param type
	 * @param broker_id
	 * @param listener
	 */
	public static void updateMyBrokerStatus(Context context , int type,String broker_id,final LCSUiListener listener){
		// type is sent as its decimal string, so 1 becomes "1". As in getNewMyBrokerStatus, the
		// common parameters travel in the query string rather than the body.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type+"");
		params.put("broker_id", broker_id);
		RequestParams requestParams = new RequestParams(ApiUtil.getCommenParams());
		HttpUtil.executePost(context, "http://api.example/apic1/brokerUserSave?" + requestParams.toString(), params, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						listener.onSuccess(jsonObj.getInt("code"));
					}else{
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}
	
	/**
	 * 上报券商登录记录
	 * @param context
	 * @param channel
	 * @param broker_uid
	 * @param listener
	 */
	public static void brokerLoginHis(Context context,String channel,String broker_uid, final LCSUiListener listener){
		// Because the map starts as a copy of the common parameters, putting "channel" replaces
		// "sina_android" with the caller's value for this request only.
		HashMap<String, String> params = new HashMap<String, String>(ApiUtil.getCommenParams());
		params.put("channel", channel);
		params.put("broker_uid", broker_uid);
		HttpUtil.executeGet(context, "http://api.example/apic1/brokerLoginHis", params, false ,0, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						listener.onSuccess(jsonObj.getInt("code"));
					}else{
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}
	
	/**
	 * 获取真实的跳转交易url
	 * @param context
	 * @param opt
	 * @param symbol
	 * @param p_uid
	 * @param listener
	 */
	public static void brokerTrade(Context context,int opt,String symbol, String p_uid, final LCSUiListener listener){
		// The body carries opt, symbol and p_uid, and the common parameters are appended to the
		// URL as in the other POST calls.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("opt", opt+"");
		params.put("symbol", symbol);
		params.put("p_uid", p_uid);
		RequestParams requestParams = new RequestParams(ApiUtil.getCommenParams());
		HttpUtil.executePost(context, "http://api.example/apic1/brokerTrade?" + requestParams.toString(), params, new HttpUiListener() {
			
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					if(ApiUtil.isSucc(jsonObj)){
						// Unlike the other calls, "data" is read with getString and parsed again,
						// so a missing "data" or "trade_url" throws a JSONException that becomes
						// NET_CONNECTION_EMPTY. On success the listener receives the URL string
						// itself.
						JSONObject data = new JSONObject(jsonObj.getString("data"));
						listener.onSuccess(data.getString("trade_url"));
					}else{
						listener.onFailure(jsonObj.getInt("code"), jsonObj.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				// A transport failure is again reduced to NET_CONNECTION_ERROR, whatever code and
				// message the HTTP layer supplied.
				listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
			}
		});
	}

}
