/*
 * Wraps the question-and-answer endpoints of the wealth API as static, callback-style calls. Each
 * method builds a parameter map and sends it through HttpUtil as a GET or a POST. The common
 * params from ApiUtil.getCommenParams() go into the map, or, for POSTs, into the URL query string.
 * The reply is then turned into a single success or failure call on the caller's LCSUiListener. A
 * reply succeeds only when ApiUtil.isSucc accepts the parsed JSON; otherwise the server's code and
 * msg are forwarded. Parse exceptions and transport failures both become NET_CONNECTION_ERROR, so
 * the transport's own code and reason never reach the caller.
 */
package com.sina.licaishi.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.loopj.android.http.RequestParams;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.QuestionModel;

import java.util.HashMap;

import org.json.JSONObject;

public class QuestionApi {
    public static void getAskPayUrl(Context context, String id, final LCSUiListener listener) {
        // Copying the common params into a new HashMap keeps the puts below from altering the map
        // that getCommenParams returns. type is fixed at "11" and relation_id carries the caller's
        // id.
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        maps.put("type", "11");
        maps.put("relation_id", id);
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/ordersPayUrl", maps, false, 120000L, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // The data field is read as a string and passed to the listener unparsed.
                        String url = json.optString("data");
                        if (url != null) {
                            listener.onSuccess(url);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // getInt throws when the reply has no integer code. The catch below then
                        // reports NET_CONNECTION_ERROR instead of the server's failure.
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    // Exceptions from JSON parsing land here, and so does one thrown by
                    // listener.onSuccess itself, in which case the listener receives onFailure
                    // after onSuccess.
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            // The transport's errorCode and reason are discarded, so every transport failure
            // reaches the caller as NET_CONNECTION_ERROR.
            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void answersave(Context context, String q_id, String content, String content_pay, String tag_id, String is_q_add, String select_ind_id, final LCSUiListener listener) {
        // The body map starts empty here, so the common params travel only in the query string
        // built from rps below.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("q_id", q_id);
        // Null or empty content, content_pay and tag_id are sent as empty strings, so those keys
        // are always present. is_q_add and select_ind_id are put exactly as given.
        params.put("content", TextUtils.isEmpty(content) ? "" : content);
        params.put("content_pay", TextUtils.isEmpty(content_pay) ? "" : content_pay);
        params.put("tag_id", TextUtils.isEmpty(tag_id) ? "" : tag_id);
        params.put("is_q_add", is_q_add);
        params.put("select_ind_id", select_ind_id);
        // RequestParams.toString() renders the common params as an encoded key=value query string,
        // which is appended after the endpoint's '?'.
        RequestParams rps = new RequestParams(ApiUtil.getCommenParams());
        HttpUtil.executePost(context, "http://api.wealth.example/admin/apic1/answersave?" + rps.toString(), params, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // Only success is signalled with true; nothing in the reply beyond the
                        // isSucc check is read.
                        listener.onSuccess(true);
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void getQuestionDetail(Context context, String q_id, final LCSUiListener listener) {
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        maps.put("q_id", q_id);
        HttpUtil.executeGet(context, "http://api.wealth.example/admin/apic1/questionDetail", maps, false, 120000L, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // A reply without a data object makes optJSONObject return null, so
                        // toString() throws and the catch reports a connection error. A null
                        // result from the parser gives NET_CONNECTION_EMPTY instead.
                        AskModel model = (AskModel) FrameJsonParse.parserJson2Object(json.optJSONObject("data").toString(), AskModel.class);
                        if (model != null) {
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // optInt yields 0 when code is missing, so a failed reply without a code
                        // is still reported as the server's failure, with code 0, rather than
                        // falling into the catch.
                        listener.onFailure(json.optInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void askScore(Context context, String q_id, String score, String reason, final LCSUiListener listener) {
        // The caller's q_id is sent under the key ans_id. The common params appear both in this
        // body map and, through rps, in the query string.
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        maps.put("ans_id", q_id);
        maps.put("score", score);
        maps.put("reason", reason);
        RequestParams rps = new RequestParams(ApiUtil.getCommenParams());
        HttpUtil.executePost(context, "http://api.wealth.example/apic1/askScore?" + rps.toString(), maps, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        listener.onSuccess(true);
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void unlockPayQuestion(Context context, String q_id, final LCSUiListener listener) {
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        maps.put("q_id", q_id);
        HttpUtil.executeGet(context, "http://api.wealth.example/apic1/unlockPayQuestion", maps, false, 120000L, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // opt returns the data value unconverted, so the listener may receive a
                        // JSONObject, JSONArray, string, number or null when data is absent.
                        listener.onSuccess(json.opt("data"));
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void answerUnlock(Context context, String q_id, final LCSUiListener listener) {
        HashMap<String, String> maps = new HashMap(ApiUtil.getCommenParams());
        maps.put("q_id", q_id);
        // The POST body holds q_id plus the common params, and the common params are repeated in
        // the query string.
        RequestParams rps = new RequestParams(ApiUtil.getCommenParams());
        HttpUtil.executePost(context, "http://api.wealth.example/apic1/answerUnlock?" + rps.toString(), maps, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // A missing data object and a missing a_content_pay key both leave
                        // a_content_pay as an empty string, so onSuccess here always gets a
                        // non-null String.
                        JSONObject data = json.optJSONObject("data");
                        String a_content_pay = "";
                        if (data != null) {
                            a_content_pay = data.optString("a_content_pay");
                        }
                        listener.onSuccess(a_content_pay);
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void askSaveAdd(Context context, String q_id, String content, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap(ApiUtil.getCommenParams());
        params.put("q_id", q_id);
        params.put("content", content);
        RequestParams rps = new RequestParams(ApiUtil.getCommenParams());
        HttpUtil.executePost(context, "http://api.wealth.example/apic1/askSaveAdd?" + rps.toString(), params, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        JSONObject data = json.optJSONObject("data");
                        // If the reply lacks a data object, data is null and this call throws, so
                        // the caller gets NET_CONNECTION_ERROR. Otherwise q_add_id is passed on as
                        // a string, empty when the key is absent.
                        listener.onSuccess(data.optString("q_add_id"));
                    } else {
                        listener.onFailure(json.getInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void askSave(Context context, String p_uid, String ind_id, String content, String tags, boolean is_anonymous, final LCSUiListener listener) {
        // Only the fields below go in the body; the common params go in the query string. p_uid is
        // omitted when null or empty and tags only when null, while ind_id and content are always
        // put.
        HashMap<String, String> params = new HashMap();
        params.put("ind_id", ind_id);
        if (!TextUtils.isEmpty(p_uid)) {
            params.put("p_uid", p_uid);
        }
        params.put("content", content);
        if (tags != null) {
            params.put("tags", tags);
        }
        // The flag is encoded as a digit string: is_anonymous=true sends "1" and false sends "0".
        if (is_anonymous) {
            params.put("is_anonymous", "1");
        } else {
            params.put("is_anonymous", "0");
        }

        RequestParams rps = new RequestParams(ApiUtil.getCommenParams());
        HttpUtil.executePost(context, "http://api.wealth.example/apic1/askSavePrice?" + rps.toString(), params, new HttpUiListener() {
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (ApiUtil.isSucc(json)) {
                        // The data object is parsed into a QuestionModel. A missing data object
                        // throws into the catch, and a null parse result reports
                        // NET_CONNECTION_EMPTY.
                        QuestionModel model = (QuestionModel) FrameJsonParse.parserJson2Object(json.optJSONObject("data").toString(), QuestionModel.class);
                        if (model != null) {
                            listener.onSuccess(model);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // As in getQuestionDetail, optInt reports a missing code as 0 instead of
                        // throwing.
                        listener.onFailure(json.optInt("code"), json.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }


            }

            public void onFailure(int errorCode, String reason) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }
}
