package com.sina.licaishi.ui.adapter;

import android.content.Context;
import android.os.Handler;

import com.sina.licaishi.model.AskModel;

import java.util.ArrayList;

/**
 * 理财师待回答问题列表适配器. The rows are LcsAskListAdapter's; the handler is the list
 * fragment's, which these rows leave unused since no row action changes the list.
 */
public class QuestionListAdapter extends LcsAskListAdapter {

	public QuestionListAdapter(Context context, Handler handler, ArrayList<AskModel> list) {
		super(context, list);
	}
}
