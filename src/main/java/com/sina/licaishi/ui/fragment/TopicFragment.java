/*
 * Shows search results for one topic. initData reads the topic name from the fragment arguments,
 * then loadData asks CommenApi.searchNew for it. On success the VMSearchModel is kept and
 * setViewData fills a topic header, then an ask card and a view card in root_lay. Each row layout
 * reports clicks back to this fragment through the listener interfaces it implements, and those
 * callbacks open detail, question or planner screens. A card's "more" link opens TopicMoreActivity
 * with a tab index and the topic name.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.uilib.view.WidgetDrawableSpan;
import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.AskModel;
import com.sina.licaishi.model.TopicKeywordModel;
import com.sina.licaishi.model.TopicModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.model.VMAskMode;
import com.sina.licaishi.model.VMSearchModel;
import com.sina.licaishi.model.VMUserModel;
import com.sina.licaishi.model.VMViewMode;
import com.sina.licaishi.model.ViewModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.BlinedAskQuestionActivity;
import com.sina.licaishi.ui.activity.DetailActivity;
import com.sina.licaishi.ui.activity.LcsFlexibleSpaceActivity;
import com.sina.licaishi.ui.activity.TopicMoreActivity;
import com.sina.licaishi.ui.view.ObservableScrollView;
import com.sina.licaishi.ui.view.SearchAskLayout;
import com.sina.licaishi.ui.view.SearchLcsLayout;
import com.sina.licaishi.ui.view.SearchViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener on every row layout it creates, so row taps arrive in the
 * callbacks near the end of the class.
 */
public class TopicFragment extends BaseFragment implements View.OnClickListener, SearchAskLayout.AskClickListener, SearchViewLayout.ViewClickListener, SearchLcsLayout.LcsClickListener {
	private LinearLayout root_lay;
	private TextView tv_topic;
	private String topicName;
	private String from;
	private VMSearchModel vmSearchModel;
	/**
	 * Set only through setSearchParentFragment and may stay null. Only the planner card's "more"
	 * link reads it, and it checks for null first.
	 */
	private SearchResultFragment parentFragment;

	private ObservableScrollView scrollView;
	/**
	 * Holds the most recent industry picker dialog shown by askLcsQuestion.
	 */
	private HYSelectFragement hySelectFragement;

	private LayoutInflater mInflater;

	/**
	 * content layout
	 */
	@Override
	public int getContentViewLayoutId() {
		return R.layout.topic_all_lay;
	}

	@Override
	public void initData() {
		// Views and the inflater are resolved before loadData because the render methods add cards
		// to root_lay using mInflater. getArgumentData must run before loadData because topicName
		// is the search query.
		root_lay = (LinearLayout) contentView.findViewById(R.id.topic_lay_root);
		scrollView = (ObservableScrollView) contentView.findViewById(R.id.topic_all_scrollview);
		mInflater = LayoutInflater.from(getActivity());
		getArgumentData();
		loadData(true);
		setViewListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TopicFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TopicFragment");
	}

	private void setViewListener() {

	}

	@Override
	public void reloadData() {

	}

	/**
	 * Without arguments topicName stays null, and that null is then used both as the query and as
	 * the header title.
	 */
	private void getArgumentData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			topicName = bundle.getString("topicName");
		}
	}

	/**
	 * Returns "" only when there are no arguments at all; a bundle without the key gives null.
	 */
	private String getKeyword() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			return bundle.getString("keyword");
		}
		return "";
	}

	private void setViewData() {
		// The empty tip appears only when ask, view and planner counts are all zero and both stock
		// and topic are null. A result holding only planners or a stock still takes the render
		// branch. This line assumes getAsk, getView and getPlanner are non-null.
		if (vmSearchModel.getAsk().getTotal() == 0 && vmSearchModel.getView().getTotal() == 0 && vmSearchModel.getPlanner().getTotal() == 0 && vmSearchModel.getStock() == null && vmSearchModel.getTopic() == null) {
			showEmptyLayout(getString(R.string.empty_tip));
		} else {
			// Clears cards from an earlier load so a second successful load does not stack
			// duplicate cards.
			root_lay.removeAllViews();
			renderTopicView(vmSearchModel.getTopic(), vmSearchModel.getTopicWord());// topic
			renderAskView(vmSearchModel.getAsk());
			renderViewView(vmSearchModel.getView());
		}
	}

	/**
	 * render topic view
	 * 
	 * @param topicModel
	 * @param topicWord
	 */
	private void renderTopicView(TopicModel topicModel, List<TopicKeywordModel> topicWord) {
		// topic view
		TextView title = (TextView) contentView.findViewById(R.id.tv_topicname);
		// The title comes from the argument, not the model, so it is shown even when topicModel is
		// null.
		title.setText(topicName);

		if (topicModel != null) {
			TextView summary = (TextView) contentView.findViewById(R.id.tv_topicsummary);
			// ext is parsed as a JSON object and its "desc" value is shown. A missing or empty
			// desc, or text that is not valid JSON, hides the summary instead.
			String ext = topicModel.getExt();
			try {
				JSONObject json = new JSONObject(ext);
				String tSummary = json.optString("desc");
				if (TextUtils.isEmpty(tSummary)) {
					summary.setVisibility(View.GONE);
				} else {
					summary.setText(tSummary);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				summary.setVisibility(View.GONE);
			}
		}

		// Words are joined with a trailing space, e.g. ["a","b"] gives "a b ". A null or empty
		// list leaves the view's layout text untouched.
		if (null != topicWord && !topicWord.isEmpty()) {
			TextView tv_keywords = (TextView) contentView.findViewById(R.id.tv_topickeywords);
			StringBuilder sb = new StringBuilder();
			for (TopicKeywordModel tmpModel : topicWord) {
				sb.append(tmpModel.getWord()).append(" ");
			}
			tv_keywords.setText(sb.toString());
		}
	}

	/**
	 * The index selects the tab in TopicMoreActivity: the ask card passes 1 and the view card
	 * passes 0.
	 */
	private void turn2TopicMoreActivity(int index) {
		Intent intent = new Intent(getActivity(), TopicMoreActivity.class);
		intent.putExtra("type", index);
		intent.putExtra("topicName", topicName);
		getActivity().startActivity(intent);
	}

	/**
	 * render ask view
	 */
	@SuppressWarnings("unchecked")
	private void renderAskView(VMAskMode userModel) {
		// A null model or an empty list adds no card, so no empty card frame appears.
		if (userModel != null) {
			ArrayList<AskModel> userList = (ArrayList<AskModel>) userModel.getData();
			if (userList == null || userList.isEmpty()) {
				return;
			}
			// Inflated with no parent, so the XML root's layout params are not applied and addView
			// uses its defaults.
			CardView cardView = (CardView) mInflater.inflate(R.layout.search_result_card, null);
			root_lay.addView(cardView);

			TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
			TextView tv_more = (TextView) cardView.findViewById(R.id.tv_card_more);
			LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);

			tv_title.setText(getString(R.string.answer));
			// Each AskModel becomes one SearchAskLayout row, in list order.
			for (int i = 0; i < userList.size(); i++) {
				AskModel askModel = userList.get(i);
				SearchAskLayout askLayout = new SearchAskLayout(getActivity(), askModel);
				lay_card.addView(askLayout);
				askLayout.setAskClickListener(this);
			}
			tv_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					turn2TopicMoreActivity(1);
				}
			});
		}

	}

	/**
	 * render view view
	 * 
	 * @param vmViewMode
	 */
	@SuppressWarnings("unchecked")
	private void renderViewView(VMViewMode vmViewMode) {
		if (vmViewMode != null) {
			ArrayList<ViewModel> userList = (ArrayList<ViewModel>) vmViewMode.getData();
			if (userList == null || userList.isEmpty()) {
				return;
			}
			CardView cardView = (CardView) mInflater.inflate(R.layout.search_result_card, null);
			root_lay.addView(cardView);

			TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
			TextView tv_more = (TextView) cardView.findViewById(R.id.tv_card_more);
			LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);

			tv_title.setText(getString(R.string.view));
			for (int i = 0; i < userList.size(); i++) {
				ViewModel viewModel = userList.get(i);
				SearchViewLayout askLayout = new SearchViewLayout(getActivity(), viewModel);
				lay_card.addView(askLayout);
				askLayout.setViewClickListener(this);
			}
			tv_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					turn2TopicMoreActivity(0);
				}
			});
		}
	}

	/**
	 * render planer view
	 */
	@SuppressWarnings("unchecked")
	private void renderPlanerView(VMUserModel userModel) {
		if (userModel != null) {
			ArrayList<UserModel> userList = (ArrayList<UserModel>) userModel.getData();
			if (userList == null || userList.isEmpty()) {
				return;
			}
			CardView cardView = (CardView) mInflater.inflate(R.layout.search_result_card, null);
			root_lay.addView(cardView);

			// A divider goes above the first row. The loop then hides the last row's own divider,
			// so the card ends without a trailing line.
			View div_view = mInflater.inflate(R.layout.div_lay, null);

			TextView tv_title = (TextView) cardView.findViewById(R.id.tv_card_title);
			TextView tv_more = (TextView) cardView.findViewById(R.id.tv_card_more);
			LinearLayout lay_card = (LinearLayout) cardView.findViewById(R.id.lay_card);

			lay_card.addView(div_view);
			tv_title.setText(getString(R.string.lcs));
			int size = userList.size();
			for (int i = 0; i < size; i++) {
				UserModel userModel2 = userList.get(i);
				SearchLcsLayout lcsLayout = new SearchLcsLayout(getActivity(), userModel2, topicName);
				if (i == size - 1) {
					lcsLayout.hiddenDiv();
				}
				lay_card.addView(lcsLayout);
				lcsLayout.setLcsClickListener(this);
			}
			tv_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switches the parent's tab to planners instead of opening an activity.
					// Nothing happens if no parent was set.
					if (parentFragment != null) {
						parentFragment.setSelection(R.id.layout_lcs);
						parentFragment.addFragment(R.id.layout_lcs);
					}
				}
			});
		}

	}

	/**
	 * display span
	 * 
	 * @param topicEntity
	 * @return text drawn with the hottopic_view layout
	 */
	public SpannableString getSpannableString(String topicEntity) {
		// Builds a span over the whole text, 0 to length, drawn as a WidgetDrawableSpan rendered
		// from a hottopic_view TextView that holds the same text. The visible result is that
		// widget, not plain glyphs. An empty string gives a zero-length range.
		SpannableString ss = new SpannableString(topicEntity);
		int end = ss.length();
		ss.setSpan(topicEntity, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 实例化我们的视图,并且填充数据
		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		TextView view = (TextView) layoutInflater.inflate(R.layout.hottopic_view, null);
		String string = ss.toString();
		view.setText(string);
		// 将我们创建的视图转化为一个WidgetDrawableSpan对象
		WidgetDrawableSpan imgSpan = new WidgetDrawableSpan(getActivity(), view);
		ss.setSpan(imgSpan, 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	/**
	 * load data
	 * 
	 * @param loading
	 *            whether to show the progress bar
	 */
	private void loadData(boolean loading) {
		if (loading) {
			showProgressBar();
		}
		// Progress is dismissed in both callbacks, but only when it was shown, which keeps show
		// and dismiss paired.
		CommenApi.searchNew(getActivity(), topicName, 1, 3, null, 7, "1", new LCSUiListener() {
			@Override
			public void onSuccess(Object object) {
				// Assumes the API returns a VMSearchModel for this request; any other type fails
				// the cast.
				vmSearchModel = (VMSearchModel) object;
				setViewData();
				if (loading) {
					dismissProgressBar();
				}
			}

			@Override
			public void onFailure(int errorcode, final String reason) {
				dealFailure(errorcode, reason);
				if (loading) {
					dismissProgressBar();
				}
			}
		});
	}

	/**
	 * deal failure response
	 * 
	 * @param errorcode
	 * @param reason
	 */
	private void dealFailure(int errorcode, String reason) {
		// The server's reason text becomes the empty-layout message; errorcode is not used.
		showEmptyLayout(reason);
	}

	/**
	 * click item
	 */
	@Override
	public void onClick(View v) {
		Integer type = (Integer) v.getTag();
		switch (type) {
		}
	}

	/**
	 * Answer detail opens DetailActivity with type 2 and isOwner false; view detail uses type 1
	 * with v_id and title.
	 */
	private void turn2AnswerDetailActivity(AskModel askModel) {
		Intent intent = new Intent(getActivity(), DetailActivity.class);
		intent.putExtra("isOwner", false);
		intent.putExtra("askModel", askModel);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	/**
	 * ind_name is looked up from ind_id so the question screen receives both the id and the
	 * display name.
	 */
	public void turn2AskQuestionActivity(UserModel userModel, int ind_id) {
		Intent intent = new Intent(getActivity(), BlinedAskQuestionActivity.class);
		intent.putExtra("userModel", userModel);
		intent.putExtra("ind_id", ind_id);
		intent.putExtra("ind_name", IndType.getName(ind_id));
		startActivity(intent);
	}

	/**
	 * turn2ViewDetailActivity
	 * 
	 * @param viewModel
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

	@Override
	public void askLcsQuestion(UserModel userModel) {
		if (userModel != null) {
			List<AbilityIndModel> tmpAbilityIndustrys = userModel.getAbility_industrys();
			// Exactly one industry goes straight to the question screen. Null, zero or several
			// industries open the picker dialog, which receives the planner as a serialized
			// argument. The ask event is recorded in both branches, and a null userModel does
			// nothing.
			if (tmpAbilityIndustrys != null && tmpAbilityIndustrys.size() == 1) {
				turn2AskQuestionActivity(userModel, tmpAbilityIndustrys.get(0).getInd_id());
			} else {
				hySelectFragement = new HYSelectFragement();
				Bundle bundle = new Bundle();
				bundle.putSerializable("userModel", userModel);
				hySelectFragement.setArguments(bundle);
				hySelectFragement.setStyle(android.R.style.Theme_Translucent_NoTitleBar, android.R.style.Theme_Translucent_NoTitleBar);
				hySelectFragement.show(getActivity().getSupportFragmentManager(), "hySelectFragment");
			}
			StatisticsInfoHelperWrapper.getInstance().addEvent(StatisticEventData.EVENT_ASK_QUESTION.getCode(), null);
			MobclickAgent.onEvent(getActivity(), StatisticEventData.EVENT_ASK_QUESTION.getCode());
		}
	}

	@Override
	public void lcsItemClick(UserModel userModel) {
		// Unlike askLcsQuestion, there is no null check on userModel here.
		Intent intent = new Intent(getActivity(), LcsFlexibleSpaceActivity.class);
		intent.putExtra("p_uid", userModel.getP_uid());
		intent.putExtra("userModel", userModel);
		startActivity(intent);
	}

	/**
	 * Must be called before the planner card's "more" link is tapped, or that link does nothing.
	 */
	public void setSearchParentFragment(SearchResultFragment searchResultFragment) {
		parentFragment = searchResultFragment;
	}

}
