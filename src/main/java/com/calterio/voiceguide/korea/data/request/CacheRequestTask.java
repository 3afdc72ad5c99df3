/*
 * Serves a data request from the local cache instead of the network. deal looks up the model's
 * cache key in the database and stores the cached JSON as UTF-8 bytes. It then reports success or
 * failure to the task listener.
 */
package com.calterio.voiceguide.korea.data.request;

import android.text.TextUtils;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.DataRequestTaskException;
import com.calterio.voiceguide.korea.data.request.model.BaseRequestModel;
import com.calterio.voiceguide.korea.db.DbManager;

public class CacheRequestTask extends DataRequestTask 
{
	private byte[]	mResponseData;

	@Override
	public void deal()
	{
		mTaskException = null;
		String cacheJson = null;
		try
		{
			if(getModel() instanceof BaseRequestModel)
			{
				BaseRequestModel model = (BaseRequestModel) getModel();
				String key = model.getCacheKey();
				cacheJson = DbManager.getInstance().getCache(key);
				// A null or empty cache entry is handled like an unsupported model: both throw, so
				// the catch reports one generic exception.
				if(TextUtils.isEmpty(cacheJson)) throw new NullPointerException("model not support cacheKeys");
			}
			else
			{
				throw new NullPointerException("model not support cacheKeys");
			}
			mResponseData = cacheJson.getBytes("UTF-8");
			// This call sits inside the try, so if the listener throws here, onRequestException is
			// called afterwards.
			mTaskListener.onRequestComplete(this);
		}
		catch (Exception e)
		{
			mTaskException = new DataRequestTaskException("can not load cache info");
			mTaskListener.onRequestException(this);
		}
	}
	
	@Override
	public byte[] getResponse()
	{
		return mResponseData;
	}
	
	/**
	 * The argument is discarded; mResponseData is set only by deal.
	 */
	@Override
	public void setResponse(byte[] response)
	{
		
	}
}
