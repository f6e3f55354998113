/*
 * Fills an advisor's profile page from the UserModel passed in the arguments under "user". It
 * shows the certification lines, the bulletin and the view, answer and satisfaction statistics,
 * with the numeric tail of each statistic coloured lcs_red by spanString. It also adds one
 * PersonalLcsAbilityLayout per ability industry. initData must run initView before
 * loadIntroduction, because loadIntroduction writes into the TextViews that initView looks up from
 * contentView. A DragTopLayout supplied through setDragTopLayout has its touch mode switched
 * whenever the scroll view is touched, and the page's start and end are reported to Umeng
 * analytics in onResume and onPause.
 */
package com.sina.licaishi.ui.fragment;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.uilib.widget.dragLayout.AttachUtil;
import com.android.uilib.widget.dragLayout.DragTopLayout;
import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.BulletinModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.ViewStateModel;
import com.sina.licaishi.ui.view.PersonalLcsAbilityLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LcsIntroductionFragment extends BaseFragment implements View.OnClickListener{
    private final static int GET_VIEWLIST_SUCC 	    = 0x001;
    private final static int GET_VIEWLIST_FAIL 	    = 0x002;

    private ScrollView scrollView;
    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_lcs_personal;
    }

    @Override
    public void initData() {
        // Order matters: loadIntroduction writes to fields that initView assigns, so swapping
        // these calls would throw NullPointerException.
        initView();
        loadIntroduction();
    }
    @Override
    public void onResume() {
    	super.onResume();
    	// The page name here must match the one passed in onPause, or Umeng cannot pair the start
    	// and end of the visit.
    	MobclickAgent.onPageStart("LcsIntroductionFragment");
     }  
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("LcsIntroductionFragment");
    }

    /**
     * All assigned once in initView from contentView and null until then.
     */
    private TextView tv_sina_certif,tv_work_certif,
            tv_lcs_personal_announce,tv_lcs_personal_viewAmount,tv_lcs_personal_viewPkg,
            tv_lcs_personal_viewSubAmount,tv_lcs_personal_answerAmount,tv_lcs_personal_responseTime,
            tv_lcs_personal_userSatisfy,tv_lcs_personal_planAmount,
            tv_lcs_personal_averageIncome,tv_lcs_personal_successRate;
    private LinearLayout lcsAbility;
    private TextView lcs_personal_more;
    private UserModel model;
    /**
     * Holds only the most recently built ability layout, because each group in loadAbilityList
     * overwrites it.
     */
    private PersonalLcsAbilityLayout abilityLaylout;
    private void initView() {
        tv_sina_certif = (TextView) contentView.findViewById(R.id.tv_sina_certification);
        tv_work_certif = (TextView) contentView.findViewById(R.id.tv_work_certification);
        tv_lcs_personal_announce = (TextView) contentView.findViewById(R.id.tv_lcs_personal_announce);
        tv_lcs_personal_viewAmount = (TextView) contentView.findViewById(R.id.tv_lcs_personal_viewAmount);
        tv_lcs_personal_viewPkg = (TextView) contentView.findViewById(R.id.tv_lcs_personal_viewPkg);
        tv_lcs_personal_viewSubAmount = (TextView) contentView.findViewById(R.id.tv_lcs_personal_subAmount);
        tv_lcs_personal_answerAmount = (TextView) contentView.findViewById(R.id.tv_lcs_personal_answerAmount);
        tv_lcs_personal_responseTime = (TextView) contentView.findViewById(R.id.tv_lcs_personal_responseTime);
        tv_lcs_personal_userSatisfy = (TextView) contentView.findViewById(R.id.tv_lcs_personal_userSatisfy);
        tv_lcs_personal_planAmount = (TextView) contentView.findViewById(R.id.tv_lcs_personal_planAmount);
        tv_lcs_personal_averageIncome = (TextView) contentView.findViewById(R.id.tv_lcs_personal_averageIncome);
        tv_lcs_personal_successRate = (TextView) contentView.findViewById(R.id.tv_lcs_personal_successRate);
        lcsAbility = (LinearLayout) contentView.findViewById(R.id.lcs_personal_ability);
        lcs_personal_more = (TextView) contentView.findViewById(R.id.lcs_personal_more);
        lcs_personal_more.setOnClickListener(this);

        scrollView = (ScrollView) contentView.findViewById(R.id.scroll);
        // Keeps the DragTopLayout's touch mode in step with the scroll view on every touch, so the
        // outer drag layout and the inner scroll do not both claim the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Acts only when the drag layout's ratio is exactly 0; at any other ratio the
                // touch mode is left as it was.
                if(dragTopLayout!=null&&dragTopLayout.getRatio()==0)
                {
                    if(!AttachUtil.isScrollViewAttach(scrollView))
                    {
                        dragTopLayout.setTouchMode(false);
                    }else{
                        dragTopLayout.setTouchMode(true);
                    }
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls
                // normally.
                return false;
            }
        });
    }
    //加载个人介绍页面
    private void loadIntroduction() {
        Resources rs = getResources();
        // Requires arguments to be set, since a null getArguments() throws here. With no "user"
        // entry, model is null and every view keeps its layout text.
        model = (UserModel)getArguments().getSerializable("user");
        if(model!=null){
            tv_sina_certif.setText(rs.getString(R.string.lcs_personal_sina_certif, model.getAuth_id()));
            // A null certificate number, response time or satisfaction falls back to the
            // placeholder "暂无" in the same format string.
            if(model.getCert_number()!=null){
                tv_work_certif.setText(rs.getString(R.string.lcs_personal_work_certif, model.getCert_number()));
            }else{
                tv_work_certif.setText(rs.getString(R.string.lcs_personal_work_certif, "暂无"));
            }
            BulletinModel bulletinModel = model.getBulletin();
            if(bulletinModel!=null){
                // Bulletin content is parsed as HTML, so tags in it render as styling rather than
                // as literal text.
                tv_lcs_personal_announce.setText(Html.fromHtml(bulletinModel.getContent()));
            }else{
                tv_lcs_personal_announce.setText("最近暂无活动");
            }

            ViewStateModel viewStateModel = model.getView_stat();
            if(viewStateModel!=null){
                // The second spanString argument is the index where the red tail begins, so it
                // must equal the fixed prefix length of each format string; for example, 3 colours
                // everything from the fourth character onward.
                tv_lcs_personal_viewAmount.setText(spanString(rs.getString(R.string.lcs_personal_viewAmount,
                        viewStateModel.getView_num()), 3));
                tv_lcs_personal_viewPkg.setText(spanString(rs.getString(R.string.lcs_personal_viewPackAmount,
                        viewStateModel.getPackage_num()), 4));
                tv_lcs_personal_viewSubAmount.setText(spanString(rs.getString(R.string.lcs_personal_subscribeAmount,
                        viewStateModel.getSub_num()), 4));
            }else{
                // Without view statistics the three counters show 0 rather than being left blank,
                // and they keep the same colouring offsets.
                tv_lcs_personal_viewAmount.setText(spanString(rs.getString(R.string.lcs_personal_viewAmount, 0),3));
                tv_lcs_personal_viewPkg.setText(spanString(rs.getString(R.string.lcs_personal_viewPackAmount, 0), 4));
                tv_lcs_personal_viewSubAmount.setText(spanString(rs.getString(R.string.lcs_personal_subscribeAmount, 0), 4));
            }
            tv_lcs_personal_answerAmount.setText(spanString(rs.getString(R.string.lcs_personal_answerAmount,
                    model.getQ_num()), 3));

            if(model.getResp_time()!=null){
                tv_lcs_personal_responseTime.setText(spanString(rs.getString(R.string.lcs_personal_responseTIme,
                        model.getResp_time()),4));
            }else{
                tv_lcs_personal_responseTime.setText(spanString(rs.getString(R.string.lcs_personal_responseTIme,"暂无"),4));
            }

            if(model.getSatisfaction()!=null){
                tv_lcs_personal_userSatisfy.setText(spanString(rs.getString(R.string.lcs_personal_userSatisfy,
                        model.getSatisfaction()),5));
            }else{
                tv_lcs_personal_userSatisfy.setText(spanString(rs.getString(R.string.lcs_personal_userSatisfy,"暂无"),5));
            }

            tv_lcs_personal_planAmount.setText(spanString(rs.getString(R.string.lcs_personal_planAmount,"null"),3));
            tv_lcs_personal_averageIncome.setText(spanString(rs.getString(R.string.lcs_personal_averageIncome,"null"),5));
            tv_lcs_personal_successRate.setText(spanString(rs.getString(R.string.lcs_personal_successRate,"null"),5));
            // Runs only when a model was found, because loadAbilityList reads the model field.
            loadAbilityList();
        }

    }

    //加载个人能力圈
    private void loadAbilityList() {
        // The getter must return an ArrayList or this cast throws ClassCastException. A null or
        // empty list means no ability section is built.
        ArrayList<AbilityIndModel> industry = (ArrayList<AbilityIndModel>) model.getAbility_industrys();
        if(industry==null||industry.isEmpty()) return;
        // map groups tags by industry name and industryMap keeps the industry itself. Two
        // industries with the same name collapse into one entry: the later one wins and its group
        // is reset to empty.
        Map<String,List<AbilityIndModel>> map = new HashMap<>();
        Map<String,AbilityIndModel> industryMap = new HashMap<>();
        for(int i = 0;i<industry.size();i++)
        {
            AbilityIndModel model = industry.get(i);
            String key = model.getName();
            industryMap.put(key,model);
            map.put(key, new ArrayList<AbilityIndModel>());
        }

        ArrayList<AbilityIndModel> tagList = (ArrayList<AbilityIndModel>) model
                .getAbility_tags();
        // Each tag joins the group whose industry name matches IndType.getName(ind_id). A missing
        // tag list adds no tags, and a tag that matches no industry name is skipped.
        for(int i = 0;tagList!=null&&i<tagList.size();i++)
        {
            AbilityIndModel model = tagList.get(i);
            List<AbilityIndModel> group = map.get(IndType.getName(model.getInd_id()));
            if(group!=null) group.add(model);
        }

        // Groups are added in HashMap iteration order, not in the order the industries arrived. An
        // industry with no matching tags still gets a layout, with an empty list.
        Set<String> set=map.keySet();
        Iterator<String> iterator=set.iterator();
        while(iterator.hasNext())
        {
            String key=iterator.next();
            abilityLaylout = new PersonalLcsAbilityLayout(getActivity(),industryMap.get(key), map.get(key));
            lcsAbility.addView(abilityLaylout);
        }
    }

    /*
	 * 给不同的字进行染色
	 * */
    public SpannableString spanString(String str, int start){
        SpannableString spanString = new SpannableString(str);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lcs_red)), start,
                spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    @Override
    public void reloadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lcs_personal_more:

                break;

            default:
                break;
        }
    }
    
    /**
     * Supplied by the host through setDragTopLayout; while it is null, the touch listener changes
     * nothing.
     */
    private DragTopLayout dragTopLayout;
    public DragTopLayout getDragTopLayout() {
        return dragTopLayout;
    }

    public void setDragTopLayout(DragTopLayout dragTopLayout) {
        this.dragTopLayout = dragTopLayout;
    }
    
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GET_VIEWLIST_FAIL:

                    break;
                case GET_VIEWLIST_SUCC:

                    break;
                default:
                    break;

            }
        }
    };
}
