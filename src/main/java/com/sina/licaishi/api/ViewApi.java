/*
 * Wraps order, package and praise endpoints of the wealth API. Each is sent as a GET through
 * HttpUtil, with ApiUtil.getCommenParams() copied into its parameter map. Each reply is checked
 * with ApiUtil.isSucc. On success the listener gets null, the data string, a parsed
 * VMPkgChargeModel or the whole raw reply, depending on the call. Server failures forward code and
 * msg, while exceptions and transport errors are reported as NET_CONNECTION_ERROR.
 */
package com.sina.licaishi.api;

import android.content.Context;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.model.VMPkgChargeModel;

import java.util.HashMap;

import org.json.JSONObject;

public class ViewApi {
    /***
     * 解锁观点
     */
    public static void unLockView(Context context, String type, String relation_id, String amount, String return_content, final LCSUiListener listener) {
        // type, relation_id, amount and return_content are put as given, with no validation here.
        HashMap<String, String> params = new HashMap(ApiUtil.getCommenParams());
        params.put("type", type);
        params.put("relation_id", relation_id);
        params.put("amount", amount);
        params.put("return_content", return_content);
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/createOrders", params, false, 120000L, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // Success carries no payload: the listener receives null and learns only
                        // that the server accepted the order.
                        listener.onSuccess(null);
                    } else {
                        // getInt throws if the reply lacks an integer code, so such a failure ends
                        // in the catch as a connection error.
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                // The transport's errorCode and reason are discarded; callers only see
                // NET_CONNECTION_ERROR.
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * Sends the same endpoint and parameters as unLockView, but hands the caller the data string
     * instead of null.
     */
    public static void getpkgPayUrl(Context context, String type, String relation_id, String amount, String return_content, final LCSUiListener listener) {
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        maps.put("type", type);
        maps.put("relation_id", relation_id);
        maps.put("amount", amount);
        maps.put("return_content", return_content);
        // Unlike the other calls in these APIs, this passes 0L rather than 120000L as the long
        // argument to executeGet.
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/createOrders", maps, false, 0L, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        String url = json.optString("data");
                        // optString returns an empty string when data is absent, so a missing or
                        // empty data field is reported as NET_CONNECTION_EMPTY.
                        if (url != null && url.length() > 0) {
                            listener.onSuccess(url);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 服务详情
     */
    public static void getPackageChargeInfo(Context context, String pkg_id, final LCSUiListener listener) {
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        maps.put("pkg_id", pkg_id);
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/packageChargeInfo", maps, false, 120000L, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        JSONObject data = json.optJSONObject("data");
                        // data is null when the reply has no data object, so toString() throws and
                        // the catch reports a connection error. A null parse result gives
                        // NET_CONNECTION_EMPTY.
                        VMPkgChargeModel pkg = (VMPkgChargeModel) FrameJsonParse.parserJson2Object(data.toString(), VMPkgChargeModel.class);
                        if (pkg != null) {
                            listener.onSuccess(pkg);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void viewPraise(Context context, int type, String v_id, final LCSUiListener listener) {
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        // The int type is sent as its decimal string, for example type=1 sends "1".
        maps.put("type", String.valueOf(type));
        maps.put("v_id", v_id);
        HttpUtil.executeGet(context, "http://api.wealth.example/api/viewPraise", maps, false, 120000L, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // The whole reply text, not just its data field, is handed to the
                        // listener, so callers must parse it again to read any field.
                        listener.onSuccess(response);
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            @Override
            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

}
