/*
 * Builds the "all" tab of a search screen from one search response: an optional stock card, then
 * answer, viewpoint and planner cards, each with a "more" link that asks the parent result
 * fragment to switch to the matching tab. When the "from" argument is non-empty it shows a page of
 * hot topics instead, drawn as drawable spans in one text view, with touch hit-testing to open a
 * topic and a button that fetches the next page, wrapping after the last one. The keyword is a
 * static field shared by every instance and by reSearch, so onResume and reSearch compare against
 * it to avoid repeating a request. The research flag decides whether a failed search shows a toast
 * over the old results or the empty layout. The host must call setMenu_layout before data is
 * rendered or the page scrolls, because menu_layout is dereferenced without a null check in
 * several places.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.uilib.view.WidgetDrawableSpan;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.IndType;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.StockHqModel;
import com.sina.licaishi.model.StockModel;
import com.sina.licaishi.model.TopicModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.model.VMSearchModel;
import com.sina.licaishi.model.VMTopicModel;
import com.sina.licaishi.model.VMUserModel;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.BlinedAskQuestionActivity;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.SearchResultActivity;
import com.sina.licaishi.ui.activity.StockDetailActivity;
import com.sina.licaishi.ui.activity.TopicActivity;
import com.sina.licaishi.ui.view.ObservableScrollView;
import com.sina.licaishi.ui.view.SearchAskLayout;
import com.sina.licaishi.ui.view.SearchLcsLayout;
import com.sina.licaishi.ui.view.SearchViewLayout;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;
import com.sina.licaishi.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索中的搜索全部页面
 *
 */
public class SearchAllFragment extends BaseFragment implements View.OnClickListener, SearchAskLayout.AskClickListener, SearchViewLayout.ViewClickListener, SearchLcsLayout.LcsClickListener {
    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private String tag = "SearchAllFragment";
    private View menu_layout;
    private LinearLayout root_lay;
    /**
     * Latest search response; setViewData and renderPlanerView read it, and each successful search
     * replaces it.
     */
    private VMSearchModel vmSearchModel;
    /**
     * Static, so it is shared across instances and survives recreation; reSearch and onResume
     * compare new keywords against it before loading.
     */
    public static String keyword;
    /**
     * True while a reSearch is pending; it suppresses argument-driven reloads in onResume and
     * turns a failure into a toast.
     */
    private boolean research;
    /**
     * Read by the stock card click listeners at click time, so they always open the stock from the
     * most recent render.
     */
    private String stock_url;
    /**
     * A non-empty value switches the fragment into hot-topic mode in initData and reloadData.
     */
    private String from;
    private LayoutInflater mInflater;
    private ObservableScrollView scrollView;
    /**
     * Industry picker dialog shown when a planner has zero or several industries.
     */
    private HYSelectFragement hySelectFragement;
    /**
     * Topics of the page currently shown; renderTopicView checks this field, so it must be set
     * before rendering.
     */
    private List<TopicModel> topicList;
    private TextView tv_topic;
    /**
     * Paging state from the last topic response, used by the refresh button to wrap back to page
     * 1.
     */
    private int cur_topic_page;
    private int total_topic_pages;

    /**
     * 搜索结果的父Fragment，目的是为了在查看全部内容的时候切换到对应的Fragment
     */
    private SearchResultFragment parentFragment;

    /**
     * Views are looked up and arguments read before any load, because loadData reads the static
     * keyword and the branch reads from.
     */
    @Override
    public void initData() {
        root_lay = (LinearLayout) contentView.findViewById(R.id.lay_root);
        scrollView = (ObservableScrollView) contentView.findViewById(R.id.all_scrollview);
        mInflater = LayoutInflater.from(getActivity());
        // Must run before the branch below; it fills keyword and from, which decide what is
        // requested.
        getArgumentData();
        if(TextUtils.isEmpty(from)){
            loadData(true);
        }else{
            getHotTopic(1);
        }
        // Registers the scroll listener that shows and hides menu_layout, so the menu must already
        // be set.
        setViewListener();
    }

    @Override
    public int getContentViewLayoutId() {
        return R.layout.search_all_lay;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read from the arguments on every resume, so a host that replaces the arguments
        // triggers a new search here.
        String new_keyword = getKeyword();
        // New arguments say whether a reSearch is in progress; they are read once, so a search
        // typed through reSearch is not overwritten by the stale arguments on a later resume.
        Bundle bundle = getArguments();
        if(null != bundle && bundle.containsKey("research")){
            research = bundle.getBoolean("research");
            bundle.remove("research");
        }
        // Reloads only when no reSearch is in progress and the argument keyword is non-empty and
        // differs from the shared keyword.
        if(!research && !TextUtils.isEmpty(new_keyword) && !new_keyword.equals(keyword)){
            keyword = new_keyword;
            loadData(true);
        }
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * Scrolling up slides the menu in and scrolling down slides it out; the visibility checks stop
     * the animation from restarting on each scroll event.
     */
    private void setViewListener() {
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void scrollUp() {
                if(menu_layout.getVisibility() == View.GONE){
                    // Keeps the floating menu drawn above the scroll content while it animates.
                    menu_layout.bringToFront();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.menu_enter);
                    menu_layout.startAnimation(animation);
                    menu_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void scrollDown() {
                if(menu_layout.getVisibility() == View.VISIBLE){
                    menu_layout.bringToFront();
                    Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.menu_exit);
                    menu_layout.startAnimation(animation);
                    menu_layout.setVisibility(View.GONE);

                }
            }
        });

    }

    /**
     * Overwrites the shared static keyword with the argument value; missing keys give null for
     * strings and false for research.
     */
    private void getArgumentData(){
        Bundle bundle = getArguments();
        if(null != bundle){
            keyword = bundle.getString("keyword");
            research = bundle.getBoolean("research");
            from = bundle.getString("from");
        }
    }

    /**
     * Returns an empty string without arguments, which makes onResume skip its reload.
     */
    private String getKeyword(){
        Bundle bundle = getArguments();
        if(null != bundle){
            return bundle.getString("keyword");
        }
        return "";
    }

    /**
     * Hides the web stock container first; renderStockView makes it visible again only for
     * web-card stock types.
     */
    private void setViewData() {
        contentView.findViewById(R.id.lay_search_root).setVisibility(View.GONE);
        // Empty only when answers, views and planners are each null or report total 0, and both
        // stock and planner_list are null. A section with a non-zero total but no data passes this
        // check and is then skipped by its render method.
        if((vmSearchModel.getAsk() == null || vmSearchModel.getAsk().getTotal() == 0) && (vmSearchModel.getView() == null || vmSearchModel.getView().getTotal() == 0) && (vmSearchModel.getPlanner() == null || vmSearchModel.getPlanner().getTotal() == 0) && vmSearchModel.getStock() == null && vmSearchModel.getPlanner_list() == null){
            showEmptyLayout(getString(R.string.empty_tip));
            menu_layout.findViewById(R.id.lay_question).setVisibility(View.GONE);
        }else {
            if(null != menu_layout && menu_layout.getVisibility() == View.GONE){
                menu_layout.setVisibility(View.VISIBLE);
            }
            // Clears earlier cards so repeated searches do not stack; the calls below add cards in
            // order stock, answers, views, planners.
            root_lay.removeAllViews();
            root_lay.setBackgroundColor(getResources().getColor(R.color.hottopic_bg));
            renderStockView(vmSearchModel.getStock());
            renderAskView(vmSearchModel.getAsk());
            renderViewView(vmSearchModel.getView());
            renderPlanerView(vmSearchModel.getPlanner(),vmSearchModel.getPlanner_list());
        }
    }

    private void turn2StockDetailActivity(String stock_url){
        Intent intent = new Intent(getActivity(), StockDetailActivity.class);
        intent.putExtra("url",stock_url);
        startActivity(intent);
    }

    /**
     * Chooses between a web quote card loaded into the fixed WebView and a native price card
     * appended to root_lay, then sets the ask menu entry from the stored symbol.
     */
    private void renderStockView(StockModel vmStockModel) {
                    if(vmStockModel != null){
            stock_url = vmStockModel.getUrl();
            String type = vmStockModel.getType();
            // Since && binds tighter than ||, this is true for a non-empty "stock_cn" type or for
            // "stock_us"; any other type, including null, takes the native card branch.
            if( !TextUtils.isEmpty(type) && "stock_cn".equalsIgnoreCase(type) || "stock_us".equalsIgnoreCase(type)){
                FrameLayout root_search_lay = (FrameLayout) contentView.findViewById(R.id.lay_search_root);
                root_search_lay.setVisibility(View.VISIBLE);
                WebView webView = (WebView) root_search_lay.findViewById(R.id.stock_webview);
                webView.setVisibility(View.VISIBLE);
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setPluginState(WebSettings.PluginState.ON);
                settings.setDefaultTextEncodingName("utf-8");
                webView.setWebChromeClient(new WebChromeClient());
                // Returning false lets the WebView load followed links itself instead of handing
                // them to another app.
                webView.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }
                });
                // Each query value is passed through Uri.encode so names with spaces or non-ASCII
                // characters do not break the query string.
                String url_ = "http://stockcard.example/hqcard.shtml?code=" + Uri.encode(vmStockModel.getSymbol()) + "&stock=" + Uri.encode(type) + "&name=" + Uri.encode(vmStockModel.getName());
                webView.loadUrl(url_);
                // Only the top strip is clickable; it opens the detail page using the stock_url
                // field read at click time.
                root_search_lay.findViewById(R.id.lay_stock_top).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        turn2StockDetailActivity(stock_url);
                    }
                });
            }else{
                FrameLayout root_search_lay = (FrameLayout) contentView.findViewById(R.id.lay_search_root);
                root_search_lay.setVisibility(View.GONE);
                // Appended to root_lay, which setViewData has just cleared, so this card appears
                // first.
                CardView cardView = (CardView) mInflater.inflate(R.layout.stock_card,null);
                root_lay.addView(cardView);
                TextView tv_stock_name = (TextView) cardView.findViewById(R.id.tv_stock_name);
                TextView tv_cur_price = (TextView) cardView.findViewById(R.id.tv_cur_price);
                TextView tv_time = (TextView) cardView.findViewById(R.id.tv_time);
                TextView tv_drift = (TextView) cardView.findViewById(R.id.tv_drift);
                ImageView iv_stock_arrow = (ImageView) cardView.findViewById(R.id.iv_stock_arrow);
                StockHqModel hqModel = vmStockModel.getStock_hq_sz();
                tv_stock_name.setText(vmStockModel.getName());
                if(null != hqModel){
                    tv_cur_price.setText(hqModel.getCur_price());
                    String drif_price = hqModel.getDrift_price();
                    String drif_rate = hqModel.getDrift_rate();
                    String time = hqModel.getTime();
                    if( !TextUtils.isEmpty(time)) {
                        tv_time.setText(time);
                    }
                    // If either value is missing, the arrow and drift text keep their layout
                    // defaults.
                    if( !TextUtils.isEmpty(drif_price) && !TextUtils.isEmpty(drif_rate)){
                        // Down only when both price and rate contain "-": "-0.12" and "-1.5" give
                        // "-0.12(-1.5%)" with the down arrow, while "0.12" and "1.5" give
                        // "+0.12(+1.5%)" with the up arrow.
                        if(drif_price.contains("-") && drif_rate.contains("-")){
                            iv_stock_arrow.setImageResource(R.drawable.arrow_down);
                            tv_drift.setText(Html.fromHtml(StringUtil.stringToColor(hqModel.getDrift_price() + "(" +  hqModel.getDrift_rate() + "%)","#28be46")));

                        }else {
                            iv_stock_arrow.setImageResource(R.drawable.arrow_up);
                            tv_drift.setText(Html.fromHtml(StringUtil.stringToColor("+" +  hqModel.getDrift_price() + "(+" +  hqModel.getDrift_rate() + "%)","#ea5a3d")));
                        }
                    }

                }
                ImageView iv_stock = (ImageView) cardView.findViewById(R.id.iv_stock_);
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(vmStockModel.getPic_url(),iv_stock);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        turn2StockDetailActivity(stock_url);
                    }
                });
            }
                        // Stores the symbol on the activity's static field; the ask menu below and
                        // other screens can read it.
                        SearchResultActivity.now_symbol = vmStockModel.getSymbol();
        }
        // Runs even when this response has no stock, so a symbol stored by an earlier search still
        // decides whether the question entry is shown.
        if(LcsUtil.isAStock(SearchResultActivity.now_symbol)) {
            menu_layout.findViewById(R.id.lay_question).setVisibility(View.VISIBLE);
        }else{
            menu_layout.findViewById(R.id.lay_question).setVisibility(View.GONE);
        }

    }

    /**
     * Adds nothing when the answer list is null or empty; otherwise one card with one row per
     * answer, each routing clicks to askItemClick.
     */
    private void renderAskView(VMAskMode vmAskMode) {
        if(null != vmAskMode){
            ArrayList<AskModel> askList = (ArrayList<AskModel>) vmAskMode.getData();
            if(null == askList || askList.isEmpty()){
                return ;
            }
            CardView cardView = (CardView) mInflater.inflate(R.layout.search_result_card,null);
            root_lay.addView(cardView);
            TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
            TextView tv_more = (TextView) cardView.findViewById(R.id.tv_card_more);
            LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);
            tv_title.setText(getString(R.string.answer));
            for(int i=0;i<askList.size();i++){
                AskModel askModel = askList.get(i);
                SearchAskLayout askLayout = new SearchAskLayout(getActivity(),askModel);
                lay_card.addView(askLayout);
                askLayout.setAskClickListener(this);
            }

            // The more link asks the parent to select the answer tab and add its fragment; with no
            // parent set it does nothing.
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != parentFragment){
                        parentFragment.setSelection(R.id.layout_answer);
                        parentFragment.addFragment(R.id.layout_answer);
                    }
                }
            });
        }
    }

    /**
     * Same card pattern as answers, with rows routing clicks to viewItemClick and the more link
     * pointing at the view tab.
     */
    private void renderViewView(VMViewMode vmViewMode) {
        if(null != vmViewMode){
            ArrayList<ViewModel> viewList = (ArrayList<ViewModel>) vmViewMode.getData();
            if(null == viewList || viewList.isEmpty()){
                return ;
            }
            CardView cardView = (CardView) mInflater.inflate(R.layout.search_result_card,null);
            root_lay.addView(cardView);
            TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
            TextView tv_more = (TextView) cardView.findViewById(R.id.tv_card_more);
            LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);
            tv_title.setText(getString(R.string.view));
            for(int i=0;i<viewList.size();i++){
                ViewModel viewModel = viewList.get(i);
                SearchViewLayout viewLayout = new SearchViewLayout(getActivity(),viewModel);
                lay_card.addView(viewLayout);
                viewLayout.setViewClickListener(this);
            }
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != parentFragment){
                        parentFragment.setSelection(R.id.layout_view);
                        parentFragment.addFragment(R.id.layout_view);
                    }
                }
            });
        }

    }

    /**
     * Reads both lists from vmSearchModel rather than the parameters, putting planner_list entries
     * first, then planner entries, with duplicates kept; for example 2 plus 3 entries give 5 rows.
     */
    private void renderPlanerView(VMUserModel vmUserModel,VMUserModel vmUserModel1) {
        VMUserModel planner_list = vmSearchModel.getPlanner_list();
        VMUserModel planner = vmSearchModel.getPlanner();
        ArrayList<UserModel> planer_list = new ArrayList<>();
        if(null != planner_list){
            List<UserModel> planner_list_data = planner_list.getData();
            if(null != planner_list_data && !planner_list_data.isEmpty()){
                planer_list.addAll(planner_list_data);
            }
        }
        if(null != planner){
            List<UserModel> planner_data = planner.getData();
            if(null != planner_data && !planner_data.isEmpty()){
                planer_list.addAll(planner_data);
            }
        }
        if(planer_list.isEmpty()){
            return ;
        }
        CardView cardView = (CardView) mInflater.inflate(R.layout.search_result_card,null);
        root_lay.addView(cardView);
        // A divider view heads the card's list, above the first row.
        View div_view = mInflater.inflate(R.layout.div_lay,null);
        TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
        TextView tv_more = (TextView) cardView.findViewById(R.id.tv_card_more);
        LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);
        lay_card.addView(div_view);
        tv_title.setText(getString(R.string.lcs));
        int planner_size = planer_list.size();
        for(int i = 0; i<planner_size; i++){
            UserModel userModel1 = planer_list.get(i);
            SearchLcsLayout searchLcsLayout = new SearchLcsLayout(getActivity(),userModel1,keyword);
            // The first row hides its own divider, since the card's divider already sits above it.
            if(i == 0){
                searchLcsLayout.hiddenDiv();
            }
            lay_card.addView(searchLcsLayout);
            searchLcsLayout.setLcsClickListener(this);
        }
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != parentFragment){
                    parentFragment.setSelection(R.id.layout_lcs);
                    parentFragment.addFragment(R.id.layout_lcs);
                }
            }
        });
    }

    /**
     * Replaces all content with the topic layout on a white background; every title becomes a
     * drawable span appended to one text view.
     */
    private void renderTopicView(List<TopicModel> topicModels) {
        if (null == topicList || topicList.isEmpty()) {
            return;
        }
        root_lay.removeAllViews();
        root_lay.setBackgroundColor(getResources().getColor(R.color.white));
        View topic_lay = LayoutInflater.from(getActivity()).inflate(R.layout.hot_topic_lay, null);
        tv_topic = (TextView) topic_lay.findViewById(R.id.ed_hot_topic);
        for (TopicModel topicModel : topicModels) {
            tv_topic.append(getSpannableString(topicModel.getTitle()));
        }
        root_lay.addView(topic_lay);
        // Returning false lets the touch continue to the view's own handling; only ACTION_DOWN is
        // hit-tested, so a touch opens at most one topic per line.
        tv_topic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    dealHotWordClick((int)event.getX(),(int)event.getY(), tv_topic.getEditableText());
                }
                return false;
            }
        });
        // Setting a click listener makes the text view clickable, even though the listener itself
        // does nothing.
        tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //换一批
        topic_lay.findViewById(R.id.lay_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps at the end: with 3 pages and page 3 shown, the page resets to 0 and page 1
                // is requested; with page 2 shown, page 3 is requested.
                if(cur_topic_page >= total_topic_pages){
                    cur_topic_page = 0;
                }
                getHotTopic(cur_topic_page+1);
            }
        });
    }

    /**
     * Maps a touch to a text line, collects the topic spans on that line, and walks their
     * intrinsic widths from the left to find the span under x.
     */
    private void dealHotWordClick(int x, int y, Editable bufferType) {
        if(tv_topic.length() == 0){
            return ;
        }
        // 获得我们点击的图片具体位置
        y -= tv_topic.getExtendedPaddingTop();

        // 这里需要加上滚动的值，默认的是0
        y += tv_topic.getScrollY();
        // The line comes from the adjusted y; start and end bound the character range searched for
        // spans.
        Layout layout = tv_topic.getLayout();
        int line = layout.getLineForVertical(y);
        int start = layout.getLineStart(line);
        int end = layout.getLineEnd(line);
        WidgetDrawableSpan[] spans = bufferType.getSpans(start, end, WidgetDrawableSpan.class);
        if (spans != null) {
            int widthNum = 0;
            // Each span covers the open interval between the running width before and after it;
            // with widths 100 and 80, x = 150 opens the second topic and x = 100 opens none.
            for (int i = 0; i < spans.length; i++) {
                widthNum += spans[i].getDrawable().getIntrinsicWidth();
                if (x > widthNum - spans[i].getDrawable().getIntrinsicWidth() && x < widthNum) {
                    String topicName = spans[i].getString();
                    turn2TopicActivity(topicName);
                }
            }
        }
    }

    /**
     * 跳转到热词详情页面
     *
     * @param topicName
     */
    private void turn2TopicActivity(String topicName) {
        // Starts the topic screen, then records the same event in both analytics helpers.
        Intent intent = new Intent(getActivity(), TopicActivity.class);
        intent.putExtra("topicName", topicName);
        getActivity().startActivity(intent);
        StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_HOTTOPIC_DETAIL.getCode(), null);
        MobclickAgent.onEvent(LCSApp.getInstance(), StatisticEventData.EVENT_HOTTOPIC_DETAIL.getCode());
    }

    /**
     * Turns a topic title into a span string whose whole range is drawn as an inflated
     * hottopic_view TextView, so each title appears as a tag-like widget.
     */
    public SpannableString getSpannableString(String content) {
        SpannableString spanString = new SpannableString(content);
        int length = spanString.length();
        // Attaches the title string itself as a marker span over the full range.
        spanString.setSpan(content, 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        LayoutInflater lf = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        TextView tv = (TextView) lf.inflate(R.layout.hottopic_view, null);
        String resultString = spanString.toString();
        tv.setText(resultString);

        //设置span
        WidgetDrawableSpan drawableSpan = new WidgetDrawableSpan(getActivity(), tv);
        // The widget span covers the same full range, so dealHotWordClick finds exactly one span
        // per title.
        spanString.setSpan(drawableSpan, 0, length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spanString;
    }

    /**
     * On success stores paging and the topic list before rendering, since renderTopicView checks
     * the topicList field; on failure shows the empty layout.
     */
    private void getHotTopic(int page) {
        LCSApi.getRecommends(getActivity(), "8", "1,2,3,4,5,6,7,8", page, 5, false, new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                VMTopicModel vmTopicModel = (VMTopicModel) result;
                cur_topic_page = vmTopicModel.getPage();
                total_topic_pages = vmTopicModel.getPages();
                topicList = vmTopicModel.getData();
                renderTopicView(topicList);
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                showEmptyLayout(getString(R.string.empty_tip));
            }
        });
    }

    /**
     * isInit only controls the progress bar, which is shown before the request and hidden after
     * success or failure.
     */
    private void loadData(final boolean isInit) {
        if(isInit){
            showProgressBar();
        }
        // Sends the static keyword as it is at call time, so a keyword set by reSearch just before
        // is the one searched.
        CommenApi.searchNew(getActivity(),keyword,1,3,null,7,"1",new LCSUiListener() {
            @Override
            public void onSuccess(Object result) {
                // Replaces the previous response before rendering; research is left unchanged on
                // success.
                vmSearchModel = (VMSearchModel) result;
                setViewData();
                if(isInit){
                    dismissProgressBar();
                }
            }
            @Override
            public void onFailure(int errorcode, String reason) {
                    dealFailure(errorcode,reason);
                if(isInit){
                    dismissProgressBar();
                }
            }
        });
    }

    /**
     * During a reSearch the old results stay visible and only a toast appears. Otherwise the empty
     * layout shows the reason. Besides new arguments, this is the only place that clears
     * research.
     */
    private void dealFailure(int errorcode, String reason) {
        if(research){
            ToastUtil.showMessage(getActivity(),reason);
        }else{
            showEmptyLayout(reason);
        }
        research = false;
    }

    /**
     * Ignores empty keywords and the one already searched; research is set before loading so a
     * failure toasts instead of blanking the results.
     */
    public void reSearch(String keyword) {
        if(TextUtils.isEmpty(keyword) || keyword.equals(SearchAllFragment.keyword)){
            return ;
        }
        research = true;
        SearchAllFragment.keyword = keyword;
        loadData(true);
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        switch (position) {

        }

    }

    /**
     * Menu view supplied by the host through setMenu_layout, used by the scroll listener and the
     * render methods.
     */
    public View getMenu_layout() {
        return menu_layout;
    }

    public void setMenu_layout(View menu_layout) {
        this.menu_layout = menu_layout;
    }

    /**
     * 跳转到回答详情页面
     *
     * @param askModel
     */
    private void turn2AnswerDetailActivity(AskModel askModel) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("isOwner", false);
        intent.putExtra("askModel", askModel);
        intent.putExtra("type", 2);
        startActivity(intent);
    }


    /**
     * 跳转到提问页面
     *
     * @param userModel
     * @param ind_id
     */
    public void turn2AskQuestionActivity(UserModel userModel, int ind_id) {
        // Passes the planner, the chosen industry id and that industry's name from IndType to the
        // question screen.
        Intent intent = new Intent(getActivity(), BlinedAskQuestionActivity.class);
        intent.putExtra("userModel", userModel);
        intent.putExtra("ind_id", ind_id);
        intent.putExtra("ind_name", IndType.getName(ind_id));
        startActivity(intent);
    }

    /**
     * Uses DetailActivity with type 1 and the viewpoint id and title, where answers use type 2 and
     * pass the whole model.
     */
    private void turn2ViewDetailActivity(ViewModel viewModel) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        intent.putExtra("v_id", viewModel.getV_id());
        intent.putExtra("title", viewModel.getTitle());
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    public void askItemClick(AskModel askModel) {
        turn2AnswerDetailActivity(askModel);
    }

    @Override
    public void viewItemClick(ViewModel viewModel) {
        turn2ViewDetailActivity(viewModel);
    }

    /**
     * Does nothing for a null user; exactly one industry opens the question screen directly, while
     * zero, null or several open the picker dialog. The event is recorded on both paths.
     */
    @Override
    public void askLcsQuestion(UserModel userModel) {
        if(null != userModel){
            List<AbilityIndModel> abilityIndModels = userModel.getAbility_industrys();
            if(null != abilityIndModels && abilityIndModels.size() == 1){
                turn2AskQuestionActivity(userModel,abilityIndModels.get(0).getInd_id());
            }else{
                hySelectFragement = new HYSelectFragement();
                Bundle bundle = new Bundle();
                bundle.putSerializable("userModel",userModel);
                hySelectFragement.setArguments(bundle);
                // Shows the picker with a translucent, title-less theme over the current screen.
                hySelectFragement.setStyle(android.R.style.Theme_Translucent_NoTitleBar,android.R.style.Theme_Translucent_NoTitleBar);
                hySelectFragement.show(getActivity().getSupportFragmentManager(),"hySelectFragment");
            }
            StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_ASK_QUESTION.getCode(), null);
            MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_ASK_QUESTION.getCode());
        }
    }

    @Override
    public void lcsItemClick(UserModel userModel) {
        // Passes both the planner uid and the full model to the planner page.
        Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
        intent.putExtra("p_uid",userModel.getP_uid());
        intent.putExtra("userModel",userModel);
        startActivity(intent);
    }

    /**
     * Optional; without it the "more" links on every card do nothing.
     */
    public void setSearchParentFragment(SearchResultFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void reloadData() {
        if(TextUtils.isEmpty(from)){
            loadData(true);
        }else{
            getHotTopic(1);
        }
    }
}
