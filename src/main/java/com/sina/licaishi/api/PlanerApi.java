/*
 * Wraps the planner HTTP endpoints. Each static method copies the shared parameters from
 * ApiUtil.getCommenParams into a fresh map, adds its own query values, and issues a GET through
 * HttpUtil.executeGet with an anonymous HttpUiListener. That listener parses the body as a
 * JSONObject, checks it with ApiUtil.isSucc, turns "data" (or a child of it) into a model with
 * FrameJsonParse, and hands the result to the caller's LCSUiListener. Failures reach the caller in
 * three forms: the server's code and msg when the check fails, NET_CONNECTION_EMPTY when parsing
 * yields nothing or an empty list, and NET_CONNECTION_ERROR for transport failures and exceptions
 * thrown inside the try blocks. The class has no fields, so requests may be issued in any order.
 */
package com.sina.licaishi.api;

import android.content.Context;

import com.android.framework.jsonutil.FrameJsonParse;
import com.android.framework.network.HttpUiListener;
import com.android.framework.network.HttpUtil;
import com.android.framework.network.error.NetworkErrorCode;
import com.google.gson.reflect.TypeToken;
import com.sina.licaishi.model.PlanMainModel;
import com.sina.licaishi.model.PlanTalkModel;
import com.sina.licaishi.model.PlanerModel;
import com.sina.licaishi.model.VMPlanLcsMarkModel;
import com.sina.licaishi.model.VMPlanModel;
import com.sina.licaishi.model.VMPlanStockDetailModel;
import com.sina.licaishi.model.VMPlanTalksModel;
import com.sina.licaishi.model.VMPlanerDynamicMode;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Holder of static request methods only; no instance is ever needed.
 */
public class PlanerApi {
    
    /**
     * Fetches the plannerPlanCard record for one p_uid and delivers it as a VMPlanLcsMarkModel.
     * Here the fourth and fifth executeGet arguments are false and 0, unlike most later methods,
     * which pass 120,000.
     */
    public static void getLcsHisData(Context context, String p_uid, final LCSUiListener listener) {
        // Copying into a new HashMap keeps the put calls below out of whatever map getCommenParams
        // returns, so request-specific keys are not carried into later requests.
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("p_uid", p_uid);
            // The anonymous listener is the only place the response is read; both of its callbacks
            // end by calling the caller's listener.
            HttpUtil.executeGet(context, "http://planner-api.example/apic1/plannerPlanCard", map, false, 0, new HttpUiListener() {
                
                @Override
                public void onSuccess(String result) {
                    try {
                        // new JSONObject throws on a body that is not a JSON object, and the catch
                        // below then reports NET_CONNECTION_ERROR.
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            // optJSONObject returns null when "data" is absent or not an object;
                            // the toString call on the next line then throws, so that case is
                            // reported as NET_CONNECTION_ERROR rather than EMPTY.
                            JSONObject resultStr = json.optJSONObject("data");
                            VMPlanLcsMarkModel pModel = (VMPlanLcsMarkModel) FrameJsonParse.parserJson2Object(resultStr.toString(), VMPlanLcsMarkModel.class);
                        // Only a null parse result counts as empty here; a model with blank fields
                        // is still passed to onSuccess.
                        if (pModel != null) {
                            listener.onSuccess(pModel);
                        } else {
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(),
                                               NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else {
                            // getInt throws when "code" is missing or not numeric, so such a
                            // failed response is reported as NET_CONNECTION_ERROR instead of the
                            // server message; optString yields "" for a missing msg.
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }                            
                    }  catch (Exception e) {
                        // The exception is only printed; the caller sees the generic error code,
                        // never the exception itself.
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                // The transport's errorcode and reason are discarded, so a network failure always
                // reaches the caller as NET_CONNECTION_ERROR.
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    }
    
    /**
     * Loads the plan list filtered by selectMap. Because putAll runs after the common parameters
     * are copied, a key present in both maps takes the selectMap value. A null selectMap makes
     * putAll throw before any request is sent.
     */
    public static void getPlanMainData(Context context, HashMap<String, String> selectMap, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.putAll(selectMap);
            HttpUtil.executeGet(context, "http://planner-api.example/apic1/planListNew", map, false, 0, new HttpUiListener() {
                
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            JSONObject resultStr = json.optJSONObject("data");
                            VMPlanModel pModel = (VMPlanModel) FrameJsonParse.parserJson2Object(resultStr.toString(), VMPlanModel.class);
                            // Success needs a non-null model with at least one entry in getData();
                            // a list of 0 items is reported as NET_CONNECTION_EMPTY, while 3 items
                            // pass the whole model to onSuccess.
                            if (pModel != null && pModel.getData().size() > 0) {
                                listener.onSuccess(pModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(),
                                                   NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else {
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }                            
                    }  catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    } 
    
    /**
     * Fetches configuration for type "android" as a PlanMainModel. It is the only method with true
     * hard-coded as the fourth argument and 24 * 60 * 60 * 1000 = 86,400,000 as the fifth, a
     * figure equal to one day in milliseconds.
     */
    public static void getPlanConfig(Context context, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("type", "android");
            HttpUtil.executeGet(context, "http://planner-api.example/apic1/config", map, true, 24 * 60 * 60 * 1000, new HttpUiListener() {
                
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            JSONObject resultStr = json.optJSONObject("data");
                            PlanMainModel pModel = (PlanMainModel) FrameJsonParse.parserJson2Object(resultStr.toString(), PlanMainModel.class);
                            if (pModel != null) {
                                listener.onSuccess(pModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(),
                                                   NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }

                        } else {
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }                            
                    }  catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    }  
    
    /**
     * Requests planDetail with type "1" and delivers only the nested data.plan_info object as a
     * PlanerModel. getPlanerInfo calls the same endpoint with a caller-chosen type and reads
     * data.plan_dynamic instead.
     */
    public static void getPlanDetailById(Context context, int pln_id, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
            // pln_id + "" turns the int into its decimal text, so 1024 is sent as "1024".
            map.put("pln_id", pln_id + "");
            map.put("type", "1");
            HttpUtil.executeGet(context, "http://planner-api.example/apic1/planDetail", map, false, 0, new HttpUiListener() {
                
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            // If "data" is missing, the chained optJSONObject call throws; if
                            // "plan_info" is missing, data is null and the toString below throws.
                            // Either way the catch reports NET_CONNECTION_ERROR.
                            JSONObject data = json.optJSONObject("data").optJSONObject("plan_info");
                            PlanerModel pModel = (PlanerModel) FrameJsonParse.parserJson2Object(data.toString(), PlanerModel.class);
                            if (pModel != null) {
                                listener.onSuccess(pModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(),
                                                   NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }

                        } else {
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }                            
                    }  catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    }    

    /**
     * Asks planDynamic for one symbol within plan pln_id at the given time and delivers a
     * VMPlanStockDetailModel; symbol and time are sent unchanged as text.
     */
    public static void getStockHisDetail(Context context, int pln_id, String symbol, String time, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
            map.put("pln_id", pln_id + "");
            map.put("symbol", symbol);
            map.put("time", time);
            // 1000 * 60 * 2 = 120,000, equal to two minutes in milliseconds, is the fifth argument
            // here and in every later request.
            HttpUtil.executeGet(context, "http://planner-api.example/apic1/planDynamic", map, false, 1000 * 60 * 2, new HttpUiListener() {
                
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            JSONObject resultStr = json.optJSONObject("data");
                            VMPlanStockDetailModel stocksModel = (VMPlanStockDetailModel) FrameJsonParse.parserJson2Object(resultStr.toString(), VMPlanStockDetailModel.class);
                            // As with the plan list, a model whose getData() list is empty is
                            // reported as NET_CONNECTION_EMPTY.
                            if (stocksModel != null && stocksModel.getData().size() > 0) {
                                listener.onSuccess(stocksModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else {
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    } 
    
    
    /**
     * Submits a comment on plan pln_id through a GET request, so content travels as a query
     * parameter; the returned data object is parsed into a PlanTalkModel. replay_id is forwarded
     * exactly as given.
     */
    public static void submitComm(Context context, int pln_id, String content, String replay_id, int is_anonymous, int is_planner, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("pln_id", pln_id + "");
        map.put("content", content);
        map.put("replay_id", replay_id);
        // The int flags are sent as decimal text, so an is_anonymous of 1 becomes "1".
        map.put("is_anonymous", is_anonymous + "");
        map.put("is_planner", is_planner + "");
            HttpUtil.executeGet(context, "http://planner-api.example/api/planComment", map, false, 1000 * 60 * 2, new HttpUiListener() {
                
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            JSONObject resultStr = json.optJSONObject("data");
                            PlanTalkModel talksModel = (PlanTalkModel) FrameJsonParse.parserJson2Object(resultStr.toString(), PlanTalkModel.class);
                            if (talksModel != null) {
                                listener.onSuccess(talksModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else {
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    }    

    
    
    /**
     * Fetches replies under comment cmn_id. has_parent selects the result shape: with 1 the
     * listener gets data.parent_cmn as a single PlanTalkModel, and with any other value it gets
     * the reply page as a VMPlanTalksModel.
     */
    public static void getPlanSubComms(Context context, String cmn_id, int type, int page, int num, final int is_planner, final int has_parent, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("cmn_id", String.valueOf(cmn_id));
        map.put("type", String.valueOf(type));
        map.put("page", page + "");
        map.put("has_parent", has_parent + "");
        map.put("is_planner",  is_planner + "");
            HttpUtil.executeGet(context, "http://planner-api.example/api/planCommentReplayList", map, false, 1000 * 60 * 2, new HttpUiListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            // has_parent is final so the anonymous listener can read it; the value
                            // sent to the server also decides which part of the response is
                            // parsed.
                            if (has_parent == 1) {
                                // A missing "data" or "parent_cmn" makes this line or the toString
                                // below throw, which the catch reports as NET_CONNECTION_ERROR.
                                JSONObject parent_cmn = json.optJSONObject("data").optJSONObject("parent_cmn");
                                PlanTalkModel ptModel = (PlanTalkModel) FrameJsonParse.parserJson2Object(parent_cmn.toString(), PlanTalkModel.class);
                                if (ptModel != null) {
                                    listener.onSuccess(ptModel);
                                }else {
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }
                            } else {
                                JSONObject resultStr = json.optJSONObject("data");
                                VMPlanTalksModel talksModel = (VMPlanTalksModel) FrameJsonParse.parserJson2Object(resultStr.toString(), VMPlanTalksModel.class);
                                // This check also covers a null getData(), so a page with no list
                                // and a page with 0 items both give NET_CONNECTION_EMPTY.
                                if (talksModel != null && talksModel.getData() != null && talksModel.getData().size() > 0) {
                                    listener.onSuccess(talksModel);
                                } else {
                                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                                }
                            }
                        } else {
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }

                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    }     
    /**
     * Loads one page of comments for plan pln_id, sending talk_type under the key "type", and
     * delivers a VMPlanTalksModel under the same emptiness rule as the reply list.
     */
    public static void getPlanComms(Context context, int pln_id, int talk_type, int page, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("pln_id", String.valueOf(pln_id));
        map.put("type", String.valueOf(talk_type));
        map.put("page", page + "");
            HttpUtil.executeGet(context, "http://planner-api.example/api/planCommentList", map, false, 1000 * 60 * 2, new HttpUiListener() {
                
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            JSONObject resultStr = json.optJSONObject("data");
                            VMPlanTalksModel talksModel = (VMPlanTalksModel) FrameJsonParse.parserJson2Object(resultStr.toString(), VMPlanTalksModel.class);
                            if (talksModel != null && talksModel.getData() != null && talksModel.getData().size() > 0) {
                                listener.onSuccess(talksModel);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        } else {
                            listener.onFailure(json.getInt("code"), json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                            NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    }

    /**
     * Unlike the other methods, success delivers the raw response string rather than a parsed
     * model, so the caller must parse it; ApiUtil.isSucc is still checked first.
     */
    public static void getPlannerProfitByTime(Context context, int pln_id, int time, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("pln_id", pln_id + "");
        map.put("time", time + "");
        // With a null context no request is made and the listener is never called, so no callback
        // arrives at all.
        if (null != context) {
            HttpUtil.executeGet(context, "http://planner-api.example/api/planstats", map, false, 1000 * 60 * 2, new HttpUiListener() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (ApiUtil.isSucc(json)) {
                            listener.onSuccess(result);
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
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
        }
    }

    /**
     * Reads the user's plans for a given type. Here "data" is a JSON array parsed into a
     * List<PlanerModel>, and the caller's boolean is passed straight through as the fourth
     * executeGet argument that other methods hard-code.
     */
    public static void getUserPlanerList(Context context, int type, boolean return_data_when_noNetwork, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("type", String.valueOf(type));
            HttpUtil.executeGet(context, "http://planner-api.example/apic1/myPlan", map, return_data_when_noNetwork, 1000 * 60 * 2, new HttpUiListener() {
                
                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if(ApiUtil.isSucc(json)){
                            // The anonymous TypeToken subclass carries the full generic type
                            // List<PlanerModel> to the parser, which List.class alone would lose;
                            // the cast is unchecked, hence the suppression above. optJSONArray
                            // returns null for a missing or non-array "data", and the toString
                            // call then throws into the catch.
                            List<PlanerModel> list = (List<PlanerModel>) FrameJsonParse.parserJson2Object(json.optJSONArray("data").toString(),
                                                                                                                 new TypeToken<List<PlanerModel>>() {
                                                                                                                    }.getType());
                            // Both a null result and an empty array give NET_CONNECTION_EMPTY.
                            if (list != null && !list.isEmpty()) {
                                listener.onSuccess(list);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(),
                                                   NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                            
                        } else {
                            // optInt, unlike the getInt used above, yields 0 when "code" is
                            // missing, so such a failure arrives as code 0 with the server msg
                            // instead of as NET_CONNECTION_ERROR.
                            listener.onFailure(json.optInt("code"), json.optString("msg"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                           NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                    }
                }
                
                @Override
                public void onFailure(int errorcode, String reason) {
                    listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(),
                                       NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                }
            });
    }

    /**
     * Calls planDetail with a caller-chosen type and page, but only type "8" is parsed, turning
     * data.plan_dynamic into a VMPlanerDynamicMode. type is read inside the listener, which
     * compiles only because it is never reassigned in this method.
     */
    public static void getPlanerInfo(Context context, int pln_id,int page, String type, final LCSUiListener listener) {
        HashMap<String, String> map = new HashMap<String, String>(ApiUtil.getCommenParams());
        map.put("pln_id", String.valueOf(pln_id));
        map.put("type", type);
        map.put("page", page + "");
        HttpUtil.executeGet(context, "http://planner-api.example/apic1/planDetail", map, false, 1000 * 60 * 2, new HttpUiListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (ApiUtil.isSucc(json)) {
                        // Putting the literal first means a null type raises no
                        // NullPointerException and simply takes the else branch.
                        if("8".equals(type)){
                            JSONObject data = json.optJSONObject("data").optJSONObject("plan_dynamic");
                            VMPlanerDynamicMode vmPlanerDynamicMode = (VMPlanerDynamicMode) FrameJsonParse.parserJson2Object(data.toString(), VMPlanerDynamicMode.class);
                            if (vmPlanerDynamicMode != null) {
                                listener.onSuccess(vmPlanerDynamicMode);
                            } else {
                                listener.onFailure(NetworkErrorCode.NET_CONNECTION_EMPTY.getCode(), NetworkErrorCode.NET_CONNECTION_EMPTY.getDescription());
                            }
                        }else{
                            // Any other type, even with a successful response, ends as
                            // NET_CONNECTION_ERROR; type "1", for example, is handled by
                            // getPlanDetailById rather than here.
                            listener.onFailure(NetworkErrorCode.NET_CONNECTION_ERROR.getCode(), NetworkErrorCode.NET_CONNECTION_ERROR.getDescription());
                        }
                    } else {
                        // As in getUserPlanerList, a missing code reaches the listener as 0.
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
}
