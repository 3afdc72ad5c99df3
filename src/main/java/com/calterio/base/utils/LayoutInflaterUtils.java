/*
 * Inflates a layout, using the application instance when no context is given and retrying once
 * after System.gc if inflation throws anything, such as an OutOfMemoryError; after two failures it
 * returns null.
 */
package com.calterio.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calterio.base.MfwBaseApplication;

public class LayoutInflaterUtils {
	
	public static View inflate(Context context,int resId,ViewGroup parent){
		if(null == context)
			context = MfwBaseApplication.getInstance();
		
		View result = null;
		final int TIMES = 2;
		
		for(int i=0;i<TIMES;i++){
			try {
				result = getLayoutInflater(context).inflate(resId,parent);
				break;
			}catch (Throwable e) {
				System.gc();  
			}
		}
		
		return result;
	}
	
	private static LayoutInflater getLayoutInflater(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater;
	}
	
}
