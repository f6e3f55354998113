/*
 * Shows up to two of a planner's packages and opens the full package list when the more row or the
 * more text is tapped. The constructor stores the planner id and the list and renders one
 * PkgViewLayout row per shown package. A tap adds a headless fragment, which starts
 * PkgListActivity with request code 282; on that result the fragment reloads packages through
 * UserApi.plannerDetail. The success callback passes the new list to setPkgListData, which reruns
 * initView to rebuild the rows. The context must be a FragmentActivity for the tap path to work.
 */
package com.sina.licaishi.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.model.PkgModel;
import com.sina.licaishi.model.VMPkgModel;
import com.sina.licaishi.ui.activity.PkgListActivity;
import com.sina.licaishi.util.ToastUtil;

import java.util.ArrayList;

public class PersonalLcsPkgLayout extends RelativeLayout implements View.OnClickListener, PkgViewLayout.PkgItemClickListener {
    private Context context;
    private ArrayList<PkgModel> list;
    private LinearLayout lcs_personal_item_pkg;
    private RelativeLayout view, rl_pkg_more_root;
    private String id;
    private TextView lcs_personal_more;

    public PersonalLcsPkgLayout(Context context, String p_uid, ArrayList<PkgModel> list) {
        super(context);
        this.context = context;
        init(context, p_uid, list);
    }

    private void init(Context context, String p_uid, ArrayList<PkgModel> list) {
        this.context = context;
        this.list = list;
        this.id = p_uid;
        inflate(context, R.layout.lcs_personal_item_view_pkg, this);
        initView();
    }

    private void initView() {
        // A null or empty list returns before any views are looked up, so no click listeners are
        // set. On a reload, this leaves the rows shown before in place.
        if (list == null || list.isEmpty()) return;
        int len = list.size();
        lcs_personal_item_pkg = (LinearLayout) findViewById(R.id.lcs_personal_item_pkg);
        rl_pkg_more_root = (RelativeLayout) findViewById(R.id.rl_pkg_more_root);
        rl_pkg_more_root.setOnClickListener(this);
        lcs_personal_more = (TextView) findViewById(R.id.lcs_personal_more);
        lcs_personal_more.setOnClickListener(this);
        // Clearing first lets initView run again after a reload without stacking duplicate rows;
        // the click listeners are simply set again.
        if (lcs_personal_item_pkg != null)
            lcs_personal_item_pkg.removeAllViews();
        // show at most two packages
        if (len > 2)
            len = 2;
        // A list of three packages, for example, produces two rows, and the rest are reached
        // through the more link.
        for (int i = 0; i < len; i++) {
            PkgViewLayout pView = new PkgViewLayout(context, 1, list.get(i));
            lcs_personal_item_pkg.addView(pView);
        }

    }

    @Override
    public void pkgItemClick(PkgModel item) {
    }

    @Override
    public void onClick(View arg0) {

        switch (arg0.getId()) {
            case R.id.rl_pkg_more_root:
            case R.id.lcs_personal_more:
                initMorePkgs();
                break;
        }

    }

    protected void getNewData() {
        // The response is cast to VMPkgModel and its data to an ArrayList of PkgModel. On failure,
        // a toast asks the user to pull to refresh and the current rows stay.
        UserApi.plannerDetail(context, 1, id, "64", false, new LCSUiListener() {
            @Override
            public void onSuccess(Object vmr) {
                @SuppressWarnings("unchecked")
                VMPkgModel vmdata = (VMPkgModel) vmr;
                ArrayList<PkgModel> tempPkg = (ArrayList<PkgModel>) vmdata.getData();
                setPkgListData(tempPkg);
            }

            @Override
            public void onFailure(int errorCode, String errorInfo) {
                ToastUtil.showMessage(context, "获取数据失败，请下拉刷新！");
            }
        });
    }

    protected void setPkgListData(ArrayList<PkgModel> tempPkg) {
        list = tempPkg;
        initView();
    }

    private void initMorePkgs() {
        // a headless fragment receives the result of the package list screen
        final FragmentManager mFMgr = ((FragmentActivity) (context)).getSupportFragmentManager();
        Fragment fragment = new Fragment() {

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
                // Only request code 282 triggers a reload, whatever the result code. The fragment
                // removes itself afterwards in every case, so each tap adds a new one.
                switch (requestCode) {
                    case 282:
                        getNewData();
                        break;
                }

                super.onActivityResult(requestCode, resultCode, data);
                FragmentTransaction ft = mFMgr.beginTransaction();
                ft.remove(this);
                ft.commit();
            }
        };
        FragmentTransaction ft = mFMgr.beginTransaction();
        ft.add(fragment, "PersonalLcsPkgLayout_fragment_tag");
        ft.commit();
        // Running pending transactions attaches the fragment at once; startActivityForResult on a
        // fragment that is not yet added would throw.
        mFMgr.executePendingTransactions();
        Bundle bundle = new Bundle();
        bundle.putString("p_uid", id);
        Intent intent = new Intent(context, PkgListActivity.class);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 282);
    }
}
