/*
 * Wraps backend endpoints for planners, asks, views, packages and the logged-in user as static
 * methods that each send one request and report back only through the caller's LCSUiListener. Each
 * method starts from ApiUtil's common parameters, adds its own entries, and sends a GET or POST
 * through HttpUtil with an anonymous HttpUiListener. On a response, the handler parses the body as
 * JSON and checks ApiUtil.isSucc. It then maps the data field into a model with FrameJsonParse and
 * calls onSuccess with that model, or onFailure with a code and message. A null model becomes
 * NET_CONNECTION_EMPTY, and any exception raised while handling the response becomes
 * NET_CONNECTION_ERROR. The class keeps no state of its own; getUserInfo is the one method that
 * also stores the received user data through LcsUtil.
 */
package com.sina.licaishi.api;

import android.content.Context;
import android.text.TextUtils;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.model.BulletinModel;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.model.VMLUserModel;
import com.sina.licaishi.model.VMPkgDetailMode;
import com.sina.licaishi.model.VMPkgModel;
import com.sina.licaishi.model.VMPlanModel;
import com.sina.licaishi.model.VMUserModel;
import com.sina.licaishi.model.VMViewAndPkgListMode;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.model.ViewStateModel;
import com.sina.licaishi.util.LcsUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户相关接口类
 * ClassName:UserApi
 */
public class UserApi {
    /**
     * 分组订阅
     *
     * @param type   操作类型
     * @param pkg_id 分组id
     */
    public static void pkgSub(Context context, String type, String pkg_id, final LCSUiListener listener) {
        // new HashMap(map) copies the common parameters, so the type and pkg_id entries added
        // below go into this request's own map and not into the map getCommenParams returned.
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        paramMap.put("type", type);
        paramMap.put("pkg_id", pkg_id);
        // RequestParams renders the common parameters as a query string appended to the URL, so
        // they are sent twice: once in the query and once inside paramMap handed to executePost.
        RequestParams param = new RequestParams(ApiUtil.getCommenParams());
        HttpUtil.executePost(context, "http://api.example/apic1/packageSub?" + param.toString(), paramMap, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // Subscribing returns no data, so success is reported as Boolean true.
                        listener.onSuccess(true);

                    } else {
                        // getInt throws JSONException when code is missing or not numeric; the
                        // catch below then reports this server-side failure as
                        // NET_CONNECTION_ERROR instead of the server's code and message.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
                    }
                } catch (Exception e) {
                    // Any exception, including a body that is not valid JSON, ends here, so the
                    // listener gets a generic connection error and never sees the exception
                    // itself.
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // The transport's own errorcode and reason are dropped; for a network failure the
                // listener always gets NET_CONNECTION_ERROR's code and description.
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 理财师详情
     *
     * @param info_trim 返回内容：128 问答；14 个人信息；96 观点与分组；64 分组；32 观点；256 计划
     */
    public static void plannerDetail(Context context, int page, String p_uid, String info_trim, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        // Page size is fixed at 15 and is sent along with page, the planner id p_uid and the
        // info_trim selector.
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        paramMap.put("p_uid", p_uid);
        paramMap.put("info_trim", info_trim);
        paramMap.put("page", String.valueOf(page));
        paramMap.put("num", "15");

        // info_trim is read later inside the anonymous callback, so it must not be reassigned in
        // this method; it is effectively final, and that is what lets the inner class capture it.
        HttpUtil.executeGet(context, "http://api.example/apic1/plannerDetail", paramMap, return_data_when_noNetwork, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // Which part of data is parsed depends on info_trim, matched against
                        // "128", "14", "96", "64", "32" and "256" in that order. A value matching
                        // none, such as "8", runs no branch, and the listener gets neither
                        // onSuccess nor onFailure. A null info_trim skips the first test, which
                        // compares the constant with it, and then throws NullPointerException at
                        // info_trim.equals. That exception is caught and reported as
                        // NET_CONNECTION_ERROR. A missing data object throws the same way in
                        // whichever branch runs.
                        JSONObject data = resJson.optJSONObject("data");

                        //问答
                        if ("128".equals(info_trim)) {
                            // optJSONObject returns null when ask_list is absent, and calling
                            // toString on it then throws; that path ends as NET_CONNECTION_ERROR,
                            // not NET_CONNECTION_EMPTY.
                            VMAskMode vmAskMode = FrameJsonParse.parserJson2Object(data.optJSONObject("ask_list").toString(), VMAskMode.class);
                            if (vmAskMode != null) {
                                listener.onSuccess(vmAskMode);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                            //个人信息
                        } else if (info_trim.equals("14")) {
                            // The planner object is required. Bulletin and view_stat are optional
                            // extras that are attached to the parsed user only when the response
                            // contains them.
                            UserModel user = FrameJsonParse.parserJson2Object(data.optJSONObject("planner").toString(), UserModel.class);
                            if (user != null) {
                                // optJSONObject returns null both for a missing key and for a
                                // value that is not an object, so either case skips setBulletin.
                                JSONObject bulletinData = data.optJSONObject("bulletin");
                                if (bulletinData != null) {
                                    BulletinModel bulletinModel = FrameJsonParse.parserJson2Object(bulletinData.toString(), BulletinModel.class);
                                    user.setBulletin(bulletinModel);
                                }
                                // The JSON key is view_stat, and its parsed ViewStateModel is
                                // stored through setView_stat on the same user object that is
                                // delivered below.
                                JSONObject viewStateData = data.optJSONObject("view_stat");
                                if (viewStateData != null) {
                                    ViewStateModel viewStateModel = FrameJsonParse.parserJson2Object(viewStateData.toString(), ViewStateModel.class);
                                    user.setView_stat(viewStateModel);
                                }
                                listener.onSuccess(user);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                            //列表
                        } else if (info_trim.equals("96")) {
                            // Both view_list and pkg_list must be present as objects, because a
                            // missing one throws on toString before the null check below is
                            // reached.
                            VMViewMode view = FrameJsonParse.parserJson2Object(data.optJSONObject("view_list").toString(), VMViewMode.class);
                            VMPkgModel pkg = FrameJsonParse.parserJson2Object(data.optJSONObject("pkg_list").toString(), VMPkgModel.class);
                            // The wrapper is built before the check and is simply discarded if
                            // both parts parsed to null.
                            VMViewAndPkgListMode vmViewAndPkgListMode = new VMViewAndPkgListMode(pkg, view);
                            // The call succeeds when at least one part parsed. For example, a
                            // parsed view with a null pkg still delivers the wrapper, and its pkg
                            // part is null.
                            if (view == null && pkg == null) {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            } else {
                                listener.onSuccess(vmViewAndPkgListMode);
                            }
                            //分组
                        } else if (info_trim.equals("64")) {
                            // A missing pkg_list throws on toString and is reported as
                            // NET_CONNECTION_ERROR; only a pkg_list that parses to null gives
                            // NET_CONNECTION_EMPTY.
                            VMPkgModel pkg = FrameJsonParse.parserJson2Object(data.optJSONObject("pkg_list").toString(), VMPkgModel.class);
                            if (pkg != null) {
                                listener.onSuccess(pkg);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }

                            //观点
                        } else if (info_trim.equals("32")) {
                            // Same rule as the package branch, applied to view_list and
                            // VMViewMode.
                            VMViewMode view = FrameJsonParse.parserJson2Object(data.optJSONObject("view_list").toString(), VMViewMode.class);
                            if (view != null) {
                                listener.onSuccess(view);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else if (info_trim.equals("256")) {
                            // info_trim 256 reads plan_list into a VMPlanModel and follows the
                            // same null rule as the branches above.
                            VMPlanModel vmPlanModel = FrameJsonParse.parserJson2Object(data.optJSONObject("plan_list").toString(), VMPlanModel.class);

                            if (vmPlanModel != null) {
                                listener.onSuccess(vmPlanModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        }

                    } else {
                        // optInt yields 0 for a missing or non-numeric code instead of throwing,
                        // so here the server's message still reaches the listener in that case.
                        listener.onFailure(resJson.optInt("code"), resJson.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from any info_trim branch, including those from missing JSON
                    // keys, are reported the same way as a malformed body.
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }

            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // The transport's error details are replaced by NET_CONNECTION_ERROR, as in the
                // other methods.
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

    /**
     * 获取已关注理财师列表信息
     */
    public static void plannerAttention(Context context, int page, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        // Pages through followed planners at 15 per page; the page number is sent as its decimal
        // string.
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        paramMap.put("page", String.valueOf(page));
        paramMap.put("num", "15");
        HttpUtil.executeGet(context, "http://api.example/apic1/plannerAttention", paramMap, return_data_when_noNetwork, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // The whole data object maps to VMUserModel; a missing data key throws on
                        // toString and ends in the catch.
                        VMUserModel vmUserModel = FrameJsonParse.parserJson2Object(resJson.optJSONObject("data").toString(), VMUserModel.class);
                        if (vmUserModel != null) {
                            listener.onSuccess(vmUserModel);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // getInt throws on a missing code, so that case falls to the catch and
                        // becomes NET_CONNECTION_ERROR.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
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
     * Sends p_uid and the opt value unchanged to userPlanner, and reports success as Boolean true
     * without reading any data from the response.
     */
    public static void userPlanner(Context context, String p_uid, String opt, final LCSUiListener listener) {
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        paramMap.put("p_uid", p_uid);
        paramMap.put("opt", opt);
        // false is passed where the other methods pass return_data_when_noNetwork, so this call
        // never asks HttpUtil for the no-network behaviour those callers can request.
        HttpUtil.executeGet(context, "http://api.example/apic1/userPlanner", paramMap, false, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        listener.onSuccess(true);
                    } else {
                        // A missing code makes getInt throw, and the caller then sees
                        // NET_CONNECTION_ERROR instead of a server message.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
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
     * 获取 我的 提出的 和 我的同行提出的 和 我的限免提出的 接口
     *
     * @param type  1:我提出的, 2：我的限免提出的, 3：我的同行提出的
     * @param page  分页号
     * @param listener 返回结果的回调
     */
    public static void userAskList(final Context context, int type, int page, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        // Only page is added here; unlike the planner lists, no num is sent.
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        paramMap.put("page", String.valueOf(page));

        String actionUrl;
        // type picks the endpoint: 1 is userAskCreateListPrice, 2 is userAskUnlockList and 3 is
        // userAskSameList. Any other value, such as 0 or 4, falls to default.
        switch (type) {
            case 1:
                actionUrl = "http://api.example/apic1/userAskCreateListPrice";
                break;
            case 2:
                actionUrl = "http://api.example/apic1/userAskUnlockList";
                break;
            case 3:
                actionUrl = "http://api.example/apic1/userAskSameList";
                break;
            default:
                // The default URL is only the apic1/ base path with no endpoint name.
                actionUrl = "http://api.example/apic1/";
                break;
        }

        // All three endpoints share one handler, so each must return its list inside data in the
        // shape VMAskMode maps.
        HttpUtil.executeGet(context, actionUrl, paramMap, return_data_when_noNetwork, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // resData is null when data is missing or not an object; toString then
                        // throws, and the result is NET_CONNECTION_ERROR.
                        JSONObject resData = resJson.optJSONObject("data");
                        VMAskMode vmAskListMode = FrameJsonParse.parserJson2Object(resData.toString(), VMAskMode.class);
                        if (vmAskListMode != null) {
                            listener.onSuccess(vmAskListMode);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // Server errors with a numeric code reach the listener as they are; a
                        // missing code goes through the catch instead.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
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
     * Sends only the common parameters, with the no-network flag fixed to false.
     */
    public static void getUserInfo(Context context, final LCSUiListener listener) {
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        HttpUtil.executeGet(context, "http://api.example/apic1/userInfo", paramMap, false, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // data is read twice: once here to build the model, and again below to
                        // save the same JSON text.
                        VMLUserModel vmlUserModel = FrameJsonParse.parserJson2Object(resJson.optJSONObject("data").toString(), VMLUserModel.class);
                        if (vmlUserModel != null) {
                            // The raw data JSON is stored only when it parsed into a non-null
                            // model, and storing happens before onSuccess, so it is finished by
                            // the time the listener runs. The application instance is used here
                            // instead of the context that was passed in.
                            LcsUtil.storeUserInfo(LCSApp.getInstance(), resJson.optJSONObject("data").toString());
                            listener.onSuccess(vmlUserModel);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // getInt throws on a missing code, and the catch turns that into
                        // NET_CONNECTION_ERROR.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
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
     * The fourth parameter is named return_data_when_nocache here, but it is passed in the same
     * position the other methods use for return_data_when_noNetwork.
     */
    public static void viewListPtime(Context context, String type, String p_time, boolean return_data_when_nocache, final LCSUiListener listener) {
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        paramMap.put("type", type);
        // Only a null p_time is left out. An empty string is still sent, unlike the getUser
        // methods below, which use TextUtils.isEmpty.
        if (p_time != null) {
            paramMap.put("p_time", p_time);
        }
        HttpUtil.executeGet(context, "http://api.example/apic1/viewListPtime", paramMap, return_data_when_nocache, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    // 500007 仍按成功解析数据
                    if (ApiUtil.isSucc(resJson) || 500007 == resJson.optInt("code")) {
                        // The response is parsed as data when isSucc passes or when the code is
                        // 500007. TypeToken's anonymous subclass keeps the generic type
                        // List<ViewModel> at runtime, so each array element is built as a
                        // ViewModel.
                        TypeToken<List<ViewModel>> typeToken = new TypeToken<List<ViewModel>>() {
                        };
                        // data must be a JSON array; if it is missing or is an object,
                        // optJSONArray returns null and toString throws. The cast to
                        // List<ViewModel> is unchecked.
                        List<ViewModel> tempList = (List<ViewModel>) FrameJsonParse.parserJson2Object(resJson.optJSONArray("data").toString(), typeToken.getType());
                        // An empty array is reported as NET_CONNECTION_EMPTY, so onSuccess never
                        // receives an empty list.
                        if (tempList != null && !tempList.isEmpty()) {
                            listener.onSuccess(tempList);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // This branch is reached only when the code is neither a success nor
                        // 500007; a missing code makes getInt throw into the catch.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // This is the one transport-failure handler that passes HttpUtil's own errorcode
                // and reason through unchanged instead of replacing them with
                // NET_CONNECTION_ERROR.
                listener.onFailure(errorcode, reason);
            }
        });
    }

    public static void clearMessageList(Context context, final LCSUiListener listener) {
        // Uses the executeGet overload that takes no parameter map, so no getCommenParams entries
        // are added in this method.
        HttpUtil.executeGet(context, "http://api.example/apic1/deleteMessage", false, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // Deletion reports success as Boolean true and reads nothing from data.
                        listener.onSuccess(true);
                    } else {
                        // getInt throws on a missing code, which sends the caller
                        // NET_CONNECTION_ERROR.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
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
     * 根据接口获取对应数据
     *
     * @param pkg_id   合集id
     * @param page     分页id
     * @param listener 返回结果的回调
     */
    public static void getPkgInfo(Context context, String pkg_id, int page, final LCSUiListener listener) {
        // Sends the collection id and page; no num is added, and no-network data is disabled.
        HashMap<String, String> paramMap = new HashMap<String, String>(ApiUtil.getCommenParams());
        paramMap.put("pkg_id", pkg_id);
        paramMap.put("page", String.valueOf(page));
        HttpUtil.executeGet(context, "http://api.example/apic1/packageInfo", paramMap, false, 2 * 60 * 1000, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // optString returns the data value as text, so a missing key gives an
                        // empty string instead of null, and no NullPointerException is thrown on
                        // this line. Calling toString on that String returns the same string.
                        VMPkgDetailMode vmPDM = FrameJsonParse.parserJson2Object(resJson.optString("data").toString(), VMPkgDetailMode.class);
                        if (vmPDM != null) {
                            listener.onSuccess(vmPDM);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // As elsewhere, a missing code makes getInt throw into the catch.
                        listener.onFailure(resJson.getInt("code"), resJson.optString("msg"));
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
     * 获取已解锁观点
     *
     * @param reference_time
     * @param page
     * @param return_data_when_noNetwork
     * @param listener
     */
    public static void getUserViewUnlocked(Context context, String reference_time, final int page, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        // Entries go straight into the map returned by getCommenParams, not into a new HashMap
        // copy as in the methods above.
        HashMap<String, String> paramMap = ApiUtil.getCommenParams();
        // TextUtils.isEmpty is true for both null and an empty string, so max_time is sent only
        // when reference_time has at least one character.
        if (!TextUtils.isEmpty(reference_time)) {
            paramMap.put("max_time", reference_time);
        }
        paramMap.put("page", String.valueOf(page));
        paramMap.put("num", "15");

        // The numeric argument follows the flag: 120000 (2 * 60 * 1000) when it is true and 0 when
        // it is false. For example, (ctx, null, 1, false, l) sends page=1 and num=15, omits
        // max_time, and passes false with 0.
        HttpUtil.executeGet(context, "http://api.example/apic1/myViewUnlocked", paramMap, return_data_when_noNetwork, return_data_when_noNetwork ? 2 * 60 * 1000 : 0, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // data maps to VMViewMode; a missing data object throws on toString and
                        // ends as NET_CONNECTION_ERROR.
                        VMViewMode vmViewMode = FrameJsonParse.parserJson2Object(resJson.optJSONObject("data").toString(), VMViewMode.class);
                        if (vmViewMode != null) {
                            listener.onSuccess(vmViewMode);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // optInt gives 0 for a missing code, so the listener still gets the
                        // server's message.
                        listener.onFailure(resJson.optInt("code"), resJson.optString("msg"));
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
     * Same request shape as getUserViewUnlocked, sent to myView with an added type; type is sent
     * as its decimal string.
     */
    public static void getUserView(Context context, int type, String reference_time, int page, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        HashMap<String, String> paramMap = ApiUtil.getCommenParams();
        if (!TextUtils.isEmpty(reference_time)) {
            paramMap.put("max_time", reference_time);
        }
        paramMap.put("type", String.valueOf(type));
        paramMap.put("page", String.valueOf(page));
        paramMap.put("num", "15");

        // The numeric argument is 120000 only when return_data_when_noNetwork is true, and 0
        // otherwise.
        HttpUtil.executeGet(context, "http://api.example/apic1/myView", paramMap, return_data_when_noNetwork, return_data_when_noNetwork ? 2 * 60 * 1000 : 0, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        VMViewMode vmViewMode = FrameJsonParse.parserJson2Object(resJson.optJSONObject("data").toString(), VMViewMode.class);
                        if (vmViewMode != null) {
                            listener.onSuccess(vmViewMode);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // optInt gives 0 when code is missing instead of throwing.
                        listener.onFailure(resJson.optInt("code"), resJson.optString("msg"));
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
     * Same request shape as getUserView (max_time, type, page and num 15), sent to myPkg; the
     * result maps to VMPkgModel.
     */
    public static void getUserPkg(Context context, int type, String reference_time, int page, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        HashMap<String, String> paramMap = ApiUtil.getCommenParams();
        if (!TextUtils.isEmpty(reference_time)) {
            paramMap.put("max_time", reference_time);
        }
        paramMap.put("type", String.valueOf(type));
        paramMap.put("page", String.valueOf(page));
        paramMap.put("num", "15");
        HttpUtil.executeGet(context, "http://api.example/apic1/myPkg", paramMap, return_data_when_noNetwork, return_data_when_noNetwork ? 2 * 60 * 1000 : 0, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // A missing data object throws on toString and is reported as
                        // NET_CONNECTION_ERROR, not NET_CONNECTION_EMPTY.
                        VMPkgModel vmPkgModel = FrameJsonParse.parserJson2Object(resJson.optJSONObject("data").toString(), VMPkgModel.class);
                        if (vmPkgModel != null) {
                            listener.onSuccess(vmPkgModel);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // optInt yields 0 for a missing code, and the server message still reaches
                        // the listener.
                        listener.onFailure(resJson.optInt("code"), resJson.optString("msg"));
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
     * Sends only type, with no paging and no max_time; the numeric argument again switches between
     * 120000 and 0 on the flag.
     */
    public static void getUserCollectionPlanList(Context context, int type, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        HashMap<String, String> paramMap = ApiUtil.getCommenParams();
        paramMap.put("type", String.valueOf(type));
        HttpUtil.executeGet(context, "http://api.example/apic1/myPlanCollect", paramMap, return_data_when_noNetwork, return_data_when_noNetwork ? 2 * 60 * 1000 : 0, new HttpUiListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject resJson = new JSONObject(response);
                    if (ApiUtil.isSucc(resJson)) {
                        // The anonymous TypeToken subclass records List<PlanerModel>, so the
                        // parser builds each array element as a PlanerModel; the cast on the next
                        // line is unchecked.
                        TypeToken<List<PlanerModel>> typeToken = new TypeToken<List<PlanerModel>>() {
                        };
                        List<PlanerModel> list = (List<PlanerModel>) FrameJsonParse.parserJson2Object(resJson.optJSONArray("data").toString(), typeToken.getType());
                        // Both a null result and an empty array end as NET_CONNECTION_EMPTY, so
                        // onSuccess always gets at least one plan.
                        if (list != null && !list.isEmpty()) {
                            listener.onSuccess(list);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                        }
                    } else {
                        // optInt yields 0 for a missing code, so the server's message is still
                        // delivered.
                        listener.onFailure(resJson.optInt("code"), resJson.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                // Network failures lose their original code and reason and arrive as
                // NET_CONNECTION_ERROR.
                listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
            }
        });
    }

}
