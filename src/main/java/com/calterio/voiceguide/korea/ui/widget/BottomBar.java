/*
 * Keeps which of three tab buttons is checked and shows it as each button's selected state; clicks
 * and direct calls both go through check, which calls the listener only when the id actually
 * changes.
 */
package com.calterio.voiceguide.korea.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.voiceguide.korea.R;

/**
 * The main screen's tab bar: three buttons, one checked; checking another tells the listener.
 */
public class BottomBar extends Fragment implements View.OnClickListener {
	private static final int[] BUTTONS = { R.id.main_tab_button_my, R.id.main_tab_button_home, R.id.main_tab_button_trans };

	public interface bottomCheck {
		void onCheck(int id, int lastId);
	}

	private View mView;
	private bottomCheck mCheckListener;
	/**
	 * Starts on the "my" tab; check stores any id it is given, and an id outside BUTTONS leaves
	 * all three unselected.
	 */
	private int mCurCheckedId = R.id.main_tab_button_my;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bottom_bar, container, false);
		for (int id : BUTTONS) {
			mView.findViewById(id).setOnClickListener(this);
		}
		updateButtons();
		return mView;
	}

	@Override
	public void onClick(View v) {
		check(v.getId());
	}

	public void setCheckListener(bottomCheck listener) {
		mCheckListener = listener;
	}

	public int getCurCheckedId() {
		return mCurCheckedId;
	}

	public void check(int id) {
		int lastId = mCurCheckedId;
		mCurCheckedId = id;
		updateButtons();
		if (mCheckListener != null && id != lastId) {
			mCheckListener.onCheck(id, lastId);
		}
	}

	private void updateButtons() {
		// check may run before onCreateView; the id is kept and painted once the view is inflated.
		if (mView != null) {
			for (int id : BUTTONS) {
				mView.findViewById(id).setSelected(id == mCurCheckedId);
			}
		}
	}
}
