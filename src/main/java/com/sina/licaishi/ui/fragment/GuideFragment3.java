/*
 * Final guide page. Its go button closes the host when the guide was opened from settings. On
 * first run it records that the guide was seen, then opens the main screen (after a user-info
 * request) if the user is authorised, or the login screen if not. The button and the isSetting
 * flag are set up in initData, which BaseFragment calls once from onStart, so the button does
 * nothing before the first start.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sina.licaishi.R;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.api.UserApi;
import com.sina.licaishi.ui.activity.LoginActivity;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.util.LcsUtil;

public class GuideFragment3 extends BaseFragment implements View.OnClickListener {

    private Button btn_go;
    private boolean isSetting;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.guide_three;
    }

    /**
     * Runs after onCreateView, so contentView already contains guide_three and btn_go can be found
     * in it.
     */
    @Override
    public void initData() {
        btn_go = (Button) contentView.findViewById(R.id.btn_go);
        btn_go.setOnClickListener(this);
        isSetting = getIsSetting();
    }
    @Override
    public void reloadData() {

    }

    /**
     * A missing bundle or key gives false, which is treated as first run.
     */
    private boolean getIsSetting() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            return bundle.getBoolean("isSetting");
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go:
                if (isSetting) { // 从设置界面进入
                    getActivity().finish();
                } else { // 首次运行app
                    // Every first-run tap records the guide as seen before either route is taken.
                    LcsUtil.storeGuideTip(getActivity());
                    // 如果有token，获取用户信息；否则转到登录界面
                    if (LcsUtil.hasOauthed(getActivity())) {
                        getUserInfo();
                    } else {
                        turn2LoginActivity();
                    }
                }
                break;

            default:
                break;
        }
    }

    private void turn2LoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Success and failure both lead to the main screen, so a failed user-info request never blocks
     * entry; the result is not used here.
     */
    private void getUserInfo() {
        UserApi.getUserInfo(getActivity(), new LCSUiListener() {

            @Override
            public void onSuccess(Object result) {
                turn2MainActionBarActivity();
            }

            @Override
            public void onFailure(int errorcode, String reason) {
                turn2MainActionBarActivity();
            }
        });
    }

    /**
     * The request callback may arrive after the fragment is detached, so it returns when there is
     * no activity.
     */
    private void turn2MainActionBarActivity() {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), MainActionBarActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

}
