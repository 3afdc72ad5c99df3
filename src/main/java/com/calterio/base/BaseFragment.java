/*
 * Builds a fragment whose view is inflated once and reused each time the view is recreated, and
 * which joins the host activity's back-key chain. onAttach caches the host as a BaseActivity,
 * registers with the application's fragment list and starts a TCAgent page. onDetach reverses both
 * steps and drops the cached view. The back-press listener is added in onCreateView and removed in
 * onDestroyView, so it is active only while a view exists. Data-request messages are dispatched as
 * in BaseActivity, but with no check that the host is finishing.
 */
package com.calterio.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.utils.LayoutInflaterUtils;
import com.calterio.base.utils.MfwLog;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.tendcloud.tenddata.TCAgent;

public abstract class BaseFragment extends Fragment implements BaseActivity.BackPressListener {
	protected BaseActivity activity;
	protected View view;
	private ViewGroup mViewGroup;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity is not a BaseActivity.
		this.activity = (BaseActivity) activity;

		MfwBaseApplication.getInstance().registerFragments(BaseFragment.this);

		TCAgent.onPageStart(this.activity, getPageName());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (MfwCommon.DEBUG) MfwLog.d("BaseFragment", "onDetach -->>");
		MfwBaseApplication.getInstance().removeFragments(BaseFragment.this);
		view = null;
		TCAgent.onPageEnd(activity, getPageName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		int layoutId = getLayoutId();
		// The default getLayoutId returns -2, so any subclass that does not override it throws
		// here.
		if (layoutId <= 0) {
			throw new RuntimeException("must provide an effective layout ID！");
		}

		// Paired with removeBackPressListener in onDestroyView, so each create/destroy view cycle
		// adds the listener once and removes it once.
		activity.registerBackPressListener(this);
		// view is cleared only in onDetach. The first call inflates the view and runs init; later
		// calls, for example on return from the back stack, reuse the view and run update instead.
		if (null == view) {
			view = LayoutInflaterUtils.inflate(activity, getLayoutId(), null);
			if (view != null) {
				// If inflate returns null, init is skipped and null is returned as the fragment's
				// view.
				init();
			}
		} else {
			update();
		}

		if (null != view) {
			// A reused view may still be attached to its old container, and a View can have only
			// one parent, so it is detached before it is returned.
			ViewGroup vg = (ViewGroup) view.getParent();
			if (vg != null) {
				vg.removeView(view);
			}
		}
		return view;
	}

	protected int getLayoutId() {
		return -2;
	}

	protected abstract void init();

	public void update() {
	}

	public abstract String getPageName();

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	protected boolean needRemove() {
		return true;
	}
	
	@Override
	public boolean onBackPress() {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (MfwCommon.DEBUG) MfwLog.d("BaseFragment", "onDestroy -->>");
	}

	@Override
	public void onDestroyView() {
		activity.removeBackPressListener(this);
		super.onDestroyView();
		if (MfwCommon.DEBUG) MfwLog.d("BaseFragment", "onDestroyView -->>");
	}

	protected Handler mDataRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof DataRequestTask) {
				handleDataRequestTaskMessage(msg.what, (DataRequestTask) msg.obj);
			} else if (msg.obj instanceof LoginSDKRequestTask) {
				handleLoginSDKDataRequestTaskMessage(msg.what, (LoginSDKRequestTask) msg.obj);
			}
		}
	};

	protected void handleDataRequestTaskMessage(final int what, final DataRequestTask task){

	}

	protected void handleLoginSDKDataRequestTaskMessage(final int what, final LoginSDKRequestTask task){

	}

	/**
	 * Called for each registered fragment by MfwBaseApplication.release; does nothing unless
	 * overridden.
	 */
	public void releaseResource() {}

}
