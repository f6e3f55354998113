/*
 * A card view for a package model, inflated from a layout and filled once in the constructor. It
 * shows a logo, title, subscriber and view counts with the number coloured red, and a price line.
 * Type 1 adds a follow toggle whose label tracks the model's is_sub ("1" or "0"). Tapping it sends
 * the opposite value through UserApi.pkgSub and updates model and label only on a true result.
 * Type 2 shows a top divider and hides that button, and tapping the card passes the model to
 * LcsPkgItemClickListener when one is set.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.framework.FConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.PkgModel;

public class LcsPkgViewLayout extends RelativeLayout implements View.OnClickListener {

    private Context context;
    /**
     * 1 selects the follow layout and 2 the divider layout; any other value skips both branches.
     */
    private int type;
    private LcsPkgItemClickListener pkgItemClickListener;
    private PkgModel model;
    private ImageLoader imageLoader;
    private TextView tv_pkg_sub;
    public interface LcsPkgItemClickListener {
        void pkgItemClick(PkgModel model);
    }

    /**
     * The layout is inflated into this view and filled immediately, so the model must be supplied
     * here; nothing rebinds it later.
     */
    public LcsPkgViewLayout(Context context, int type, PkgModel model) {
        super(context);
        this.context = context;
        this.type = type;
        this.model = model;
        imageLoader = ImageLoader.getInstance();
        inflate(context,R.layout.lcs_pkg_view_item,this);
        initView();
    }

    private void initView() {
        // With a null model no field is filled and no card click listener is set.
        if (model != null) {
            ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
            TextView tv_pkg_title = (TextView) findViewById(R.id.tv_pkg_title);
            TextView tv_pkg_subAmount = (TextView) findViewById(R.id.tv_pkg_subAmount);
            TextView tv_pkg_viewAmount = (TextView) findViewById(R.id.tv_pkg_viewAmount);
            TextView tv_pkg_subPrice = (TextView) findViewById(R.id.tv_pkg_subPrice);
            tv_pkg_sub = (TextView) findViewById(R.id.tv_pkg_subcribe);

            if (type == 1) { //关注界面
                if("1".equals(model.getIs_sub())){
                    tv_pkg_sub.setText("取消关注");
                }
                if("0".equals(model.getIs_sub())){
                    tv_pkg_sub.setText("关注");
                }
                View v_line = findViewById(R.id.v_line);
                v_line.setVisibility(View.VISIBLE);
                tv_pkg_sub.setOnClickListener(new SubClickListener());
            } else if (type == 2) {//自选服务
                View top_div = findViewById(R.id.top_div);
                top_div.setVisibility(View.VISIBLE);
                //发布按钮
                tv_pkg_sub.setText("发观点");
                tv_pkg_sub.setVisibility(View.GONE);
            }

            imageLoader.displayImage("http://s3.images.example/200/" + model.getImage(), iv_logo, FConstants.radius_10_options);
            tv_pkg_title.setText(model.getTitle());
            // Only the first count.length characters are coloured, so the count is expected at the
            // start of the formatted string. A sub_num of "12" colours characters 0..2; a null
            // count falls back to "0" with span 0..1.
            if (model.getSub_num() != null) {
                tv_pkg_subAmount.setText(spanString(context.getString(R.string.lcs_personal_subcribed, model.getSub_num()), 0, model.getSub_num().length()));
            } else {
                tv_pkg_subAmount.setText(spanString(context.getString(R.string.lcs_personal_subcribed, "0"), 0, 1));
            }
            if (model.getView_num() != null) {
                tv_pkg_viewAmount.setText(spanString(context.getString(R.string.pkg_viewnum, model.getView_num()), 0, model.getView_num().length()));
            } else {
                tv_pkg_viewAmount.setText(spanString(context.getString(R.string.pkg_viewnum, "0"), 0, 1));
            }
            // The price line is always formatted with 0, whatever the model holds.
            tv_pkg_subPrice.setText(context.getString(R.string.lcs_personal_subcribePrice, 0));
            setOnClickListener(this);
        }
    }

    /**
     * Colours characters start up to, but not including, end with lcs_red.
     */
    private SpannableString spanString(String str, int start, int end) {
        SpannableString result = new SpannableString(str);
        result.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lcs_red)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * A false result returns without changing anything, and onFailure does nothing. Otherwise "0"
     * marks the model unfollowed and "1" marks it followed, with the label and toast changed to
     * match.
     */
    private void setPkgSub(final String sub){
        UserApi.pkgSub(context,sub, model.getPkg_id(), new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                boolean isSuccess = (Boolean) result;
                if(!isSuccess){
                     return ;
                }
                if("0".equals(sub)){
                   Toast.makeText(context,"您已取消关注",Toast.LENGTH_SHORT).show();
                   model.setIs_sub("0");
                   tv_pkg_sub.setText("关注");

                }else if("1".equals(sub)){
                    Toast.makeText(context,"关注成功",Toast.LENGTH_SHORT).show();
                    model.setIs_sub("1");
                    tv_pkg_sub.setText("取消关注");
                }
            }

            @Override
            public void onFailure(int errorcode, String msg) {

            }
        });
    }
    /**
     * Toggles the current state: "1" sends "0" and "0" sends "1". Any other is_sub leaves sub
     * null, which is still passed to setPkgSub.
     */
    private void plannerSubAction() {
        String is_sub = model.getIs_sub();
        String sub = null;
        if ("1".equals(is_sub)) {//取消关注
            sub = "0";
        } else if ("0".equals(is_sub)) {//关注
            sub = "1";
        }
        setPkgSub(sub);
    }

    public void setPkgItemClickListener(LcsPkgItemClickListener pkgItemClickListener) {
        this.pkgItemClickListener = pkgItemClickListener;
    }

    /**
     * Whole-card tap; a no-op until setPkgItemClickListener has been called.
     */
    @Override
    public void onClick(View v) {
        if(pkgItemClickListener != null){
            pkgItemClickListener.pkgItemClick(model);
        }
    }

    /**
     * Attached only in type 1 to the follow label, so follow taps are handled apart from the card
     * click.
     */
    class SubClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            plannerSubAction();
        }
    }
}
