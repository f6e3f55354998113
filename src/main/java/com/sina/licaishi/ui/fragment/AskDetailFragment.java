/*
 * Shows one question and its answers: it downloads the question's page, keeps only what lies
 * between the body tags, splices that into a bundled asset template and renders the result in a
 * script-enabled web view. Script in the page calls back through a bridge object registered as
 * "jsBridge"; since those calls arrive off the UI thread, each one posts a message to mHandler,
 * which then updates the bottom action bar or starts the unlock and pay requests. Which buttons
 * the bar shows depends on UIType and isOwner from the fragment arguments and on the status the
 * page reports. Buttons start answer, rating, follow-up or payment screens for a result, and a
 * returned result carrying data reloads the page.
 */
package com.sina.licaishi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.network.error.NetworkErrorCode;
import com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.android.uilib.widget.observablescrollview.ScrollState;
import com.sina.licaishi.Constants;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.QuestionApi;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.QuestionModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.AnswerQuestionActivity;
import com.sina.licaishi.ui.activity.AskAddPraiseActivity;
import com.sina.licaishi.ui.activity.BaseShareActivity;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.PayActivity;
import com.sina.licaishi.ui.browser.SinaWebView;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class AskDetailFragment extends BaseFragment implements com.android.uilib.widget.observablescrollview.ObservableScrollViewCallbacks,View.OnClickListener{
    /**
     * Message codes for mHandler, one per kind of bridge call that has to be handled on the UI
     * thread.
     */
    private static final int SET_BOTTOM_STATUS = 1;
    private static final int UNLOCK = 2;
    private static final int PAY_UNLOCK = 3;
    /**
     * Base URL passed with the spliced HTML so relative references in the template resolve against
     * the bundled www asset folder.
     */
    private String base_url = "file:///android_asset/www/";
    private SinaWebView webView;
    private LinearLayout menu_layout;
    private LinearLayout lay_ask_menu;
    private Button btn_praise,btn_addask,btn_answer;
    private AskModel askModel ;
    /**
     * Read from the arguments, default 0; 4 or more adds is_planner=1 to the page request and
     * selects the answering layout in setAskStatus, 1 selects the asker layout.
     */
    private int UIType;
    /**
     * Only when true are status reports from the page forwarded to the bottom bar.
     */
    private boolean isOwner;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.fragment_ask_detail;
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void initData() {
        // initView fills askModel from the arguments and setShareData reads askModel, so this
        // order is required.
        initView();
        setShareData();
        StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_ASK_DETAIL.getCode(), null);
        MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_ASK_DETAIL.getCode());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AskDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AskDetailFragment");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The share entry is hidden only when UIType is exactly 4; a value of 5 or more still gets
        // it although it is treated as the answering layout elsewhere.
        if(UIType!=4){
            inflater.inflate(R.menu.share_menu, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                ((BaseShareActivity)getActivity()).createShareDialog();
                StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_SHARE.getCode(), null);
                MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_SHARE.getCode());
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView(){
        setHasOptionsMenu(true);
        webView=(SinaWebView)contentView.findViewById(R.id.wb_askdetail);
        menu_layout=(LinearLayout)contentView.findViewById(R.id.lay_bottom);
        lay_ask_menu=(LinearLayout)contentView.findViewById(R.id.lay_ask_menu);
        btn_praise=(Button)contentView.findViewById(R.id.btn_praise);
        btn_addask=(Button)contentView.findViewById(R.id.btn_addask);
        btn_answer=(Button)contentView.findViewById(R.id.btn_answer);
        WebSettings websettings=webView.getSettings();
        // Script has to be enabled for the page to reach the bridge registered below.
        websettings.setJavaScriptEnabled(true);
        websettings.setPluginState(WebSettings.PluginState.ON);
        websettings.setDefaultTextEncodingName("utf-8");
        webView.setScrollViewCallbacks(this);
        webView.setWebChromeClient(new WebChromeClient());
        // Page script reaches the inner bridge class under the name jsBridge, e.g.
        // jsBridge.setStatus(...).
        webView.addJavascriptInterface(new JavascriptBridge(getActivity()), "jsBridge");
        // Arguments must be read before loadData, which builds its URL from askModel's id.
        getArgumentData();
        loadData(UIType>=4);
    }
    private void getArgumentData(){
        // With no arguments the fields keep their defaults: askModel null, isOwner false, UIType
        // 0.
        Bundle bundle=getArguments();
        if(bundle!=null){
            askModel=(AskModel)bundle.getSerializable("askModel");
            isOwner=bundle.getBoolean("isOwner", false);
            UIType=bundle.getInt("UIType",0);
        }
    }
    /**
     * Called at the end of every setAskStatus, so the buttons only respond once the page has
     * reported a status.
     */
    private void setViewListener(){
        btn_addask.setOnClickListener(this);
        btn_praise.setOnClickListener(this);
        btn_answer.setOnClickListener(this);
    }

    /**
     * 读取网页资源文件
     */

    private String getTemplate(String fileName) {
        // Reads assets/www/fileName line by line, ending each line with "\n"; on an IOException it
        // returns whatever was read before the failure, and it returns "" when the fragment has no
        // activity.
        StringBuilder stringBuilder = new StringBuilder();
        if (null != getActivity()) {
            AssetManager mgr = getActivity().getAssets();// 得到AssetManager
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(mgr.open("www/" + fileName),
                                "utf-8"));
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return stringBuilder.toString();
        }
        return "";
    }
    /**
     *加载html数据
     */
    private void loadData(boolean is_planer){
        // The progress bar is dismissed by either callback below and again by the chrome client
        // when rendering reaches 100%.
        showProgressBar();
        String url="http://app.example/wap/askInfo?q_id=" + askModel.getId();
        if(is_planer){
            url=url+"&is_planner=1";
        }
        LCSApi.downloadUrl(getActivity(),url,new LCSUiListener() {
            @Override
            public void onSuccess(Object data) {
                String html = getTemplate("askDetail.html");
                String result=(String) data;
                // Example: for "<html><body>X</body></html>" bodyStart is 6 and bodyEnd is 13; 13
                // >= 6+6, so substring(12, 13) gives "X". The 6 is the length of "<body>". A body
                // tag with attributes, or no closing tag, fails this test and the whole response
                // is spliced in.
                int bodyStart=result.indexOf("<body>");
                int bodyEnd=result.indexOf("</body>");
                if(bodyStart>=0&&bodyEnd>=bodyStart+6){
                    result=result.substring(bodyStart+6, bodyEnd);
                }
                // String.replace substitutes every "<div></div>" in the template, not only the
                // first one.
                html = html.replace("<div></div>", result);
                webView.loadDataWithBaseURL(base_url, html,
                        "text/html", "UTF-8", "");
                dismissProgressBar();
            }
            @Override
            public void onFailure(int errcode, String msg) {
                // A connection-empty code shows the empty layout; any other failure offers a
                // reload button that repeats the same request.
                if (errcode == NetworkErrorCode.NET_CONNECTION_EMPTY.getCode()) {
                    showEmptyLayout(getString(R.string.empty_tip));
                } else {
                    showReloadLayout(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            showContentLayout();
                            loadData(UIType>=4);
                        }
                    });
                }
                dismissProgressBar();
            }

        });
    }
    /**
     * Asks the server for a pay URL and then shows the payment prompt; the model is keyed by
     * askModel's id, not by the q_id the page passed in.
     */
    private void unlockPayQuestion(final String callback,final int q_id,final String q_price){
        showProgressBar();
        QuestionApi.unlockPayQuestion(getActivity(),String.valueOf(q_id), new LCSUiListener() {
            @Override
            public void onSuccess(Object data) {
                QuestionModel model=new QuestionModel();
                model.setQ_id(askModel.getId());
                model.setPay_url((String)data);
                dismissProgressBar();
                payTip(model,q_price);
            }

            @Override
            public void onFailure(int errcode, String msg) {
                ToastUtil.showMessage(getActivity(),"解锁失败");
                dismissProgressBar();
            }
        });
    }
    /**
     * Shows a dialog with the given price in colour; touching outside does not close it, and its
     * button starts PayActivity with request code 1 before closing the dialog.
     */
    public void payTip(final QuestionModel model, String q_price){
        View payLayout=getActivity().getLayoutInflater().inflate(R.layout.pay_tip_activity,null);
        Button btn= (Button) payLayout.findViewById(R.id.btn_pay);
        TextView tv_title=(TextView)payLayout.findViewById(R.id.tv_title);
        TextView tv_price=(TextView)payLayout.findViewById(R.id.tv_price);
        tv_title.setText(getString(R.string.pay_unlock_tip));
        tv_price.setText(Html.fromHtml("支付价格" + StringUtil.stringToColor("￥" + q_price+"元","#ea5a3d")));
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setView(payLayout);
        final AlertDialog dialog=builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("questionModel", model);
                intent.putExtra("isFromAskDetail", true);
                startActivityForResult(intent, 1);
                dismissProgressBar();
                dialog.dismiss();
            }
        });
    }
    /**
     * On success the whole page is downloaded and rendered again, so the unlocked answer shows up
     * through a fresh load.
     */
    private void unLockAnswer(final String callback, int q_id){
        showProgressBar();
        QuestionApi.answerUnlock(getActivity(), String.valueOf(q_id), new LCSUiListener() {
            @Override
            public void onSuccess(Object data) {
                dismissProgressBar();
                loadData(UIType>=4);
            }

            @Override
            public void onFailure(int errcode, String msg) {
                ToastUtil.showMessage(getActivity(),"解锁失败");
                dismissProgressBar();
            }
        });
    }
    /**
     * Builds {"code":0,"msg":...,"data":{"answer":answer}}; a JSONException is only printed and
     * the object built so far is returned.
     */
    private String getUnloadData(String answer){
        JSONObject json=new JSONObject();
        try {
            json.put("code", 0);
            json.put("msg", "解锁成功");
            JSONObject data=new JSONObject();
            data.put("answer", answer);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
    /**
     * Button text chosen here decides what onClick does, so the answer button's label works as its
     * mode. UIType values other than 1 or 4 and above leave the bar as it was.
     */
    private void setAskStatus(int status,int is_score){
        if(UIType>=4) {
            // Status 1 means an unanswered question and 4 a pending follow-up; every other status
            // hides the bar.
            if(status==1||status==4){
                menu_layout.setVisibility(View.VISIBLE);
                lay_ask_menu.setVisibility(View.GONE);
                btn_answer.setVisibility(View.VISIBLE);
                if(status==1){
                    btn_answer.setText(getString(R.string.answer_question));
                }else {
                    btn_answer.setText(getString(R.string.answer_add_question));
                }
            }else {
                menu_layout.setVisibility(View.GONE);
            }
        }else if(UIType==1){
            // Example: status 4 with is_score 1 disables both buttons, tags them so onClick
            // ignores them, and then hides the whole row.
            if(status>=3) {
                menu_layout.setVisibility(View.VISIBLE);
                lay_ask_menu.setVisibility(View.VISIBLE);
                btn_answer.setVisibility(View.GONE);
                if (is_score == 1) {
                    btn_praise.setBackgroundResource(R.drawable.btn_disabled);
                    btn_praise.setTag("praise");
                }
                if (status > 3) {
                    btn_addask.setBackgroundResource(R.drawable.btn_disabled);
                    btn_addask.setTag("status");
                }
                if (is_score == 1 && status > 3) {
                    lay_ask_menu.setVisibility(View.GONE);
                }
            }else if(status==-3){
                menu_layout.setVisibility(View.VISIBLE);
                lay_ask_menu.setVisibility(View.GONE);
                btn_answer.setVisibility(View.VISIBLE);
                btn_answer.setText(getString(R.string.answer_pay));
            }
        }
        setViewListener();
    }
    /**
     * Methods marked as script interfaces are callable from the page; each forwards to mHandler or
     * starts an activity.
     */
    class JavascriptBridge {
        private Activity mActivity;

        public JavascriptBridge(Activity activity) {
            mActivity = activity;
        }
        @JavascriptInterface
        public void payUnlock(int q_id,String price,String callback){
            // Three values are packed in a Bundle because a message has only two int slots and one
            // object slot.
            Message msg=mHandler.obtainMessage();
            msg.what=PAY_UNLOCK;
            Bundle bundle=new Bundle();
            bundle.putString("r_obj",callback);
            bundle.putInt("r_id",q_id);
            bundle.putString("r_price",price);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void unLock(int q_id,final String callback){
            Message msg=mHandler.obtainMessage();
            msg.what=UNLOCK;
            msg.arg1=q_id;
            msg.obj=callback;
            mHandler.sendMessage(msg);
        }
        @JavascriptInterface
        public void setStatus(int status,int is_score,int ind_id,int q_add_id) {
            if(isOwner) {
                // ind_id and q_add_id are stored before the message is posted so they are in place
                // when the answer screen is later started.
                if(UIType>=4&&askModel!=null){
                    askModel.setInd_id(ind_id);
                    askModel.setQ_add_id(String.valueOf(q_add_id));
                }
                Message msg = mHandler.obtainMessage();
                msg.what = SET_BOTTOM_STATUS;
                msg.arg1 = status;
                msg.arg2=is_score;
                mHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void planner(String p_uid) {
            turn2LcsAnctivity(p_uid);
        }
        @JavascriptInterface
        public void isReady(boolean ready) {
        }
        
    }
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment; bridge
     * calls post here to reach it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_BOTTOM_STATUS:
                    setAskStatus(msg.arg1,msg.arg2);
                    break;
                case UNLOCK:
                    unLockAnswer((String)msg.obj,msg.arg1);
                    break;
                case PAY_UNLOCK:
                    Bundle data=msg.getData();
                    unlockPayQuestion(data.getString("r_obj"),data.getInt("r_id"),data.getString("r_price"));
                    break;
            }
        }

    };
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Hiding and showing only happen when the page is at least as tall as the display, so a
        // short page never loses its bar.
        if (webView.getContentHeight()>=getActivity().getWindowManager().getDefaultDisplay().getHeight()) {
            if (scrollState == ScrollState.UP) {
                // The visibility checks keep the enter and exit animations from replaying on every
                // gesture in the same direction.
                if(menu_layout.getVisibility() == View.GONE) {
                    Animation animation=AnimationUtils.loadAnimation(getActivity(), R.anim.menu_enter);
                    menu_layout.startAnimation(animation);
                    menu_layout.setVisibility(View.VISIBLE);
                }
            } else if (scrollState == ScrollState.DOWN) {
                if(menu_layout.getVisibility() == View.VISIBLE) {
                    Animation animation=AnimationUtils.loadAnimation(getActivity(),R.anim.menu_exit);
                    menu_layout.startAnimation(animation);
                    menu_layout.setVisibility(View.GONE);
                }
            }
        }
    }
      public class WebChromeClient extends android.webkit.WebChromeClient {
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {
	        	// Only a fully loaded page closes the progress bar here.
	        	if(newProgress == 100){
	        		dismissProgressBar();
	        	}
	            super.onProgressChanged(view, newProgress);
	    }
	}
      @Override
      public void onClick(View v) {
          switch (v.getId()){
              case R.id.btn_answer:
                  // The label set by setAskStatus selects the action: unanswered, follow-up, or
                  // anything else, which is treated as the pay action.
                  String tile=btn_answer.getText().toString();
                  if(getString(R.string.answer_question).equals(tile)){ //未回答
                      turn2AnswerQuestionActivity(false);
                  }else if(getString(R.string.answer_add_question).equals(tile)){  //回答追问
                      turn2AnswerQuestionActivity(true);
                  }else {      //去支付
                      getPayUrl();
                  }
                  break;
              case R.id.btn_praise:
                  String tag_praise=(String)btn_praise.getTag();
                  // A "praise" tag marks the button as disabled, so the click does nothing.
                  if(!"praise".equals(tag_praise)) {
                      turn2AddPraiseActivity(1);
                  }
                  break;
              case R.id.btn_addask:
                  String tag_quest=(String)btn_addask.getTag();
                  if(!"status".equals(tag_quest)){
                      turn2AddPraiseActivity(2);
                  }
                  break;
          }
      }
    private void turn2LcsAnctivity(String p_uid){
        Intent intent=new Intent(getActivity(),LcsFlexibleSpaceActivity.class);
        intent.putExtra("p_uid", p_uid);
        getActivity().startActivity(intent);
    }
    public void setShareData() {
        // Writes static share settings that the share dialog reads, so whichever detail screen ran
        // this last decides what is shared.
        Constants.SHARE_TYPE=1;
        Constants.SHARE_URL = "http://app.example/wap/askInfo?q_id=" + askModel.getId();
        Constants.SHART_TITLE = askModel.getContent();
    }

    /**
     * Unlike the unlock calls, no progress bar is shown here; success opens PayActivity directly
     * with request code 1.
     */
    private void getPayUrl(){
        QuestionApi.getAskPayUrl(getActivity(),askModel.getId(), new LCSUiListener() {
            @Override
            public void onSuccess(Object data) {
                QuestionModel model=new QuestionModel();
                model.setQ_id(askModel.getId());
                model.setPay_url((String)data);
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("questionModel", model);
                intent.putExtra("isFromAskDetail", true);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFailure(int errcode, String msg) {
                ToastUtil.showMessage(getActivity(), "支付失败");
            }
        });
    }
    private void turn2AnswerQuestionActivity(boolean isAdd){
        Intent  intent=new Intent(getActivity(), AnswerQuestionActivity.class);
        intent.putExtra("isAdd",isAdd);
        intent.putExtra("q_id",askModel.getId());
        intent.putExtra("ind_id", askModel.getInd_id());
        intent.putExtra("q_add_id", askModel.getQ_add_id());
        // Request code 3; ind_id and q_add_id come from the last setStatus call from the page.
        startActivityForResult(intent, 3);
    }
    private void turn2AddPraiseActivity(int type){
        Intent  intent=new Intent(getActivity(), AskAddPraiseActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("q_id",askModel.getId());
        intent.putExtra("ans_id",askModel.getA_id());
        // type is both the screen mode (1 rating, 2 follow-up question) and the request code.
        startActivityForResult(intent, type);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on result codes 1 to 4 whatever the request code was; the standard RESULT_OK
        // (-1) and a result without data do not reload.
        if(data!=null) {
            switch (resultCode) {
                case 1:
                case 2:
                case 3:
                case 4:
                    loadData(UIType>=4);
                    break;
            }
        }
    }
}
