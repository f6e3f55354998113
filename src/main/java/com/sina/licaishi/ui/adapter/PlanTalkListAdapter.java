/*
 * Renders a list of plan talk posts. Each row shows the author, a private or public tag, the
 * content, the time and the floor number, followed by previews of at most the first two entries in
 * the post's latest replies and a "more" link that counts the rest. Clicks are forwarded through
 * per-row listener objects that carry the post, the reply and the row position to the
 * PlanTalkMoreListener set by the host. getView hides every reply section first and then re-shows
 * only the ones the current post needs, so recycled rows never keep stale replies. addItems
 * appends to the same list the adapter reads, and the host must then call notifyDataSetChanged
 * itself.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.PlanTalkModel;
import com.sina.licaishi.util.ExpsParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;

import java.util.ArrayList;

/**
 * 计划说说列表的Adapter
 *
 */
public class PlanTalkListAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<PlanTalkModel> mList;

    private LayoutInflater mInflater;

    /**
     * This value is passed unchanged into showMoreTalk; the adapter itself never branches on it.
     */
    private int TALK_TYPE;

    /**
     * All rows share the ImageLoader singleton for avatar loading with rounded-corner options.
     */
    private ImageLoader imageLoader;

    private PlanTalkMoreListener planTalkMoreListener;

    /**
     * The host implements this interface to open a full reply thread, reply to a previewed reply,
     * or open the input box for a post.
     */
    public static interface PlanTalkMoreListener {
        void showMoreTalk(PlanTalkModel ptm, int type, int position);

        void replyItem(PlanTalkModel ptm, PlanTalkModel sub_ptm, int position);

        void showInput(PlanTalkModel mtModel);
    }

    /**
     * The "more" link and the second reply's header get click listeners only if a listener is
     * already set when the row is bound, so this should be called before the list is shown.
     */
    public void setPlanTalkMoreListener(PlanTalkMoreListener planTalkMoreListener) {
        this.planTalkMoreListener = planTalkMoreListener;
    }

    public PlanTalkListAdapter(ArrayList<PlanTalkModel> list, Context mContext, int TALK_TYPE) {
        this.mContext = mContext;
        this.mList = list;
        this.TALK_TYPE = TALK_TYPE;
        mInflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty. getItem does not repeat this guard.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Resources res = mContext.getResources();
        final PlanTalkModel ptm = mList.get(position);
        // The reply count arrives as a string. An empty value counts as zero, and a non-numeric
        // value makes Integer.valueOf throw NumberFormatException.
        int numOfChilds = 0;
        if (TextUtils.isEmpty(ptm.getReplay_num()))
            numOfChilds = 0;
        else
            numOfChilds = Integer.valueOf(ptm.getReplay_num());
        ViewHolder viewHolder;
        // New rows inflate the layout and cache every child view in the holder; recycled rows
        // reuse the cached holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_plan_talk_list, null);
            viewHolder = new ViewHolder();
            // 头部标签
            viewHolder.img_plan_item_head = (ImageView) convertView.findViewById(R.id.img_plan_item_head);
            viewHolder.tv_plan_item_name = (TextView) convertView.findViewById(R.id.tv_plan_item_name);
            viewHolder.tv_plan_talk_type = (TextView) convertView.findViewById(R.id.tv_plan_talk_type);

            // 内容部分， 父帖子内容
            viewHolder.tv_plan_item_content = (TextView) convertView.findViewById(R.id.tv_plan_item_content);
            viewHolder.tv_plan_item_time = (TextView) convertView.findViewById(R.id.tv_plan_item_time);
            viewHolder.tv_plan_item_num = (TextView) convertView.findViewById(R.id.tv_plan_item_num);
            viewHolder.tv_plan_item_more = (TextView) convertView.findViewById(R.id.tv_plan_item_more);


            // 子帖子
            viewHolder.root_plan_item_sub_head = (LinearLayout) convertView.findViewById(R.id.root_plan_item_sub_head);
            viewHolder.img_plan_item_sub_head = (ImageView) convertView.findViewById(R.id.img_plan_item_sub_head);
            viewHolder.tv_plan_item_sub_name = (TextView) convertView.findViewById(R.id.tv_plan_item_sub_name);
            viewHolder.tv_plan_item_sub_content = (TextView) convertView.findViewById(R.id.tv_plan_item_sub_content);
            viewHolder.tv_plan_item_sub_time = (TextView) convertView.findViewById(R.id.tv_plan_item_sub_time);
            viewHolder.tv_plan_item_sub_num = (TextView) convertView.findViewById(R.id.tv_plan_item_sub_num);
            viewHolder.ll_plan_item_one = (LinearLayout) convertView.findViewById(R.id.ll_plan_item_one);

            viewHolder.root_plan_item_sub2_head = (LinearLayout) convertView.findViewById(R.id.root_plan_item_sub2_head);
            viewHolder.img_plan_item_sub2_head = (ImageView) convertView.findViewById(R.id.img_plan_item_sub2_head);
            viewHolder.tv_plan_item_sub2_name = (TextView) convertView.findViewById(R.id.tv_plan_item_sub2_name);
            viewHolder.tv_plan_item_sub2_content = (TextView) convertView.findViewById(R.id.tv_plan_item_sub2_content);
            viewHolder.tv_plan_item_sub2_time = (TextView) convertView.findViewById(R.id.tv_plan_item_sub2_time);
            viewHolder.tv_plan_item_sub2_num = (TextView) convertView.findViewById(R.id.tv_plan_item_sub2_num);
            viewHolder.ll_plan_item_two = (LinearLayout) convertView.findViewById(R.id.ll_plan_item_two);

            viewHolder.tv_plan_item_sub_more = (TextView) convertView.findViewById(R.id.tv_plan_item_sub_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (ptm != null) {
            imageLoader.displayImage(ptm.getImage(), viewHolder.img_plan_item_head, FConstants.radius_5_options);
            viewHolder.tv_plan_item_name.setText(ptm.getName());
            // A user type of "2" adds a flag icon to the right of the name. Otherwise the icon is
            // cleared, so a recycled row does not keep it.
            if (ptm.getU_type().equals("2")) {
                viewHolder.tv_plan_item_name.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.lcs_flag), null);
            } else {
                viewHolder.tv_plan_item_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            // An anonymous flag of "1" shows the lock icon and the private label. Any other value
            // shows the unlock icon and the public label.
            if (ptm.getIs_anonymous().equals("1")) {
                viewHolder.tv_plan_talk_type.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_talk_lock), null, null, null);
                viewHolder.tv_plan_talk_type.setText(res.getString(R.string.plan_item_talk_secret));
            } else {
                viewHolder.tv_plan_talk_type.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.plan_talk_unlock), null, null, null);
                viewHolder.tv_plan_talk_type.setText(res.getString(R.string.plan_item_talk_public));
            }
            String content = ptm.getContent();
            // Content that equals this exact markup, ignoring case, is replaced by the same notice
            // re-colored through StringUtil. Any other content is run through ExpsParser. The same
            // check is repeated for each previewed reply.
            String viewer = "<span style=\"color:#9a7815\">本条说说仅限购买该计划的用户可见~</span>";
            if (viewer.equalsIgnoreCase(content)) {
                viewHolder.tv_plan_item_content.setText(
                        Html.fromHtml(StringUtil.stringToColor("本条说说仅限购买该计划的用户可见~", "#e6b43c")));
            } else {
                // The cast assumes ExpsParser returns a SpannableString; any other CharSequence
                // type would throw ClassCastException here.
                SpannableString spannableStr1 = (SpannableString) ExpsParser.getInstace().getStrWithExpsSpans(mContext, ptm.getContent());
                viewHolder.tv_plan_item_content.setText(spannableStr1);
            }

            String time = LcsUtil.formatTimeline(ptm.getC_time());
            viewHolder.tv_plan_item_time.setText(time);
            // The main post shows its floor as "N楼", while previewed replies below show "N#".
            viewHolder.tv_plan_item_num.setText(ptm.getFloor_num() + "楼");
            // The more button opens the input box for this post. A new listener object is created
            // on every bind, so it always refers to the current post.
            viewHolder.tv_plan_item_more.setOnClickListener(new ShowInputClickListener(ptm));
            // All reply sections start hidden so that a recycled row from a post with replies does
            // not show them for a post without any.
            viewHolder.ll_plan_item_one.setVisibility(View.GONE);
            viewHolder.ll_plan_item_two.setVisibility(View.GONE);
            viewHolder.tv_plan_item_sub_more.setVisibility(View.GONE);
            // Both the reply count and the actual reply list must be non-empty, because the count
            // can be larger than the number of replies in the list.
            if (numOfChilds > 0 && ptm.getLast_replays().size() > 0) {
                final PlanTalkModel ptm_sub1 = (PlanTalkModel) ptm.getLast_replays().get(0);
                // 1的内容
                imageLoader.displayImage(ptm_sub1.getImage(), viewHolder.img_plan_item_sub_head, FConstants.radius_5_options);
                viewHolder.tv_plan_item_sub_name.setText(ptm_sub1.getName());
                if (ptm_sub1.getU_type().equals("2")) {
                    viewHolder.tv_plan_item_sub_name.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.lcs_flag), null);
                } else {
                    viewHolder.tv_plan_item_sub_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                if (ptm_sub1.getIs_anonymous().equals("1")) {
                    viewHolder.tv_plan_item_sub_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.plan_talk_lock), null);
                } else {
                    viewHolder.tv_plan_item_sub_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.plan_talk_unlock), null);
                }
                String sub1_content = ptm_sub1.getContent();
                if (viewer.equalsIgnoreCase(sub1_content)) {
                    viewHolder.tv_plan_item_sub_content.setText(
                            Html.fromHtml(StringUtil.stringToColor("本条说说仅限购买该计划的用户可见~", "#e6b43c")));
                } else {
                    SpannableString sStr_sub1 = (SpannableString) ExpsParser.getInstace().getStrWithExpsSpans(mContext, ptm_sub1.getContent());
                    viewHolder.tv_plan_item_sub_content.setText(sStr_sub1);
                }
                viewHolder.tv_plan_item_sub_time.setText(LcsUtil.formatTimeline(ptm_sub1.getC_time()));
                viewHolder.tv_plan_item_sub_num.setText(ptm_sub1.getFloor_num() + "#");
                viewHolder.ll_plan_item_one.setVisibility(View.VISIBLE);
                viewHolder.ll_plan_item_two.setVisibility(View.GONE);
                viewHolder.tv_plan_item_sub_more.setVisibility(View.GONE);
                // Clicking the first reply's header sends the post, this reply and the row
                // position to replyItem.
                viewHolder.root_plan_item_sub_head.setOnClickListener(new ReplyItemClickListener(ptm, ptm_sub1, position));

                // The second preview needs both a count of at least 2 and at least two entries in
                // the reply list.
                if (numOfChilds >= 2 && ptm.getLast_replays().size() > 1) {
                    final PlanTalkModel ptm_sub2 = (PlanTalkModel) ptm.getLast_replays().get(1);
                    //2的内容
                    imageLoader.displayImage(ptm_sub2.getImage(), viewHolder.img_plan_item_sub2_head, FConstants.radius_5_options);
                    viewHolder.tv_plan_item_sub2_name.setText(ptm_sub2.getName());
                    if (ptm_sub2.getU_type().equals("2")) {
                        viewHolder.tv_plan_item_sub2_name.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.lcs_flag), null);
                    } else {
                        viewHolder.tv_plan_item_sub2_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                    if (ptm_sub2.getIs_anonymous().equals("1")) {
                        viewHolder.tv_plan_item_sub2_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.plan_talk_lock), null);
                    } else {
                        viewHolder.tv_plan_item_sub2_num.setCompoundDrawablesWithIntrinsicBounds(null, null, res.getDrawable(R.drawable.plan_talk_unlock), null);
                    }
                    String sub2_content = ptm_sub2.getContent();
                    if (viewer.equalsIgnoreCase(sub2_content)) {
                        viewHolder.tv_plan_item_sub2_content.setText(
                                Html.fromHtml(StringUtil.stringToColor("本条说说仅限购买该计划的用户可见~", "#e6b43c")));
                    } else {
                        SpannableString sStr_sub2 = (SpannableString) ExpsParser.getInstace().getStrWithExpsSpans(mContext, ptm_sub2.getContent());
                        viewHolder.tv_plan_item_sub2_content.setText(sStr_sub2);
                    }
                    viewHolder.tv_plan_item_sub2_time.setText(LcsUtil.formatTimeline(ptm_sub2.getC_time()));
                    viewHolder.tv_plan_item_sub2_num.setText(ptm_sub2.getFloor_num() + "#");
                    viewHolder.ll_plan_item_two.setVisibility(View.VISIBLE);
                    viewHolder.tv_plan_item_sub_more.setVisibility(View.GONE);
                    if (planTalkMoreListener != null) {
                        viewHolder.root_plan_item_sub2_head.setOnClickListener(new ReplyItemClickListener(ptm, ptm_sub2, position));
                    }
                    // Replies beyond the two previews are summarised in the link; a count of 5
                    // shows "更多3条评论".
                    if (numOfChilds > 2) {
                        viewHolder.tv_plan_item_sub_more.setText("更多" + (numOfChilds - 2) + "条评论");
                        viewHolder.tv_plan_item_sub_more.setVisibility(View.VISIBLE);
                        if (planTalkMoreListener != null) {
                            viewHolder.tv_plan_item_sub_more.setOnClickListener(new MoreTalkClickListener(ptm, TALK_TYPE, position));
                        }
                    }
                }
            }

        }
        return convertView;
    }

    /**
     * This adds to the list the adapter reads from, but the list view is not refreshed until
     * notifyDataSetChanged is called.
     */
    public void addItems(PlanTalkModel ptm) {
        mList.add(ptm);
    }

    /**
     * Checks for a listener when clicked, not when bound, so a listener set after binding is still
     * used.
     */
    class ShowInputClickListener implements View.OnClickListener {

        private PlanTalkModel mtModel;

        public ShowInputClickListener(PlanTalkModel mtModel) {
            this.mtModel = mtModel;
        }

        @Override
        public void onClick(View v) {
            if (planTalkMoreListener != null) {
                planTalkMoreListener.showInput(mtModel);
            }
        }

    }

    /**
     * Calls the listener directly without a null check. getView attaches this only when a listener
     * is present.
     */
    class MoreTalkClickListener implements View.OnClickListener {

        private PlanTalkModel ptm;

        private int type;

        private int position;

        public MoreTalkClickListener(PlanTalkModel ptm, int type, int position) {
            this.ptm = ptm;
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            planTalkMoreListener.showMoreTalk(ptm, type, position);
        }
    }

    /**
     * Forwards the post, the clicked reply and the row position so that the host can reply to that
     * specific reply.
     */
    class ReplyItemClickListener implements View.OnClickListener {

        private PlanTalkModel ptm;
        private PlanTalkModel sub_ptm;
        private int position;

        public ReplyItemClickListener(PlanTalkModel ptm, PlanTalkModel sub_ptm, int position) {
            this.ptm = ptm;
            this.sub_ptm = sub_ptm;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            planTalkMoreListener.replyItem(ptm, sub_ptm, position);
        }
    }

    /**
     * Holds the main post's views and the views for both reply previews, including their click
     * roots and the shared "more" link.
     */
    private class ViewHolder {
        ImageView img_plan_item_head;
        TextView tv_plan_item_name;
        TextView tv_plan_talk_type;
        TextView tv_plan_item_content;
        TextView tv_plan_item_time;
        TextView tv_plan_item_num;
        TextView tv_plan_item_more;

        // 子帖子1
        ImageView img_plan_item_sub_head;
        TextView tv_plan_item_sub_name;
        TextView tv_plan_item_sub_content;
        TextView tv_plan_item_sub_time;
        TextView tv_plan_item_sub_num;
        LinearLayout ll_plan_item_one;
        LinearLayout root_plan_item_sub_head;

        // 子帖子2
        ImageView img_plan_item_sub2_head;
        TextView tv_plan_item_sub2_name;
        TextView tv_plan_item_sub2_content;
        TextView tv_plan_item_sub2_time;
        TextView tv_plan_item_sub2_num;
        LinearLayout ll_plan_item_two;
        LinearLayout root_plan_item_sub2_head;

        TextView tv_plan_item_sub_more;
    }
}
