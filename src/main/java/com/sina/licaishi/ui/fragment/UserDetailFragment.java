/*
 * Shows the lay_user layout; initData takes the UserModel passed under the "user" argument key and
 * prints it to standard output.
 */
package com.sina.licaishi.ui.fragment;

import com.sina.licaishi.R;
import com.sina.licaishi.model.UserModel;

public class UserDetailFragment extends BaseFragment {
	
	private UserModel user;

	@Override
	public int getContentViewLayoutId() {
		return R.layout.lay_user;
	}

	@Override
	public void reloadData() {
		
	}

	@Override
	public void initData() {
		 user = (UserModel) getArguments().get("user");
	        System.out.println(user.toString());
	}

}
