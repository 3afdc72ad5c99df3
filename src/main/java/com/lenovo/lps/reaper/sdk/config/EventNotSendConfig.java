package com.lenovo.lps.reaper.sdk.config;

import java.util.HashMap;

import com.lenovo.lps.reaper.sdk.common.ReaperLog;

/**
 * 该配置项用于限制上传事件
 */
final class EventNotSendConfig implements ConfigItem {
	private static String logTag = "EventNotSendConfig";
    private HashMap notSendMap = new HashMap();

    private static boolean matchesIgnore(String event, double value, HashMap eventMap) {
    	String s1 = (String)eventMap.get("#Ignore#");
    	String s2 = (String)eventMap.get(event);
    	try
    	{
    		if(s1 != null)
        	{
        		if(s1.equals("#Ignore#") || s1.equals(String.valueOf(value)))
        			return true;
        	}
        	if(s2 != null)
        	{
        		if(s2.equals("#Ignore#") || s2.equals(String.valueOf(value)))
        			return true;
        	} else
        	{
        		return false;
        	}
    	}
    	catch(Exception exception)
    	{
        	return false;
    	}
    	return false;
    }

    @Override
    public final void resetToDefault() {
        notSendMap.clear();
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            String[] unit = value.split("\u0001");
            
            String group = unit[0];
            String event = unit[1];
            String action = unit[2];
            
            if (notSendMap.get(group) == null) {
                HashMap eventMap = new HashMap();
                eventMap.put(event, action);
                notSendMap.put(group, eventMap);
            } else {
                HashMap eventMap = ((HashMap) notSendMap.get(group));
                eventMap.put(event, action);
            }
            if(ReaperLog.isDebugEnabled())
            	ReaperLog.info(logTag, "No Report Event: " + group + ":" + event + ":" + action);
        } catch (Exception e) {
            ReaperLog.error(logTag, e.getMessage(), e);
        }
    }

	@Override
	public final boolean handlesKey(String key) {
		return "EventNotSend".equals(key);
	}

    public final boolean shouldSendEvent(String group, String event, double ev) {
    	HashMap eventMap = (HashMap)notSendMap.get(group);
        
        /*
       	 *  当分组没设置时一律允许发送
       	 */
          if(eventMap == null)
              return true;
          /*
            * 当取出来的map带有#Ignore#并且相同时，不发送
            * 也就是说带有#Ignore#说明该分组的所有事件都不发送
            */
          if((eventMap.containsKey("#Ignore#") ||
          	 eventMap.containsKey(event)) &&	// 当事件存在较总中，并且匹配Ignore时，不发送 
          	 matchesIgnore(event, ev, eventMap))// matchesIgnore里已处理分组事件为空的情况
          	return false;
          return true;
    }
}
