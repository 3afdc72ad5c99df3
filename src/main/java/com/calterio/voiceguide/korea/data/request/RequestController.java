/*
 * Single entry point for data requests. It asks the request model for a task of the chosen type
 * and hands it to the shared DataRequestEngine. It returns the task so that callers can later pass
 * it to cancelTask.
 */
package com.calterio.voiceguide.korea.data.request;

import android.os.Handler;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestEngine;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.utils.MfwLog;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;

public class RequestController {

	public static final int REQUESTTYPE_HTTP = 1;
	public static final int REQUESTTYPE_CACHE = 2;
	public static final int REQUESTTYPE_HTTP_GETMORE = 3;
	
	public static DataRequestTask requestData(BaseRequestModel model, int requestType, Handler mHandler){		
		if (MfwCommon.DEBUG) {
			MfwLog.d("RequestController", "requestData -->>" + requestType);
		}
		DataRequestTask task = null;
		// The public type constants map to the task's own type values: HTTP to 0, HTTP_GETMORE to
		// 1 and CACHE to 2. Any other value leaves task null, and the null is still passed to
		// requestData and returned.
		switch (requestType) {
		case REQUESTTYPE_HTTP:
			task = model.makeRequestTask();
			task.setRequestType(0);
			break;
		case REQUESTTYPE_CACHE:
			task = model.makeCacheRequestTask();
			task.setRequestType(2);
			break;
		case REQUESTTYPE_HTTP_GETMORE:
			task = model.makeRequestTask();
			task.setRequestType(1);
			break;
		default:
			break;
		}
		// Cache tasks go through requestCache; both HTTP types go through requestData.
		if(requestType == REQUESTTYPE_CACHE){
			DataRequestEngine.getInstance().requestCache(task, mHandler);
		}else {
			DataRequestEngine.getInstance().requestData(task, mHandler);
		}
		
		return task;
	}

	public static void cancelTask(DataRequestTask task) {
		DataRequestEngine.getInstance().cancelTask(task);
	}
}
