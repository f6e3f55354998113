/*
 * Shows an array of time labels as centered text items in a RecyclerView and keeps one of them
 * highlighted. The first item is coloured red when bound. Each click forwards the item's position,
 * read from the view tag, to the listener, then moves the red highlight to the clicked view and
 * greys the initial and previous ones. The context is captured in onCreateViewHolder and used in
 * onBindViewHolder, so a holder must be created before any bind, which is the order RecyclerView
 * uses. Selection is tracked by view references, not positions.
 */
package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.licaishi.R;

/**
 *	RecyclerView的适配器
 */
public class PlanMainTimeAdapter extends RecyclerView.Adapter<PlanMainTimeAdapter.ViewHolder> implements View.OnClickListener{
    /**
     * Static, so all instances share the last parent's context.
     */
    private static  Context context;
    /**
     * preView is the most recently clicked view. firstView is the item-0 view highlighted at bind,
     * kept until the first click removes its colour.
     */
    private View preView=null;
    private View firstView=null;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_title;

        /**
         * The item view is cast straight to TextView. The root of simple_list_item_1 is a single
         * TextView, and it gets a 20-pixel margin on each side.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView;
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setTextSize(16);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(20, 0, 20, 0);
            tv_title.setLayoutParams(params);
        }
    }
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int data);
    }
    
    private String[] times;

    public PlanMainTimeAdapter(String[] times) {
        this.times = times;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return times.length;
    }
    @Override
    public void onBindViewHolder(PlanMainTimeAdapter.ViewHolder holder, int position) {

        holder.tv_title.setText(times[position]);
        // The position stored as the tag is what onClick reads back as an Integer.
        holder.itemView.setTag(position);

        // Only position 0 is recoloured at bind. Other positions keep whatever colour their
        // recycled view had.
        if(position==0){
            ((TextView)holder.itemView).setTextColor(context.getResources().getColor(R.color.lcs_red));
            firstView=holder.itemView;
        }
    }

    @Override
    public PlanMainTimeAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = View.inflate(viewGroup.getContext(), android.R.layout.simple_list_item_1,null);
        ViewHolder holder = new ViewHolder(view);
        // The adapter itself handles clicks for every item view.
        view.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, a click changes neither the highlight nor preView.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view,(Integer) view.getTag());
            if(null!=firstView){
                ((TextView)firstView).setTextColor(view.getContext().getResources().getColor(R.color.color_7c7c7c));
                firstView=null;
            }
            ((TextView)view).setTextColor(view.getContext().getResources().getColor(R.color.lcs_red));
            // Clicking the same view twice leaves it red, because greying is skipped when the
            // previous view is the current one.
            if(preView!=null){
                if(preView!=view){
                    ((TextView)preView).setTextColor(view.getContext().getResources().getColor(R.color.color_7c7c7c));
                }
            }
            this.preView=view;
        }
    }

}
