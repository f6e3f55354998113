/*
 * Wraps the app's HTTP endpoints as static calls. Each builds a query map, hands one GET to
 * HttpUtil and turns the reply into a model or an error for an LCSUiListener. Most methods start
 * from ApiUtil.getCommenParams and add their own keys. Their callback parses the body with
 * org.json, checks ApiUtil.isSucc, then maps data with FrameJsonParse or Gson. Callers learn the
 * outcome only through listener.onSuccess, whose payload type differs per method, or
 * listener.onFailure with a code and message: server rejections pass their code and msg through,
 * while transport and parse errors mostly collapse to NET_CONNECTION_ERROR and empty results to
 * NET_CONNECTION_EMPTY. A few calls take another path: the suggestion lookups and the quote feed
 * parse plain text, the cookie exchange checks its own retcode and stores the result through
 * LcsUtil, and the launch ping ignores its reply.
 */
package com.sina.licaishi.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.deviceidjnisdk.DeviceId;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.model.AlertAskModel;
import com.sina.licaishi.model.CookieModel;
import com.sina.licaishi.model.IndustryModel;
import com.sina.licaishi.model.MsgModel;
import com.sina.licaishi.model.OptionalModel;
import com.sina.licaishi.model.StockHqModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.model.VMHomeModel;
import com.sina.licaishi.model.VMHotWordMode;
import com.sina.licaishi.model.VMSearchModel;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.VersionModel;
import com.sina.licaishi.util.AppEnvironment;
import com.sina.licaishi.util.LcsUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so the methods can be called in any order and any number of times; each reports
 * back only through the listener it was given.
 */
public class CommenApi {

    /**
     * 获取所有提醒
     */
    public static void getAllAlert(Context context, final LCSUiListener listener) {
        // Copies the common parameters into a new HashMap, so keys added by methods that follow
        // this pattern go into the copy, not into the map getCommenParams returned; this method
        // adds none.
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        HttpUtil.executeGet(context, "http://finance.example/apic1/getAllAlert", params, false, 0, new HttpUiListener() {

            @Override
            public void onSuccess(String response) {
                // Response handling here is the shape most methods below share: parse the body,
                // check isSucc, validate data, then make one listener call.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (ApiUtil.isSucc(jsonObject)) {
                        JSONObject jsonObjData = jsonObject.optJSONObject("data");
                        // A missing data key, a non-object value (optJSONObject gives null) and an
                        // empty {} all count as no content, so the caller sees
                        // NET_CONNECTION_EMPTY rather than an empty object.
                        if (jsonObjData == null || jsonObjData.length() <= 0){
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }else {
                            // Hands the raw data object over without mapping it to a model, so the
                            // caller reads its keys itself.
                            listener.onSuccess(jsonObjData);
                        }
                    } else {
                        // Server-side rejection forwards the server's own code and msg; optInt
                        // yields 0 when code is absent.
                        listener.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; a malformed body is reported with the
                    // generic connection error pair.
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                // Transport failures drop HttpUtil's errocode and errorInfo and report the fixed
                // NET_CONNECTION_ERROR pair instead, as most methods in this class do.
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 上报推送通道id
     */
    public static void noticeServicePushConnected(Context context, String id, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        // channel_type is fixed at 2 for this call, and the caller's id goes in unchanged as
        // channel_id.
        params.put("channel_type", "2");
        params.put("channel_id", id);
        // Unlike getAllAlert's 0, this call passes 120 * 1000 = 120000 as the fifth argument to
        // executeGet; that value recurs in most calls below.
        HttpUtil.executeGet(context, "http://finance.example/apic1/saveMessageChannelUser", params, false, 120 * 1000, new HttpUiListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (ApiUtil.isSucc(jsonObject)) {
                        // Only success matters to the caller: the payload is the constant true and
                        // any data in the reply is ignored.
                        listener.onSuccess(true);
                    } else {
                        listener.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                    }

                } catch (Exception e) {
                    // This catch takes any Exception, wider than getAllAlert's JSONException, so
                    // any runtime error in the block above also ends as NET_CONNECTION_ERROR.
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 获取app版本信息等
     */
    public static void getAppVersion(Context context, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        // app_code, terminal and channel are fixed strings sent with every version request.
        params.put("app_code", "licaishi");
        params.put("terminal", "1");
        params.put("channel", "sina_android");
        HttpUtil.executeGet(context, "http://finance.example/apic1/appInfo", params, false, 120 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (ApiUtil.isSucc(jo)) {
                        // If data is missing, optJSONObject returns null and toString() throws;
                        // the catch below turns that into NET_CONNECTION_ERROR.
                        VersionModel versionInfo = (VersionModel) FrameJsonParse.parserJson2Object(jo.optJSONObject("data").toString(), VersionModel.class);
                        if (null != versionInfo) {
                            listener.onSuccess(versionInfo);
                        } else {
                            // A null parse result reports the connection error code but keeps the
                            // server's msg, whereas the other model calls here report
                            // NET_CONNECTION_EMPTY in this case.
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), jo.optString("msg"));
                        }
                    } else {
                        // getInt, not optInt: a failure reply without a numeric code throws
                        // JSONException here, so the caller gets NET_CONNECTION_ERROR instead of
                        // code 0.
                        listener.onFailure(jo.getInt("code"), jo.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 获取热词推荐主题
     */
    public static void recTopics(Context context, String ind_id, final int page, final int num, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        // Only null leaves ind_id out; an empty string is still sent, unlike searchNew, which
        // skips empty values with TextUtils.isEmpty.
        if (ind_id != null) {
            params.put("ind_id", ind_id);
        }
        // page and num are sent exactly as given; no default is applied here, unlike searchNew's
        // num.
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(num));
        HttpUtil.executeGet(context, "http://finance.example/apic1/recTopics", params, false, 120 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (ApiUtil.isSucc(jo)) {
                        // The whole data object maps to VMHotWordMode; a missing data object fails
                        // through the catch as NET_CONNECTION_ERROR, while a null mapping result
                        // reports NET_CONNECTION_EMPTY.
                        VMHotWordMode vmHotWordMode = (VMHotWordMode) FrameJsonParse.parserJson2Object(jo.optJSONObject("data").toString(), VMHotWordMode.class);
                        if (vmHotWordMode != null) {
                            listener.onSuccess(vmHotWordMode);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        listener.onFailure(jo.getInt("code"), jo.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 新的搜索
     */
    public static void searchNew(Context context, String keyword, final int page, int num, String ind_id, final int type, String trimExt, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        // The search keyword goes in under the key s, unmodified.
        params.put("s", keyword);
        params.put("page", String.valueOf(page));
        // num 0 means the default page size: a call with num 0 sends num=15; any other value,
        // negatives included, is sent unchanged.
        if (num == 0) {
            num = 15;
        }
        params.put("num", String.valueOf(num));
        if (!TextUtils.isEmpty(ind_id)) {
            params.put("ind_id", ind_id);
        }
        params.put("t", String.valueOf(type));
        // trim_ext is put even when trimExt is null or empty.
        params.put("trim_ext", trimExt);
        HttpUtil.executeGet(context, "http://finance.example/apic1/searchNew", params, false, 0, new HttpUiListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (ApiUtil.isSucc(jsonObject)) {
                        // type chooses which part of data is parsed, and so which model class the
                        // listener receives: 2 reads data.ask into VMAskMode, 1 reads data.view
                        // into VMViewMode, and any other value maps all of data to VMSearchModel.
                        // The caller must cast the payload to match the type it requested.
                        if (type == 2) {
                            // If data or data.ask is absent, the chained optJSONObject yields null
                            // and toString() throws, which the catch reports as
                            // NET_CONNECTION_ERROR rather than as empty.
                            VMAskMode vmAskListMode = (VMAskMode) FrameJsonParse.parserJson2Object(jsonObject.optJSONObject("data").optJSONObject("ask").toString(), VMAskMode.class);
                            if (null != vmAskListMode) {
                                listener.onSuccess(vmAskListMode);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else if (type == 1) {
                            VMViewMode vmViewListMode = (VMViewMode) FrameJsonParse.parserJson2Object(jsonObject.optJSONObject("data").optJSONObject("view").toString(), VMViewMode.class);
                            if (null != vmViewListMode) {
                                listener.onSuccess(vmViewListMode);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else {
                            VMSearchModel vmSearchModel = (VMSearchModel) FrameJsonParse.parserJson2Object(jsonObject.optJSONObject("data").toString(), VMSearchModel.class);
                            if (null != vmSearchModel) {
                                listener.onSuccess(vmSearchModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        }
                    } else {
                        listener.onFailure(jsonObject.getInt("code"), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 提问提醒
     */
    public static void alertAsk(Context context, final int type, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        params.put("type", String.valueOf(type));
        HttpUtil.executeGet(context, "http://finance.example/api/alertAsk", params, false, 120 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (ApiUtil.isSucc(jo)) {
                        // Missing data throws into the catch as in getAppVersion, but here a null
                        // mapping result reports NET_CONNECTION_EMPTY.
                        AlertAskModel aam = (AlertAskModel) FrameJsonParse.parserJson2Object(jo.optJSONObject("data").toString(), AlertAskModel.class);
                        if (null != aam) {
                            listener.onSuccess(aam);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        listener.onFailure(jo.getInt("code"), jo.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 更改消息状态
     */
    public static void updateMessageStatus(Context context, String msgId, final int isRead, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        // msgId is sent verbatim as msg_ids; it is neither split nor checked here.
        params.put("msg_ids", msgId);
        params.put("is_read", String.valueOf(isRead));
        HttpUtil.executeGet(context, "http://finance.example/api/updateMessageStatus", params, false, 120 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (ApiUtil.isSucc(jo)) {
                        // Success carries only true; server failures below use optInt, so a
                        // missing code arrives as 0.
                        listener.onSuccess(true);
                    } else {
                        listener.onFailure(jo.optInt("code"), jo.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 获取消息列表
     */
    public static void getMessageList(Context context, final int isRead, final String pTime, final String num, final boolean returnDataWhenNoNetwork, String type, final LCSUiListener listener) {
        HashMap<String, String> params = new HashMap<>(ApiUtil.getCommenParams());
        // A null pTime leaves p_time out of the request; num is put even if it is null.
        if (null != pTime) {
            params.put("p_time", pTime);
        }
        params.put("is_read", String.valueOf(isRead));
        params.put("num", num);
        // is_gather is always 0 for this request, and type is added only when non-empty.
        params.put("is_gather", "0");
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // returnDataWhenNoNetwork is passed straight through as the fourth argument and also
        // chooses the fifth: 120 * 1000 = 120000 when true, 0 when false.
        HttpUtil.executeGet(context, "http://finance.example/apic1/getMessageList", params, returnDataWhenNoNetwork,
                returnDataWhenNoNetwork ? 120 * 1000 : 0,
                new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jo = new JSONObject(result);
                            if (ApiUtil.isSucc(jo)) {
                                // data must be a JSON array; if it is missing or an object,
                                // optJSONArray returns null and toString() throws, reported as
                                // NET_CONNECTION_ERROR. The anonymous TypeToken keeps the generic
                                // List<MsgModel> type for the parser.
                                List<MsgModel> tempList = (List<MsgModel>) FrameJsonParse.parserJson2Object(jo.optJSONArray("data").toString(), new TypeToken<List<MsgModel>>() {
                                }.getType());
                                // An empty array is treated as no content, so a page with no
                                // messages arrives as NET_CONNECTION_EMPTY rather than an empty
                                // list.
                                if (null != tempList && !tempList.isEmpty()) {
                                    listener.onSuccess(tempList);
                                } else {
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }
                            } else {
                                listener.onFailure(jo.getInt("code"), jo.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errocode, String errorInfo) {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                });
    }

    /**
     * 获取搜索股票建议
     */
    public static void getSuggestData(Context context, String keyword, final LCSUiListener listener) {
        // Plain-text lookup outside the common-parameter API: the keyword is concatenated onto the
        // URL as is, and the GBK charset is passed with the request.
        HttpUtil.executeGetWithCharset(context, "http://stock-lookup.example/suggest/type=11,12,13,21,22,23,24,25,26,31,33,32,41,86,87&name=suggestData&key=" + keyword, "GBK", new HttpUiListener() {

            @Override
            public void onSuccess(String result) {
                // Replies of 20 characters or fewer count as empty before any parsing.
                if (result != null && result.length() > 20) {
                    int startIndex = result.indexOf("suggestData=\"");
                    // endIndex is the first quote-semicolon pair anywhere in the body; it is not
                    // searched for after startIndex.
                    int endIndex = result.indexOf("\";");
                    if (startIndex != -1 && endIndex != -1) {
                        // startIndex only confirms the marker is present; the slice starts at the
                        // fixed offset 17 and ends at endIndex, then is split on semicolons. For a
                        // body whose value begins at offset 17 and reads a,b;c,d up to the closing
                        // quote, the listener gets the two-element array a,b and c,d. If endIndex
                        // is below 17, substring throws, and this callback has no catch.
                        String[] splitArray = result.substring(17, endIndex).split(";");
                        // split never returns null, and a slice with no semicolons still yields
                        // one element, so this branch fails only when the slice is nothing but
                        // semicolons: ";;" splits to length 0 because trailing empty pieces are
                        // dropped.
                        if (null != splitArray && splitArray.length > 0) {
                            listener.onSuccess(splitArray);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // A missing marker or terminator is reported as a connection error, unlike
                        // the too-short case, which reports empty.
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                } else {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * Sends the map from getCommenParams directly, without a copy, to the API root path, and
     * expects data to be an array of IndustryModel.
     */
    public static void indList(Context context, final LCSUiListener listener) {
        HttpUtil.executeGet(context, "http://finance.example/api/", ApiUtil.getCommenParams(), false, 120 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (ApiUtil.isSucc(jo)) {
                        List<IndustryModel> tempList = (List<IndustryModel>) FrameJsonParse.parserJson2Object(jo.optJSONArray("data").toString(), new TypeToken<List<IndustryModel>>() {
                        }.getType());
                        // A null or empty list both report NET_CONNECTION_EMPTY; server rejections
                        // use optInt, so a missing code arrives as 0.
                        if (tempList != null && !tempList.isEmpty()) {
                            listener.onSuccess(tempList);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        listener.onFailure(jo.optInt("code"), jo.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 用token换取微博cookie
     */
    public static void getCookie(Context context, final LCSUiListener listener) {
        // Built from scratch without the common params; the access token comes from
        // LcsUtil.getOauthToken.
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", LcsUtil.getOauthToken(context));
        params.put("type", "1");
        // type and domain are fixed, and the domain string is also the key read back out of data
        // below.
        params.put("domain", ".weibo.com");
        // Uses the executeGetWithCharset overload that takes a parameter map, with GBK and the
        // same false and 120000 trailing arguments as most calls here.
        HttpUtil.executeGetWithCharset(context, "https://sso.example/sso/token2cookie", params, "GBK", false, 120 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // This endpoint has its own envelope: success means retcode equals 20000000,
                    // not ApiUtil.isSucc. Any other retcode, including a missing one read as 0,
                    // fails with NET_CONNECTION_ERROR and drops the reply's message.
                    int retcode = jo.optInt("retcode");
                    if (20000000 == retcode) {
                        JSONObject mData = jo.optJSONObject("data");
                        // The raw data JSON is stored before the model is built. A missing data
                        // object throws here, so nothing is stored; but if only the nested domain
                        // object is missing, the cookie info is already stored when the catch
                        // reports NET_CONNECTION_ERROR.
                        LcsUtil.storeCookieInfo(LCSApp.getInstance(), mData.toString());
                        CookieModel model = new CookieModel();
                        // expiretime is read from data itself, while the three cookie values come
                        // from the nested domain object; absent strings become empty through
                        // optString.
                        model.setExpiretime(mData.optLong("expiretime"));
                        JSONObject jobj = mData.optJSONObject(".weibo.com");
                        model.setSUE(jobj.optString("SUE"));
                        model.setSUP(jobj.optString("SUP"));
                        model.setGsid_CTandWM(jobj.optString("gsid_CTandWM"));
                        listener.onSuccess(model);
                    } else {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * Fire-and-forget launch report: it takes no listener and both callbacks are empty, so no
     * caller ever sees whether it succeeded.
     */
    public static void noticeLaunch(Context context) {
        HashMap<String, String> params = new HashMap<>();
        // The device id is sent twice, under uid and new_uid; wm, from and chwm are fixed
        // literals.
        params.put("uid", DeviceId.getDeviceId(context));
        params.put("wm", "wm=c116");
        params.put("from", "8311695012");
        params.put("chwm", "1160_0007");
        String wbId = LcsUtil.getWbId(context);
        // With a non-empty id from LcsUtil.getWbId, ssouid is added and the flag is 1; otherwise
        // ssouid is left out and the flag is 0.
        if (!TextUtils.isEmpty(wbId)) {
            params.put("ssouid", wbId);
            params.put("isweibo", "1");
        } else {
            params.put("isweibo", "0");
        }
        params.put("new_uid", DeviceId.getDeviceId(context));
        // Also sends the OS version from AppEnvironment and the event name launch.
        params.put("sysversion", AppEnvironment.getOsVersion());
        params.put("event", "launch");
        HttpUtil.executeGet(context, "http://stats.example/util/client_dau.json", params, false, 120 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
            }
        });
    }

    public static void addMyStock(Context context, String oper, String name, final LCSUiListener listener) {
        // oper and name are put straight into the map getCommenParams returned; no copy is made
        // here.
        Map<String, String> params = ApiUtil.getCommenParams();
        params.put("oper", oper);
        params.put("name", name);
        HttpUtil.executeGet(context, "http://finance.example/apic1/userOptional", params, false, 0, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    if (ApiUtil.isSucc(jo)) {
                        // The success payload is the String OK, not the Boolean true that the
                        // other write calls here use.
                        listener.onSuccess("OK");
                    } else {
                        listener.onFailure(jo.optInt("code"), jo.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                // Unlike most methods here, HttpUtil's transport error code and message are
                // forwarded unchanged.
                listener.onFailure(errocode, errorInfo);
            }
        });
    }

    public static void getSuggestAData(Context context, String keyword, final LCSUiListener listener) {

        // Same request shape as getSuggestData, but the URL asks only for type 11; the reply is
        // decoded with GBK as well.
        HttpUtil.executeGetWithCharset(context, "http://stock-lookup.example/suggest/type=11&name=suggestData&key=" + keyword, "GBK", new HttpUiListener() {

            @Override
            public void onSuccess(String result) {
                if (result != null && result.length() > 20) {
                    int startIndex = result.indexOf("suggestData=\"");
                    int endIndex = result.indexOf("\";");
                    if (startIndex != -1 && endIndex != -1) {
                        // Same slice rule as getSuggestData: from offset 17 up to the first
                        // quote-semicolon pair, split on semicolons, with the same 20-character
                        // minimum and the same empty-versus-error split.
                        String[] splitArray = result.substring(17, endIndex).split(";");
                        if (null != splitArray && splitArray.length > 0) {
                            listener.onSuccess(splitArray);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                } else {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void getHotStocks(Context context, final LCSUiListener listener) {
        // The common params map is used directly, with no copy.
        Map<String, String> params = ApiUtil.getCommenParams();
        HttpUtil.executeGet(context, "http://finance.example/apic1/hotStocks", params, false, 0, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (ApiUtil.isSucc(jsonObject)) {
                        // getString returns data's JSON text, which Gson parses into strings. An
                        // absent data key throws JSONException; a JSON null makes datas null, and
                        // the size() call then throws. Both reach the catch as
                        // NET_CONNECTION_ERROR.
                        List<String> datas = new Gson().fromJson(jsonObject.getString("data"), new
                                TypeToken<List<String>>() {
                                }.getType());
                        // An empty list is still delivered through onSuccess, so callers handle
                        // size 0 themselves instead of receiving NET_CONNECTION_EMPTY.
                        if (datas.size() > 0) {
                            listener.onSuccess(datas);
                        } else {
                            listener.onSuccess(datas);
                        }
                    } else {
                        listener.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                // Transport errors keep HttpUtil's original code and text.
                listener.onFailure(errocode, errorInfo);
            }
        });
    }

    public static void getMyOptionalList(Context context, final LCSUiListener listener) {
        // Same flow as getHotStocks, with the common params used directly and data mapped to
        // OptionalModel items.
        Map<String, String> params = ApiUtil.getCommenParams();
        HttpUtil.executeGet(context, "http://finance.example/apic1/optionalList", params, false, 0, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (ApiUtil.isSucc(jsonObject)) {
                        // Absent data throws JSONException, and a JSON null data makes datas null
                        // so size() throws; both are reported as NET_CONNECTION_ERROR.
                        List<OptionalModel> datas = new Gson().fromJson(jsonObject.getString("data"), new
                                TypeToken<List<OptionalModel>>() {
                                }.getType());
                        // An empty list is passed to onSuccess just like a filled one.
                        if (datas.size() > 0) {
                            listener.onSuccess(datas);
                        } else {
                            listener.onSuccess(datas);
                        }
                    } else {
                        listener.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                // As in addMyStock and getHotStocks, transport failures keep HttpUtil's own code
                // and message.
                listener.onFailure(errocode, errorInfo);
            }
        });
    }

    /**
     * Builds a comma-joined symbol list with three requested records per code, and expects the
     * text reply to hold one newline-separated record per request, in the same order.
     */
    public static void getQHInfo(Context context, final List<String> qhList, final LCSUiListener listener) {
        StringBuilder b = new StringBuilder();
        // A null or empty qhList sends an empty list parameter.
        if (null != qhList && !qhList.isEmpty()) {
            int cycleTime = qhList.size();
            for (int i = 0; i < cycleTime; i++) {
                String qh_code = qhList.get(i);
                // Each code appends the same pattern, and a comma goes between codes but not after
                // the last: for A and B the list becomes A_i,A,,s_A,B_i,B,,s_B.
                b.append(qh_code).append("_i,").append(qh_code).append(",").append(",s_").append(qh_code);
                if (i < cycleTime - 1) {
                    b.append(",");
                }
            }
        }
        String url = "http://quotes.example?format=text&list=" + b.toString();
        // Uses the no-map overload with GBK; the list is already embedded in the URL.
        HttpUtil.executeGetWithCharset(context, url, "GBK", new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                // The reply is split on newline characters with no null check beforehand.
                String resultList[] = result.split("\\n");
                // The record count must be exactly three times the number of codes: 2 codes need 6
                // records, and any other count reports NET_CONNECTION_ERROR.
                if (resultList != null && resultList.length == qhList.size() * 3) {
                    Map<String, StockHqModel> map = new HashMap<String, StockHqModel>();
                    for (int i = 0; i < qhList.size(); i++) {
                        StockHqModel entity = new StockHqModel();
                        entity.setCode(qhList.get(i));
                        // The record at index i*3 is code_i: the text after = must split into
                        // exactly 19 comma fields, and field 15 is parsed into state_type.
                        // Integer.valueOf throws on non-numeric text, and nothing in this callback
                        // catches it.
                        String[] a_array_i = resultList[i * 3].split("=");
                        // Each later record is read only if the one before split into exactly two
                        // parts around =, so a malformed first record leaves the entity holding
                        // only its code.
                        if (a_array_i.length == 2) {
                            String[] a_array_i_index = a_array_i[1].split(",");
                            if (a_array_i_index != null && a_array_i_index.length == 19) {
                                entity.setState_type(Integer.valueOf(a_array_i_index[15]));
                            }
                            // The record at index i*3+1 is the bare code; with exactly 33 fields,
                            // its last field (index 32) becomes state_code.
                            String[] a_array = resultList[i * 3 + 1].split("=");
                            if (a_array.length == 2) {
                                String[] a_array_index = a_array[1].split(",");
                                if (a_array_index != null && a_array_index.length == 33) {
                                    entity.setState_code(a_array_index[32]);
                                }
                                // The record at index i*3+2 is s_code; with exactly 6 fields,
                                // positions 0 to 3 supply name, current price, drift price and
                                // drift rate.
                                String[] a_array_s = resultList[i * 3 + 2].split("=");
                                if (a_array_s.length == 2) {
                                    String[] a_array_s_index = a_array_s[1].split(",");
                                    // #.## keeps at most two decimals and drops trailing zeros:
                                    // 12.3456 becomes 12.35, 10.50 becomes 10.5 and 3.000 becomes
                                    // 3.
                                    DecimalFormat df = new DecimalFormat("#.##");
                                    if (a_array_s_index != null && a_array_s_index.length == 6) {
                                        entity.setName(a_array_s_index[0]);
                                        String p = a_array_s_index[1];
                                        // An empty price is kept as is; a non-empty one goes
                                        // through Float.parseFloat, which throws on non-numeric
                                        // text.
                                        if (!TextUtils.isEmpty(p)) {
                                            p = df.format(Float.parseFloat(p));
                                        }
                                        entity.setCur_price(p);
                                        entity.setDrift_price(a_array_s_index[2]);
                                        entity.setDrift_rate(a_array_s_index[3]);
                                    }
                                }
                            }
                        }
                        // Every requested code gets a map entry even when some or all of its
                        // records failed to parse, so values may be partly unset StockHqModel
                        // objects.
                        map.put(qhList.get(i), entity);
                    }
                    listener.onSuccess(map);
                } else {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void getHomeData(Context context, final LCSUiListener listener) {
        Map<String, String> params = ApiUtil.getCommenParams();
        // Passes true and 24 * 60 * 60 * 1000 = 86400000, the number of milliseconds in a day, as
        // the trailing arguments; this is the only call here that passes true unconditionally.
        HttpUtil.executeGet(context, "http://finance.example/apic1/index", params, true, 24 * 60 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (ApiUtil.isSucc(jsonObject)) {
                        // The whole data object maps to VMHomeModel; missing data goes through the
                        // catch as NET_CONNECTION_ERROR, and a null result reports
                        // NET_CONNECTION_EMPTY.
                        VMHomeModel vmHomeModel = (VMHomeModel) FrameJsonParse.parserJson2Object(jsonObject.optJSONObject("data").toString(), VMHomeModel.class);
                        if (null != vmHomeModel) {
                            listener.onSuccess(vmHomeModel);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }

                    } else {
                        listener.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    public static void updateReadTime(Context context, String symbol_code, final LCSUiListener listener) {
        Map<String, String> params = ApiUtil.getCommenParams();
        // symbol_code is sent under name, the same key addMyStock uses for its target.
        params.put("name", symbol_code);
        HttpUtil.executeGet(context, "http://finance.example/apic1/updateReadTime", params, false, 0, new HttpUiListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (ApiUtil.isSucc(jsonObject)) {
                        // The success payload is true; server failures forward code and msg, while
                        // transport failures collapse to NET_CONNECTION_ERROR.
                        listener.onSuccess(true);
                    } else {
                        listener.onFailure(jsonObject.optInt("code"), jsonObject.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errocode, String errorInfo) {
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });

    }
}
