/*
 * Wraps search-related GET endpoints of the wealth API. Each method copies
 * ApiUtil.getCommenParams() into a new map, adds paging and filter values, and calls
 * HttpUtil.executeGet. It then parses the reply's data object into a model for the LCSUiListener.
 * Replies that fail ApiUtil.isSucc forward the server's code and msg, while parse exceptions and
 * transport failures are reported as NET_CONNECTION_ERROR.
 */
package com.sina.licaishi.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.sina.licaishi.model.VMTopicModel;
import com.sina.licaishi.model.VMUserModel;

import java.util.HashMap;

import org.json.JSONObject;

public class SearchApi {
    /**
     * 热点话题
     */
    public static void getHotTopic(Context context, int page, int pagesize, String ind_id, final LCSUiListener listener) {
        // Copying the common params keeps the filter and paging puts below out of the map that
        // getCommenParams returns.
        HashMap<String, String> params = new HashMap(ApiUtil.getCommenParams());
        // ind_id is sent only when it is neither null nor empty, so an empty filter leaves the key
        // out of the request entirely.
        if (!TextUtils.isEmpty(ind_id)) {
            params.put("ind_id", ind_id);
        }
        // Paging values are sent as decimal strings, for example page=2 and pagesize=20 become "2"
        // and "20". No range check is made here, so zero or negative values go out unchanged.
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/recHotTopics", params, false, 120000L, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // A reply without a data object makes toString() throw, and the catch
                        // turns that into a connection error. A null parse result gives
                        // NET_CONNECTION_EMPTY instead.
                        VMTopicModel model = (VMTopicModel) FrameJsonParse.parserJson2Object(json.optJSONObject("data").toString(), VMTopicModel.class);
                        if (model != null) {
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // optInt gives 0 for a missing code. The two search methods below use
                        // getInt instead, which throws and ends in the catch.
                        listener.onFailure(json.optInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            @Override
            public void onFailure(int errorCode, String reason) {
                // The transport's own errorCode and reason are dropped in favour of
                // NET_CONNECTION_ERROR.
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 搜索查询策略师
     */
    public static void searchLastedAnswerPlanner(Context context, String keyword, int page, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap(ApiUtil.getCommenParams());
        // The keyword is sent unchanged under the key s, and the page size is fixed at "15". page
        // is the caller's value as a string, for example page=3 sends "3".
        params.put("s", keyword);
        params.put("page", String.valueOf(page));
        params.put("num", "15");
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/searchLastedAnswerPlanner", params, false, 120000L, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // The data object is parsed into a VMUserModel. A missing data object
                        // throws into the catch, and a null parse result reports
                        // NET_CONNECTION_EMPTY.
                        VMUserModel model = (VMUserModel) FrameJsonParse.parserJson2Object(json.optJSONObject("data").toString(), VMUserModel.class);
                        if (model != null) {
                            listener.onSuccess(model);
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
     * 搜索查询策略师
     */
    public static void searchExpertPlanner(Context context, String keyword, int page, final LCSUiListener listener) {
        // Same parameters and reply handling as searchLastedAnswerPlanner, including the fixed
        // page size of 15; only the endpoint differs.
        HashMap<String, String> params = new HashMap(ApiUtil.getCommenParams());
        params.put("s", keyword);
        params.put("page", String.valueOf(page));
        params.put("num", "15");
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/searchExpertPlanner", params, false, 120000L, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        VMUserModel model = (VMUserModel) FrameJsonParse.parserJson2Object(json.optJSONObject("data").toString(), VMUserModel.class);
                        if (model != null) {
                            listener.onSuccess(model);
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

}
