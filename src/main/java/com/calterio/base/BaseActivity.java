/*
 * Lets registered listeners intercept the back key and routes data-request results to hooks that
 * subclasses override. On each back-key press, the listeners are asked in registration order, and
 * the first one that returns true consumes the key. Resume and pause are forwarded to two
 * analytics agents. mDataRequestHandler picks a hook from the runtime type of msg.obj, and drops
 * messages once the activity is finishing.
 */
package com.calterio.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.statistics.agent.MfwClickAgent;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public abstract class BaseActivity extends FragmentActivity{
	/**
	 * Kept in registration order, and add does not check for duplicates, so a listener registered
	 * twice is asked twice.
	 */
	private ArrayList<BackPressListener> backPressListeners = new ArrayList<BackPressListener>();
	
	public void registerBackPressListener(BackPressListener listener){
		backPressListeners.add(listener);
	}
	
	public void removeBackPressListener(BackPressListener listener){
		backPressListeners.remove(listener);
	}
	
	
	public interface BackPressListener{
		public boolean onBackPress();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passes null instead of the saved state, so the framework restores no fragments or view
		// state from a previous instance.
		super.onCreate(null);
	}

	protected void onDestroy() {
		super.onDestroy();
	};
	
	protected void onResume() {
		super.onResume();
		MfwClickAgent.onResume(this);
		TCAgent.onResume(this);
	};
	
	protected void onPause() {
		super.onPause();
		MfwClickAgent.onPause(this);
		TCAgent.onPause(this);
	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_BACK:
				// Only the key-down event goes to the listeners, so each press reaches them once;
				// key-up goes straight to the superclass.
				if(event.getAction() != KeyEvent.ACTION_DOWN){
					break;
				}
				for(BackPressListener listener : backPressListeners){
					// A true return stops the loop, so later listeners and the superclass never
					// see this key-down.
					if(listener.onBackPress()){
						return true;
					}
				}
				break;
			default:
				break;
		}
		
		
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs the activity.
	 */
	protected Handler mDataRequestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped without calling either hook.
			if(!isFinishing()){
				if (msg.obj instanceof DataRequestTask) {
					handleDataRequestTaskMessage(msg.what, (DataRequestTask) msg.obj);
				} else if (msg.obj instanceof LoginSDKRequestTask) {
					handleLoginSDKDataRequestTaskMessage(msg.what, (LoginSDKRequestTask) msg.obj);
				}
			}
		}
	};

	/**
	 * Empty default; what is msg.what from the handler, and task is the request object that was
	 * carried in msg.obj.
	 */
	protected void handleDataRequestTaskMessage(final int what, final DataRequestTask task){

	}

	protected void handleLoginSDKDataRequestTaskMessage(final int what, final LoginSDKRequestTask task){

	}
}
