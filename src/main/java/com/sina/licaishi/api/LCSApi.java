/*
 * Static helpers that each call one finance endpoint with an HTTP GET and pass a parsed model, a
 * list or a raw string to a caller-supplied LCSUiListener. Every method starts from a new copy of
 * ApiUtil.getCommenParams(), adds its own query fields, and hands HttpUtil an anonymous
 * HttpUiListener that turns the reply into listener calls. A JSON reply is used only when
 * ApiUtil.isSucc accepts it. The payload is then taken from the "data" object or array and
 * converted by FrameJsonParse. Parse errors, missing fields and transport failures become
 * NetworkErrorCode values, and NET_CONNECTION_EMPTY is used mostly for null or empty results.
 */
package com.sina.licaishi.api;

import android.content.Context;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.google.gson.reflect.TypeToken;
import com.sina.licaishi.model.HotViewModel;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.model.VMPkgModel;
import com.sina.licaishi.model.VMTopicModel;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.ViewModel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 理财师专用接口
 *
 */
public class LCSApi {

    /**
     * 获取用户问答
     *
     * @param context
     * @param type                问题状态
     * @param page                分页
     * @param return_data_when_noNewwork 断网是否返回上次数据
     * @param listener
     */
    public static void getQuestionList(Context context, int type, int page,
                                       boolean return_data_when_noNewwork, final LCSUiListener listener) {

        // The common parameters are copied into a new map, so the puts below change only this
        // request's map and not the map that getCommenParams returned.
        final HashMap<String, String> map = new HashMap<>(ApiUtil.getCommenParams());
        map.put("status", String.valueOf(type));
        map.put("page", String.valueOf(page));
        // The page size is fixed at 15, so callers choose only the page and the status filter.
        map.put("num", "15");

        // The caller's flag is passed through as the offline-data switch, and the same 2 * 60 *
        // 1000 (120000) value is passed by every HttpUtil call in this class.
        HttpUtil.executeGet(context, "http://finance.example/admin/apic1/questions", map,
                return_data_when_noNewwork, 2 * 60 * 1000, new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // A body that is not valid JSON throws JSONException here, and the
                            // catch below reports it as NET_CONNECTION_ERROR.
                            JSONObject json = new JSONObject(result);
                            if (ApiUtil.isSucc(json)) {
                                // If "data" is missing, optJSONObject gives null and toString
                                // throws a NullPointerException, which the catch below also
                                // reports as NET_CONNECTION_ERROR.
                                VMAskMode vmAskMode = (VMAskMode) FrameJsonParse.parserJson2Object(json
                                        .optJSONObject("data").toString(), VMAskMode.class);
                                // A null parse result is reported as NET_CONNECTION_EMPTY, so
                                // onSuccess is called only with a real VMAskMode.
                                if (vmAskMode != null) {
                                    listener.onSuccess(vmAskMode);
                                } else {
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }
                            } else {
                                // getInt throws when an error reply has no numeric "code", so such
                                // replies also reach the catch and arrive as NET_CONNECTION_ERROR
                                // instead of the server's message.
                                listener.onFailure(json.getInt("code"), json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // The transport's own errorcode and reason are dropped, so callers see
                        // only the generic connection error.
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                });
    }

    /**
     * @param context
     * @param info_trim           推荐字段 8热门话题 2热门观点 128理财师
     * @param ind_id              分类id
     * @param page                分页
     * @param num                 每页条数
     * @param return_data_when_noNetwork 断网是否返回上次数据
     * @param listener
     */
    public static void getRecommends(Context context, final String info_trim,
                                     final String ind_id, final int page, int num, boolean return_data_when_noNetwork, final LCSUiListener listener) {

        final HashMap<String, String> map = new HashMap<>(ApiUtil.getCommenParams());
        map.put("info_trim", info_trim);
        // ind_id is optional, and a null value leaves the key out of the query.
        if (ind_id != null) {
            map.put("ind_id", ind_id);
        }

        // 只有热门话题需要分页
        if (info_trim.equals("8")) {
            // The equals check above runs before any request, so a null info_trim throws
            // NullPointerException in the calling method. Page and num are sent only for "8", and
            // the values given for "2" and "128" are ignored.
            map.put("page", String.valueOf(page));
            map.put("num", String.valueOf(num));
        }

        HttpUtil.executeGet(context, "http://finance.example/apic1/getRecommends", map,
                return_data_when_noNetwork, 2 * 60 * 1000, new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (ApiUtil.isSucc(json)) {
                                // The reply shape depends on info_trim. "2" reads
                                // data.recommend_view as a HotViewModel list, "128" reads
                                // data.last_planners as a UserModel list, and "8" reads
                                // data.hot_topics as one VMTopicModel.
                                if ("2".equals(info_trim)) {
                                    // The anonymous TypeToken subclass captures List<HotViewModel>
                                    // as a Type, and that Type is handed to the parser in place of
                                    // a Class.
                                    List<HotViewModel> list = (List<HotViewModel>) FrameJsonParse
                                            .parserJson2Object(json.optJSONObject("data").
                                                            optJSONArray("recommend_view").toString(), new TypeToken<List<HotViewModel>>() {
                                                    }
                                                            .getType());
                                    // A null or empty list is reported as NET_CONNECTION_EMPTY, so
                                    // onSuccess here always receives at least one item.
                                    if (list != null && !list.isEmpty()) {
                                        listener.onSuccess(list);
                                    } else {
                                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                    }
                                } else if ("128".equals(info_trim)){
                                    List<UserModel> userList = (List<UserModel>) FrameJsonParse
                                            .parserJson2Object(json.optJSONObject("data").
                                                            optJSONArray("last_planners").toString(), new TypeToken<List<UserModel>>() {
                                                    }.getType());
                                    if (userList != null && !userList.isEmpty()) {
                                        listener.onSuccess(userList);
                                    } else {
                                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                    }
                                } else if ("8".equals(info_trim)) { //热门话题
                                    // hot_topics is read as one object rather than an array, so
                                    // the topic page is parsed into a single wrapper model.
                                    VMTopicModel vmTopicModel = (VMTopicModel) FrameJsonParse
                                            .parserJson2Object(json.optJSONObject("data").
                                                    optJSONObject("hot_topics").toString(), VMTopicModel.class);
                                    if (vmTopicModel != null) {
                                        listener.onSuccess(vmTopicModel);

                                    } else {
                                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                    }
                                } else {
                                    // Any other info_trim value, such as "16", still sends the
                                    // request, but a successful reply is answered with
                                    // NET_CONNECTION_EMPTY.
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }

                            } else {
                                listener.onFailure(json.getInt("code"), json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // In this method parse failures are reported as NET_CONNECTION_EMPTY
                            // rather than NET_CONNECTION_ERROR, so callers cannot tell a malformed
                            // reply from an empty one.
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // Transport failures in this method also map to NET_CONNECTION_EMPTY, and
                        // the original code and reason are dropped.
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                    }
                });
    }


    /**
     * 下载
     *
     * @param context
     * @param url
     * @param listener
     */
    public static void downloadUrl(Context context, String url, final LCSUiListener listener) {
        // The common parameters are attached to whatever URL the caller passes.
        final HashMap<String, String> map = new HashMap<>(ApiUtil.getCommenParams());
        // The body is decoded as UTF-8, and false is passed for the offline-data flag.
        HttpUtil.executeGetWithCharset(context, url, map, "utf-8", false,
                2 * 60 * 1000, new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            // The text is passed on unparsed and without an isSucc check, so any
                            // non-null body counts as success, including an empty string.
                            listener.onSuccess(result);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // As in most methods here, the transport's code and reason are replaced
                        // with NET_CONNECTION_ERROR.
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());

                    }
                });
    }


    /**
     * 最新观点
     *
     * @param context
     * @param ind_id   行业id
     * @param p_time
     * @param listener
     */
    public static void viewListPtime(Context context, String ind_id, String p_time,
                                     final LCSUiListener listener) {
        final HashMap<String, String> map = new HashMap<>(ApiUtil.getCommenParams());
        // ind_id is always put, even when it is null, because HashMap accepts null values. p_time
        // below is added only when it is not null.
        map.put("ind_id", ind_id);

        if (p_time != null) {
            map.put("p_time", p_time);
        }

        HttpUtil.executeGet(context, "http://finance.example/api/viewListPtime", map,
                false, 2 * 60 * 1000, new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject json = new JSONObject(result);
                            if (ApiUtil.isSucc(json)) {
                                // Here "data" is a JSON array rather than an object. If the array
                                // is missing, toString throws and the result ends as
                                // NET_CONNECTION_ERROR.
                                List<ViewModel> tempList = (List<ViewModel>) FrameJsonParse
                                        .parserJson2Object(json.optJSONArray("data").toString(),
                                                new TypeToken<List<ViewModel>>() {
                                                }.getType());
                                // An empty array gives NET_CONNECTION_EMPTY, which lets callers
                                // tell a reply with no views from a failed request.
                                if (tempList != null && !tempList.isEmpty()) {
                                    listener.onSuccess(tempList);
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
                    public void onFailure(int errorcode, String reason) {
                        // Only this method passes the transport's original errorcode and reason on
                        // to the listener.
                        listener.onFailure(errorcode, reason);
                    }
                });
    }

    /**
     * @param context
     * @param p_uid    理财师id
     * @param page     分页,每页显示条数为15条
     * @param info_type 查找内容 1观点 2策略 3问答
     * @param listener
     */
    public static void getLcsVPAList(Context context, String p_uid,
                                     final int page, String info_type, final LCSUiListener listener) {

        final HashMap<String, String> map = new HashMap<>(ApiUtil.getCommenParams());
        map.put("p_uid", p_uid);
        map.put("info_type", info_type);
        map.put("page", String.valueOf(page));
        // The page size is fixed at 15, to match the javadoc.
        map.put("num", "15");

        HttpUtil.executeGet(context, "http://finance.example/api/plannerInfo", map, false, 2 * 60 * 1000,
                new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject json = new JSONObject(result);
                            if (ApiUtil.isSucc(json)) {
                                // data may be null here. Each branch reads from it, so a missing
                                // "data" object throws and becomes NET_CONNECTION_ERROR.
                                JSONObject data = json.optJSONObject("data");

                                // info_type is compared inside the callback, so a null info_type
                                // throws only after the request is made and is caught as
                                // NET_CONNECTION_ERROR. "1" reads data.view_list as VMViewMode,
                                // "2" reads data.pkg_list as VMPkgModel, and "3" reads
                                // data.ask_list as VMAskMode. Any other value matches no branch,
                                // and the listener gets no call.
                                if (info_type.equals("1")) {
                                    VMViewMode vmViewListMode = (VMViewMode) FrameJsonParse
                                            .parserJson2Object(data.optJSONObject("view_list")
                                                    .toString(), VMViewMode.class);
                                    if (vmViewListMode != null) {
                                        listener.onSuccess(vmViewListMode);
                                    } else {
                                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                    }
                                } else if (info_type.equals("2")) {
                                    VMPkgModel vmPkgListModel = (VMPkgModel) FrameJsonParse
                                            .parserJson2Object(data.optJSONObject("pkg_list")
                                                    .toString(), VMPkgModel.class);
                                    if (vmPkgListModel != null) {
                                        listener.onSuccess(vmPkgListModel);
                                    } else {
                                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                    }
                                } else if (info_type.equals("3")) {
                                    VMAskMode askModelList = (VMAskMode) FrameJsonParse
                                            .parserJson2Object(data.optJSONObject("ask_list")
                                                    .toString(), VMAskMode.class);
                                    if (askModelList != null) {
                                        listener.onSuccess(askModelList);
                                    } else {
                                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                    }
                                }
                            } else {
                                // optInt gives 0 when "code" is missing, so this path reports a
                                // server failure with code 0 instead of throwing as the getInt
                                // calls elsewhere do.
                                listener.onFailure(json.optInt("code"), json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                });
    }

    /**
     * 获取理财师信息
     *
     * @param context
     * @param p_uid    理财师id
     * @param listener
     */
    public static void plannerInfo(Context context, String p_uid, final LCSUiListener listener) {

        final HashMap<String, String> map = new HashMap<>(ApiUtil.getCommenParams());
        map.put("p_uid", p_uid);
        // This uses the same plannerInfo endpoint as getLcsVPAList with info_type "1" on page 1,
        // but only the profile under data.p_info is read and any list in the reply is left unused.
        map.put("info_type", "1");
        map.put("page", "1");
        map.put("num", "15");

        HttpUtil.executeGet(context, "http://finance.example/api/plannerInfo", map,
                false, 2 * 60 * 1000, new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject json = new JSONObject(result);
                            if (ApiUtil.isSucc(json)) {
                                // If data or p_info is missing, the chained optJSONObject gives
                                // null, toString throws, and the caller receives
                                // NET_CONNECTION_ERROR.
                                UserModel user = (UserModel) FrameJsonParse
                                        .parserJson2Object(json.optJSONObject("data")
                                                .optJSONObject("p_info").toString(), UserModel.class);
                                if (user != null) {
                                    listener.onSuccess(user);
                                } else {
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }
                            } else {
                                // With optInt and optString, a missing code becomes 0 and a
                                // missing msg becomes an empty string.
                                listener.onFailure(json.optInt("code"), json.optString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                });
    }

    /**
     * 获取指定行业名师推荐
     *
     * @param context
     * @param ind_id   行业id，不传表示不限行业
     * @param listener
     */
    public static void plannerRecommend(Context context, String ind_id, final int page, int num,
                                        final LCSUiListener listener) {

        final HashMap<String, String> params = new HashMap<>(
                ApiUtil.getCommenParams());
        // A blank or whitespace-only ind_id is treated like null and left out, so the server gets
        // no industry filter. For example, "  " trims to "" and sends no ind_id.
        if (ind_id != null && !ind_id.trim().equals("")) {
            params.put("ind_id", ind_id);
        }

        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(num));

        HttpUtil.executeGet(context, "http://finance.example/api/plannerRecommend",
                params, false, 2 * 60 * 1000, new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (ApiUtil.isSucc(jsonObject)) {
                                // The list sits in a nested array at data.data, not directly under
                                // "data".
                                List<UserModel> tempList = (List<UserModel>) FrameJsonParse
                                        .parserJson2Object(jsonObject
                                                .optJSONObject("data")
                                                .optJSONArray("data").toString(),
                                                new TypeToken<List<UserModel>>() {
                                                }.getType());
                                if (tempList != null && !tempList.isEmpty()) {
                                    listener.onSuccess(tempList);
                                } else {
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }
                            } else {
                                // getString is used rather than optString, so a failure reply
                                // without "msg" throws and reaches the caller as
                                // NET_CONNECTION_ERROR.
                                listener.onFailure(jsonObject.getInt("code"), jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }

                });

    }


    /**
     * 热门策略包
     *
     * @param context
     * @param page
     * @param num
     * @param listener
     */
    public static void packageHot(Context context, int page, int num,
                                  final LCSUiListener listener) {

        final HashMap<String, String> params = new HashMap<>(
                ApiUtil.getCommenParams());
        // page and num are sent on every call, and no default is applied.
        params.put("page", String.valueOf(page));
        params.put("num", String.valueOf(num));

        HttpUtil.executeGet(context, "http://finance.example/api/packageHot",
                params, false, 2 * 60 * 1000, new HttpUiListener() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject json = new JSONObject(result);
                            if (ApiUtil.isSucc(json)) {
                                // This uses the same nested data.data layout as plannerRecommend,
                                // parsed into PkgModel items.
                                List<PkgModel> tempList = (List<PkgModel>) FrameJsonParse
                                        .parserJson2Object(json.optJSONObject("data").optJSONArray(
                                                "data").toString(),
                                                new TypeToken<List<PkgModel>>() {
                                                }.getType());
                                if (tempList != null && !tempList.isEmpty()) {
                                    listener.onSuccess(tempList);
                                } else {
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }
                            } else {
                                // A failure reply without a numeric "code" throws in getInt and
                                // falls through to the catch below.
                                listener.onFailure(json.getInt("code"), json.optString("msg"));

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    }

                    @Override
                    public void onFailure(int errorcode, String reason) {
                        // The transport's code and reason are replaced with the generic connection
                        // error.
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                });
    }

}
