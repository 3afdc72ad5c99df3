package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.DispatchDefaults;
import com.lenovo.lps.reaper.sdk.common.DispatchType;
import com.lenovo.lps.reaper.sdk.common.NetworkState;
import com.lenovo.lps.reaper.sdk.common.ReaperLog;
import com.lenovo.lps.reaper.sdk.settings.SdkSettings;

final class DispatchConfig implements ConfigItem {
	private static String logTag = "DispatchConfig";
	
	private boolean[] enabled2G; // 2G开关
    private boolean[] enabled3G4G; // 3G开关
    private boolean[] enabledWifi; // wifi开关

    private int[] dispatchNum2G; // 2G每次发送多少条事件
    private int[] dispatchNum3G4G; // 3G每次发送多少条事件
    private int[] dispatchNumWifi; // wifi每次发送多少条事件
    
    // 获取某个分发类型的发送限额
    public final int getDispatchNum(DispatchType dispatchType) {
        int num = 0;
        switch (NetworkState.getNetworkType()) {
            case 2: // wifi
                num = dispatchNumWifi[dispatchType.ordinal()];
                break;
            case 3: // 3G/4G
                num = dispatchNum3G4G[dispatchType.ordinal()];
                break;
            case 4: // 2G
                num = dispatchNum2G[dispatchType.ordinal()];
                break;
            default:
                num = dispatchNum3G4G[dispatchType.ordinal()];
        }
        return num;
    }
    
    public DispatchConfig() {
    	resetToDefault();
    }
    
    @Override
    public final void resetToDefault() {
    	enabled2G = DispatchDefaults.enabled2G.clone();
    	enabled3G4G = DispatchDefaults.enabled3G4G.clone();
    	enabledWifi = DispatchDefaults.enabledWifi.clone();

    	dispatchNum2G = DispatchDefaults.dispatchNum2G.clone();
    	dispatchNum3G4G = DispatchDefaults.dispatchNum3G4G.clone();
    	dispatchNumWifi = DispatchDefaults.dispatchNumWifi.clone();
    }

    @Override
    public final void applyValue(String key, String value) {
    	try {
    		String[] unit = value.split("\u0001");
        	
        	int prio = Integer.parseInt(unit[0]);
        	int num = Integer.parseInt(unit[1]);
        	boolean flag = num > 0;
        	
        	int[] c = SdkSettings.getInstance().getPriorityLimits();
        	if(num > (c[prio] / 2)) {
        		num = c[prio] / 2;
        	}
        	
        	if(num < 0 || num >= c[prio]
                    || prio < 0 || prio >= c.length) {
        		throw new Exception("Prioriy or Number is illegal");
        	}
        	
        	if(key.equals("Dispatch2G")) {
            	dispatchNum2G[prio] = num;
            	enabled2G[prio] = flag;
        	}
        	if(key.equals("Dispatch3G4G")) {
            	dispatchNum3G4G[prio] = num;
            	enabled3G4G[prio] = flag;
        	}
        	if(key.equals("DispatchWifi")) {
            	dispatchNumWifi[prio] = num;
            	enabledWifi[prio] = flag;
        	}
        	ReaperLog.info(logTag, key+":Prio:"+prio+" Num:"+num+" Flag:" + flag);
    	} catch (Exception e) {
   			ReaperLog.error(logTag, e.getMessage() + ". Wrong Value: " + value, e);
    	}
    }

	@Override
	public final boolean handlesKey(String key) {
		return key.equals("Dispatch2G") || key.equals("Dispatch3G4G") || key.equals("DispatchWifi");
	}
	
    // 是否允许某种大类型分发
	public final boolean isDispatchAllowed(DispatchType dispatchType) {
		if (NetworkState.isRoaming()) {
            ReaperLog.info(logTag, "Now is Roaming");
        } else {
            switch (NetworkState.getNetworkType()) {
            case 0:
                ReaperLog.info(logTag, "Now is NOTCONCERN");
                return true;
            case 2: // wifi
                return enabledWifi[dispatchType.ordinal()];
            case 3: // 3G/4G
                return enabled3G4G[dispatchType.ordinal()];
            case 4: // 2G
                return enabled2G[dispatchType.ordinal()];
            }
        }
		return false;
	}
}
