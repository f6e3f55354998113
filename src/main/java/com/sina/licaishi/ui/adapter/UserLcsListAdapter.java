/*
 * Binds a list of UserModel entries into rows that show an avatar, name, company and position, a
 * highlighted ability line, a highlighted last-answer time and an ask button. getView reuses rows
 * through a holder stored as the row tag, fills them from getItem, and plays an enter animation
 * the first time each position is drawn, tracked in animationMap. Tapping the ask button of an
 * open entry goes straight to BlinedAskQuestionActivity when the entry has exactly one ability
 * industry, or opens HYSelectFragement in the host activity otherwise. Both paths record an ask
 * event carrying the price in two analytics services.
 */
package com.sina.licaishi.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.IndType;
import com.sina.licaishi.R;
import com.sina.licaishi.model.AbilityIndModel;
import com.sina.licaishi.model.UserModel;
import com.sina.licaishi.statistic.StatisticEventData;
import com.sina.licaishi.statistic.StatisticsInfoHelperWrapper;
import com.sina.licaishi.ui.activity.BlinedAskQuestionActivity;
import com.sina.licaishi.ui.fragment.HYSelectFragement;
import com.sina.licaishi.util.LcsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserLcsListAdapter extends BaseAdapter {

    private FragmentActivity activity;
    private LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; null is allowed and is treated as empty.
     */
    private ArrayList<UserModel> list;
    private ImageLoader imageLoader;
    private Handler mHandler;

    public UserLcsListAdapter(FragmentActivity activity, Handler mHandler,
            ArrayList<UserModel> list) {
        this.activity = activity;
        this.list = list;
        this.mHandler = mHandler;
        mInflater = LayoutInflater.from(activity);
        imageLoader = ImageLoader.getInstance();
        // animationMap is declared at the bottom of the class but must exist before the first
        // getView, so it is created here.
        animationMap = new HashMap<>();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return (list != null && !list.isEmpty()) ? list.size() : 0;
    }

    @Override
    public UserModel getItem(int position) {
        // Returns null only for a null or empty list; otherwise position must be in range or
        // list.get throws.
        return (list != null && !list.isEmpty()) ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UserLcsHolder holder;
        if (convertView == null) {
            holder = new UserLcsHolder();
            // Inflated without a parent, which is what the InflateParams suppression on this
            // method covers.
            convertView = mInflater.inflate(R.layout.user_lcs_item, null);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.tv_ability = (TextView) convertView.findViewById(R.id.tv_ability);
            holder.tv_lastAnswerTime = (TextView) convertView
                    .findViewById(R.id.tv_personal_lastAnswerTime);
            holder.tv_personal_ask = (TextView) convertView.findViewById(R.id.tv_personal_ask);
            // The holder rides on the row as its tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (UserLcsHolder) convertView.getTag();
        }
        UserModel model = getItem(position);
        Resources rs = activity.getResources();
        if (model != null) {
            imageLoader.displayImage(model.getImage(), holder.iv_logo,
                    FConstants.radius_10_options);
            holder.tv_name.setText(model.getName());
            holder.tv_position.setText(model.getCompany_name() + "  " + model.getPosition());

            // Each industry name is followed by a space, so names X and Y give "X Y ", and a null
            // or empty list falls back to the placeholder text.
            StringBuilder ability = new StringBuilder();
            List<AbilityIndModel> abilityArray = model.getAbility_industrys();
            if (abilityArray != null && !abilityArray.isEmpty()) {
                for (int i = 0; i < abilityArray.size(); i++) {
                    ability.append(abilityArray.get(i).getName()).append(" ");
                }
            } else {
                ability.append("暂无");
            }
            SpannableString abilityResult = new SpannableString(rs.getString(
                    R.string.lcs_personal_ability, ability.toString()));
            // Colors the first four characters of the formatted text; that text must be at least
            // four characters long or setSpan throws.
            abilityResult.setSpan(new ForegroundColorSpan(rs.getColor(R.color.lcs_red)), 0, 4,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_ability.setText(abilityResult);

            String lastAnswer = LcsUtil.formatTimeline(model.getLast_answer_time());
            SpannableString lastAnswerTime = new SpannableString(rs.getString(
                    R.string.lcs_personal_lastAnswer, lastAnswer));
            // Colors from index 7 to the end, so the formatted last-answer text must be at least
            // seven characters long.
            lastAnswerTime.setSpan(new ForegroundColorSpan(rs.getColor(R.color.lcs_red)), 7,
                    lastAnswerTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_lastAnswerTime.setText(lastAnswerTime);

            // The cast drops any fractional part before the zero check and before the price is
            // formatted.
            int price = (int) model.getAnswer_price();
            if (price == 0) {
                holder.tv_personal_ask.setText(rs.getString(R.string.ask_free));
            } else {
                holder.tv_personal_ask.setText(rs.getString(R.string.lcs_personal_ask, price));
            }
            // Runs after the price text is set so that a closed entry's label replaces it.
            if (model.getIs_open() == 0) {//已关闭
                holder.tv_personal_ask.setBackgroundResource(R.drawable.cancel_btn_default);
                holder.tv_personal_ask.setText(rs.getString(R.string.ask_close));
                // setOnClickListener below makes the view clickable again, so the is_open check
                // inside BtnAskClickListener is what stops a closed entry from acting.
                holder.tv_personal_ask.setClickable(false);
            } else {
                holder.tv_personal_ask.setBackgroundResource(R.drawable.btn_red_selector);
                holder.tv_personal_ask.setClickable(true);
            }
            // A new listener is made on every bind so that a recycled row acts on the model now
            // shown, not the one it held before.
            holder.tv_personal_ask.setOnClickListener(new BtnAskClickListener(model));

            // Padding is set again after setBackgroundResource because a new background drawable
            // can replace the view's padding.
            int paddingLeft = (int) rs.getDimension(R.dimen.btn_padding_left);
            int paddingTop = (int) rs.getDimension(R.dimen.btn_padding_top);
            holder.tv_personal_ask.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        }
        // Only the first time a position is drawn does it animate; entries are never removed, so
        // scrolling back or rebinding the same position shows no animation.
        if (!animationMap.containsKey(position)) {
            animationMap.put(position, position);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.listview_item_enter);
            convertView.startAnimation(animation);
        }
        return convertView;
    }

    /**
     * Captures one UserModel per bind so that a click acts on the row's current entry.
     */
    class BtnAskClickListener implements View.OnClickListener {

        private UserModel userModel;

        public BtnAskClickListener(UserModel userModel) {
            this.userModel = userModel;
        }

        @Override
        public void onClick(View v) {
            // Acts only when is_open is exactly 1; any other value does nothing and logs no event.
            if (1 == userModel.getIs_open()) {
                List<AbilityIndModel> abilityList = userModel.getAbility_industrys();
                // Exactly one industry skips the picker; a null list, an empty list or several
                // industries open HYSelectFragement with the whole model under "userModel".
                if (abilityList != null && abilityList.size() == 1) {
                    turn2AskQuestionActivity(userModel, abilityList.get(0).getInd_id());
                } else {
                    HYSelectFragement hySelectFragement = new HYSelectFragement();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userModel", userModel);
                    hySelectFragement.setArguments(bundle);
                    // The same translucent theme is passed as both the style and the theme.
                    hySelectFragement.setStyle(android.R.style.Theme_Translucent_NoTitleBar,
                            android.R.style.Theme_Translucent_NoTitleBar);
                    hySelectFragement.show(activity.getSupportFragmentManager(),
                            "hySelectFragment");
                }

                /**
                 * 统计：提问次数
                 */
                StatisticsInfoHelperWrapper.getInstance().addEvent(
                        StatisticEventData.EVENT_ASK_QUESTION.getCode(),
                        String.valueOf(userModel.getAnswer_price()));
                // The Umeng event carries the same price string that is sent to
                // StatisticsInfoHelperWrapper above.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("price", String.valueOf(userModel.getAnswer_price()));
                MobclickAgent.onEvent(activity, StatisticEventData.EVENT_ASK_QUESTION.getCode(),
                        map);

            }
        }
    }

    /**
     * Starts the ask screen with the model, the chosen industry id and that industry's name from
     * IndType.getName.
     */
    public void turn2AskQuestionActivity(UserModel userModel, int ind_id) {
        Intent intent = new Intent(activity, BlinedAskQuestionActivity.class);
        intent.putExtra("userModel", userModel);
        intent.putExtra("ind_id", ind_id);
        intent.putExtra("ind_name", IndType.getName(ind_id));

        activity.startActivity(intent);
    }

    /**
     * Filled once when a row is inflated and reused on every later bind of that row.
     */
    class UserLcsHolder {
        ImageView iv_logo;
        TextView tv_name;
        TextView tv_position;
        TextView tv_ability;
        TextView tv_lastAnswerTime;
        TextView tv_personal_ask;
    }

    /**
     * Keyed by list position; only the presence of a key matters, and the stored value is the same
     * position.
     */
    private HashMap<Integer, Integer> animationMap;// 通过这个控制加载动画只运行一次
}
