/*
 * Settings screen: shows the app version, an identity switch for accounts that LcsUtil.isLcs
 * accepts, and entries for guide, plan, about, update check and logout. All rows share one click
 * handler, while the switch has its own listener that saves the choice and asks the host activity
 * to rebuild its side menu.
 */
package com.sina.licaishi.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.uilib.widget.switchbutton.SwitchButton;
import com.sina.licaishi.LCSApp;
import com.sina.licaishi.R;
import com.sina.licaishi.api.CommenApi;
import com.sina.licaishi.api.LCSUiListener;
import com.sina.licaishi.model.VersionModel;
import com.sina.licaishi.service.NotificationService;
import com.sina.licaishi.ui.activity.AboutLcsActivity;
import com.sina.licaishi.ui.activity.AboutPlanActivity;
import com.sina.licaishi.ui.activity.GuideActivity;
import com.sina.licaishi.ui.activity.LoginActivity;
import com.sina.licaishi.ui.activity.MainActionBarActivity;
import com.sina.licaishi.ui.activity.UpdateActivity;
import com.sina.licaishi.util.AppEnvironment;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;
import com.sina.licaishi.weibo.AccessTokenKeeper;
import com.umeng.analytics.MobclickAgent;

public class SettingFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout lay_user;
    private SwitchButton switchButton;
    private TextView tv_switch_tip;

    @Override
    public int getContentViewLayoutId() {
        return R.layout.lay_setting;
    }

    @Override
    public void initData() {

        initView();

    }

    @Override
    public void onResume() {
        // The title is set before super.onResume runs.
        setTitle("设置");
        super.onResume();
        MobclickAgent.onPageStart("SettingFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SettingFragment");
    }

    private void initView() {
        lay_user= (LinearLayout) contentView.findViewById(R.id.lay_user);
        switchButton= (SwitchButton) contentView.findViewById(R.id.view_switch);
        tv_switch_tip= (TextView) contentView.findViewById(R.id.tv_switch_tip);

        TextView tv_version= (TextView) contentView.findViewById(R.id.tv_version);
        tv_version.setText(getString(R.string.version, AppEnvironment.getAppVersion(getActivity())));

        // For other accounts the whole switch row is hidden, so the switch never fires.
        if(LcsUtil.isLcs(getActivity())){
            if(LcsUtil.getSwitchState(getActivity())){
                switchButton.setChecked(true);
                tv_switch_tip.setText("现在是理财师身份");
            }else{
                switchButton.setChecked(false);
                tv_switch_tip.setText("现在是用户身份");
            }
        }else{
            lay_user.setVisibility(View.GONE);
        }
        // Listeners are attached only after the saved state is applied, so the initial setChecked
        // does not store the value again or rebuild the menu.
        setViewListener();
    }

    private void setViewListener() {

        contentView.findViewById(R.id.btn_logout).setOnClickListener(this);
        contentView.findViewById(R.id.lay_about).setOnClickListener(this);
        contentView.findViewById(R.id.lay_checkversion).setOnClickListener(this);
        contentView.findViewById(R.id.lay_welcome).setOnClickListener(this);
        contentView.findViewById(R.id.lay_plan).setOnClickListener(this);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    tv_switch_tip.setText("现在是理财师身份");
                }else{
                    tv_switch_tip.setText("现在是用户身份");
                }
                // The saved state is stored before the host resets its menu. The cast requires the
                // host to be a MainActionBarActivity.
                LcsUtil.storeSwitchState(getActivity(),isChecked);
                ((MainActionBarActivity)getActivity()).resetLeftMenu(isChecked);
            }
        });

    }



    /**
     * Clears the stored token, the access token, user info, push and notifications, and only then
     * opens login. Finishing the host activity means Back does not return to the logged-in
     * screens.
     */
    private void logout() {

        LcsUtil.storeLogoutToken(getActivity());
        AccessTokenKeeper.clear(getActivity());
        LcsUtil.clearUserInfo(getActivity());
        LCSApp.getInstance().stopPush();
        NotificationService.cancelNotify();

        turn2LoginActivity();

        getActivity().finish();
    }

    private void turn2LoginActivity() {
        Intent intent=new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Nothing to reload, because this screen shows no fetched data.
     */
    @Override
    public void reloadData() {

    }

    @Override
    public void onClick(View v) {
        // Ids without a case are ignored.
        switch (v.getId()){
            case R.id.lay_welcome:
                turn2GuideActivity();
                break;
            case R.id.lay_plan:
                turn2PlanActivity();
                break;
            case R.id.lay_checkversion:
                checkUpdate();
                break;
            case R.id.lay_about:
                turn2AboutActivity();
                break;

            case R.id.btn_logout:
                logout();
                break;
            default:
                break;

        }
    }

    private void turn2PlanActivity() {
        Intent intent=new Intent(getActivity(), AboutPlanActivity.class);
        intent.putExtra("url","http://finance.example/plan/planTransmit.shtml");
        startActivity(intent);
    }

    private void turn2GuideActivity() {
        Intent intent=new Intent(getActivity(), GuideActivity.class);
        intent.putExtra("isSetting",true);
        startActivity(intent);
    }

    private void turn2AboutActivity() {
        Intent intent=new Intent(getActivity(), AboutLcsActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the server for the latest version and compares its version code with the installed one.
     * A greater code opens UpdateActivity with the version model; an equal or lower code shows a
     * toast.
     */
    private void checkUpdate() {
        CommenApi.getAppVersion(getActivity(), new LCSUiListener() {
            @Override
            public void onSuccess(Object o) {
                // The callback may arrive after the fragment is detached. Returning when there is
                // no activity avoids starting screens or toasts without a context.
                if (getActivity() == null) {
                    return;
                }
                VersionModel versionModel = (VersionModel) o;
                if (versionModel.getVersion_code() > (AppEnvironment.getVersionCode(getActivity()))) {
                    Intent intent = new Intent(getActivity(), UpdateActivity.class);
                    intent.putExtra("version", versionModel);
                    startActivity(intent);

                } else {

                   ToastUtil.showMessage(getActivity(),"当前已经是最新版本");
                }

            }

            @Override
            public void onFailure(int errcode, String errMsg) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtil.showMessage(getActivity(),"检测版本失败");
            }

        });
    }

}
