/*
 * Binds each PlanTalkModel in a caller-owned list to a row showing an avatar loaded through the
 * ImageLoader singleton, a name, rich content text, a relative time and a floor number. getView
 * inflates a row once, caches its views in a ViewHolder stored as the row's tag, and on reuse sets
 * every field again so nothing carries over from the previous item. addItem and addItems change
 * the same list that getCount and getItem read, so the list view shows the change only after the
 * adapter is notified.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.model.PlanTalkModel;
import com.sina.licaishi.util.ExpsParser;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.StringUtil;

import java.util.ArrayList;

public class PlanTalkSubListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; when it is null getCount reports zero rows and getItem
     * returns null.
     */
    private ArrayList<PlanTalkModel> mList;
    private Context mContext;
    private ImageLoader imageLoader;

    public PlanTalkSubListAdapter(
            ArrayList<PlanTalkModel> list, Context context) {
        super();
        mContext = context;
        mList = list;
        imageLoader = ImageLoader.getInstance();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Resources res = mContext.getResources();

        holder = null;
        final PlanTalkModel ptm = mList.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_plan_talk_sub_list_item, null);
            holder = new ViewHolder();
            holder.header = (ImageView) convertView
                    .findViewById(R.id.img_plan_more_item_head);
            holder.name = (TextView) convertView
                    .findViewById(R.id.tv_plan_more_item_name);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_plan_more_item_content);
            holder.time = (TextView) convertView
                    .findViewById(R.id.tv_plan_more_item_time);
            holder.num = (TextView) convertView
                    .findViewById(R.id.tv_plan_more_item_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (ptm != null) {
            imageLoader.displayImage(ptm.getImage(), holder.header, FConstants.radius_5_options);
            holder.name.setText(ptm.getName());

            // Both branches set the right-hand drawable, so a recycled row never keeps the flag
            // from an earlier item whose u_type was "2".
            if (ptm.getU_type().equals("2")) {

                holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        res.getDrawable(R.drawable.lcs_flag), null);
            }
            else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            }

            // An is_anonymous value of "1" puts the lock icon beside the floor number; any other
            // value puts the unlock icon there.
            if (ptm.getIs_anonymous().equals("1")) {
                holder.num.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        res.getDrawable(R.drawable.plan_talk_lock), null);
            } else {
                holder.num.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        res.getDrawable(R.drawable.plan_talk_unlock), null);
            }
            String suffix = "<span style=\"color:#9a7815\">本条说说仅限购买该计划的用户可见~</span>";
            String content_str = ptm.getContent();
            // Content exactly equal to this HTML marker, ignoring case, is replaced by the same
            // notice recoloured through StringUtil.stringToColor; all other content goes through
            // ExpsParser, which builds spans from the raw string.
            if (suffix.equalsIgnoreCase(content_str)) {
                holder.content.setText(Html.fromHtml(StringUtil.stringToColor("本条说说仅限购买该计划的用户可见~", "#e6b43c")));
            }
            else {
                holder.content.setText(ExpsParser.getInstace().getStrWithExpsSpans(mContext, content_str));
            }
            holder.time.setText(LcsUtil.formatTimeline(ptm.getC_time()));
            // A floor number of 12 is shown as "12#".
            holder.num.setText(ptm.getFloor_num() + "#");
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView header;
        TextView name;
        TextView num;
        TextView content;
        TextView time;
    }

    /**
     * Inserts at index 0 so the new entry appears at the top; addItems appends at the end instead.
     */
    public void addItem(PlanTalkModel ptmModel) {
        mList.add(0, ptmModel);
    }

    public void addItems(PlanTalkModel ptmModel) {
        mList.add(ptmModel);
    }

    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    public long getItemId(int position) {
        return mList == null ? 0 : position;
    }

}
