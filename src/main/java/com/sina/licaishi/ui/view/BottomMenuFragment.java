/*
 * Shows a bottom menu of four tiles and forwards each tap to the host activity. The listener is
 * taken from the activity in onAttach only when the activity implements BottomMenuClickListener,
 * and it is cleared in onDetach, so clicks reach it only while the fragment is attached.
 * onCreateView wires all four FrameLayouts to this fragment's onClick. onClick maps the tapped
 * view id to one interface method, after a long toast naming the tab.
 */
package com.sina.licaishi.ui.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sina.licaishi.R;

public class BottomMenuFragment extends Fragment implements View.OnClickListener{
	private BottomMenuClickListener menuClickListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface leaves the listener null, which turns every
		// tap into a no-op.
		if (activity instanceof BottomMenuClickListener) {
			menuClickListener = (BottomMenuClickListener) activity;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		menuClickListener = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bottom_menu, container, false);
		FrameLayout viewLayout = (FrameLayout)view.findViewById(R.id.layout_view);
		FrameLayout answerLayout = (FrameLayout)view.findViewById(R.id.layout_answer);
		FrameLayout lcsLayout = (FrameLayout)view.findViewById(R.id.layout_lcs);
		FrameLayout planerLayout = (FrameLayout)view.findViewById(R.id.layout_all);
		viewLayout.setOnClickListener(this);
		answerLayout.setOnClickListener(this);
		lcsLayout.setOnClickListener(this);
		planerLayout.setOnClickListener(this);
		return view;
	}
	
	public interface BottomMenuClickListener{
		void onViewClick();
		void onAnswerClick();
		void onLcsClick();
		void onPlanerClick();
	}


	@Override
	public void onClick(View v) {
		// Returning here also skips the toast, so nothing visible happens while there is no
		// listener.
		if(menuClickListener==null)return;
		switch (v.getId()) {
		case R.id.layout_view:
			Toast.makeText(getActivity(), "观点", Toast.LENGTH_LONG).show();
			menuClickListener.onViewClick();
			break;
		case R.id.layout_answer:
			Toast.makeText(getActivity(), "问答", Toast.LENGTH_LONG).show();
			menuClickListener.onAnswerClick();
			break;
		case R.id.layout_lcs:
			Toast.makeText(getActivity(), "理财师", Toast.LENGTH_LONG).show();
			menuClickListener.onLcsClick();
			break;
		// The layout_all tile is routed to onPlanerClick.
		case R.id.layout_all:
			Toast.makeText(getActivity(), "全部", Toast.LENGTH_LONG).show();
			menuClickListener.onPlanerClick();
			break;
		default:
			break;
		}
	}
	
	
	
}
