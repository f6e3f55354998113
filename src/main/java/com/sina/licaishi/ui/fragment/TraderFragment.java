/*
 * Lets the user open or transfer a brokerage account in an external broker app. initData first
 * looks up the two buttons, then fills the fixed launch parameters along with the user's id and
 * phone, then attaches the click listeners. Each click stores type (1 opens an account, 2
 * transfers one) and calls toTrader. toTrader scans the installed packages. If the broker package
 * is present, it starts that package's MainActivity with the user and callback extras through
 * startActivityForResult; otherwise it opens the download URI in a viewer.
 */
package com.sina.licaishi.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sina.licaishi.R;
import com.sina.licaishi.util.LcsUtil;
import com.sina.licaishi.util.ToastUtil;

import java.util.List;

public class TraderFragment extends BaseFragment {
	public static final String FRAGMENT_TAG = "TraderFragment";
	private Button btn_kaihu,btn_zhuanhu;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.fragment_trader_layout;
	}

	@Override
	public void reloadData() {
		
	}

	@Override
	public void initData() {
		// The order matters: viewListener sets listeners on the buttons that initView looks up,
		// and toTrader reads the fields that initVData fills.
		initView();
		initVData();
		viewListener();
	}
	public void initView() {
		btn_kaihu = (Button) contentView.findViewById(R.id.btn_kaihu);
		btn_zhuanhu = (Button) contentView.findViewById(R.id.btn_zhuanhu);
	}

	private String tPkgName,tUri;
	//用户在理财师的id
	private String lcs_uid;	
	//用户手机号
	private String phone;	
	//券商的return_url
	private String hundsunappcall;
	//券商的actionId
	private String actionid;	
	//	渠道名称
	private String srcapp;
	// 透传内容
	private String extrastring;
	private String channel = "licaishi";
	/**
	 * Written by the click listener just before toTrader runs, so the launch always carries the
	 * value of the last button pressed.
	 */
	private int type;
	/**
	 * Request code sent with the broker launch, so a returned result can be matched to this
	 * request.
	 */
	private final int KAIHU_REQUEST_CODE  =  1;
	public void initVData() {
		tPkgName = "com.hundsun.sjkh.app.xsdzqlcs";
		tUri ="http://203.0.113.87/downloadSDK/sjkhApp.apk";
		// The user id and phone are read once here; later clicks reuse these captured values.
		lcs_uid = LcsUtil.getUserPlatformId(getActivity());
		phone = LcsUtil.getUserPhone(getActivity());
		hundsunappcall = "hundsunappcall.com";
		actionid = "sjkh_xsdzq_lcs";
		srcapp = "xsdzq_licaishi";
		extrastring = "";
		
	}
	public void viewListener(){
		btn_kaihu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 1;
				toTrader();
			}
		});
		btn_zhuanhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = 2;
				toTrader();
			}
		});
	}
	/*
	 * 
	 * 1.	跳开户 判断券商是否安装
	 * （1）	已安装直接跳转到券商 (使用startActivityForResult跳转)
	 * （2）	未安装，跳转到券商的下载链接
	 * */
	private void toTrader(){
		//第一步，判断安装
		if (isAvilible(getActivity(), tPkgName)) {
			//第二步，跳转到指定券商
			ToastUtil.showMessage(getActivity(), "已安装券商App");
			// The launch is explicit and assumes the package has an activity named
			// <package>.MainActivity. It is started in the current task so its result comes back.
			Intent i = new Intent();
			// 包名加类名组成要启动的组件
			ComponentName cName = new ComponentName(tPkgName, tPkgName + ".MainActivity");
			// The component is explicit, so Android resolves only that exact class; the action
			// does not widen the match.
			i.setAction("android.intent.action.MAIN");
			i.setComponent(cName);
			// 渠道标示 理财师
			i.putExtra("channel", channel);	
			// 用户在理财师的id
			i.putExtra("lcs_uid", lcs_uid);
			// 用户手机号
			i.putExtra("phone", phone);	
			// 1表示开户，2表示转户
			i.putExtra("type", type);	
			//券商代码
			i.putExtra("broker_code", "xinshidai");
			//sdk回调的包名
			i.putExtra("callback_id", "com.sina.licaishi");
			//sdk回调的类路径
			i.putExtra("callback_name", "com.sina.licaishi.ui.activity.MainActionBarActivity");
			//	券商的return_url
			i.putExtra("hundsunappcall", hundsunappcall);
			//券商的actionId
			i.putExtra("actionid", actionid);
			//	渠道名称
			i.putExtra("srcapp", srcapp);
			// 透传内容
			i.putExtra("extrastring", extrastring);
			// Called on the fragment, so the result is delivered back to this fragment tagged with
			// KAIHU_REQUEST_CODE.
			startActivityForResult(i, KAIHU_REQUEST_CODE);
		}else{
			//跳转到下载链接
			ToastUtil.showMessage(getActivity(), "未安装券商App");
			 Uri uri = Uri.parse(tUri);   
			 // ACTION_VIEW on an http URI lets the system choose an app that can open the link and
			 // fetch the package.
			 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 startActivity(intent);  
		}
	}
    /*
     * 
     * 判断是否安装app
     * 
     * */
    private boolean isPkgInstalled(Context context,String pkgName) {
        // A null or empty name returns false without querying PackageManager.
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            // When the package is absent, getApplicationInfo throws NameNotFoundException; the
            // catch logs it, and the method then returns false.
            return context.getPackageManager().getApplicationInfo(pkgName, 0) == null ? false : true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    /** 
     * 判断要打开的app是否安装
     */
    private boolean isAvilible(Context context, String packageName){ 
    	final PackageManager packageManager = context.getPackageManager();// 获取packagemanager 
    	// Fetches every installed package and compares names one by one, so the cost grows with
    	// the number of apps. The match ignores case, so "COM.A" equals "com.a".
    	List<PackageInfo> pInfos = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息 
    	// 逐一比较已安装程序的包名 
    	for(int i = 0; i < pInfos.size(); i++){ 
    		String packName = pInfos.get(i).packageName; 
    		if(packName.equalsIgnoreCase(packageName)){
    			return true;
    		}
    	} 
    	return false; 
	} 
}
