/*
 * A process-wide singleton that owns the ConfigItem handlers and the app-level JSON config, both
 * kept in SharedPreferences. init must run first: it registers the handlers, resets them, replays
 * every stored key through applyConfig, and loads the timestamps and the app JSON.
 * updateServerConfig replaces all stored settings from a server JSON array, and updateAppConfig
 * replaces the app JSON. shouldUpdateConfig and shouldUpdateAppConfig compare the minutes elapsed
 * with the interval handlers, and the remaining getters pass through to single handlers.
 */
package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lenovo.lps.reaper.sdk.common.DispatchType;
import com.lenovo.lps.reaper.sdk.common.NetworkState;
import com.lenovo.lps.reaper.sdk.common.ReaperLog;

public final class ServerConfigStorage {
    /**
     * The instance is created eagerly when the class loads; context stays null until init.
     */
    public static ServerConfigStorage getInstance() {
        return instance;
    }
    private static final ServerConfigStorage instance = new ServerConfigStorage();
    
    private Context context;
    
    private CompressConfig compressConfig;
    private SdkEnableConfig sdkEnableConfig;
    private DispatchConfig dispatchConfig;
    private HttpTimeoutConfig httpTimeoutConfig;
    private UpdateIntervalConfig updateIntervalConfig;
    private AppUpdateIntervalConfig appUpdateIntervalConfig;
    private ReportConfig reportConfig;
    private EventNotSendConfig eventNotSendConfig;
    private PriorityConfig priorityConfig;
    private SessionConfig sessionConfig;
    private AddSessionInternalConfig addSessionConfig;
    
    private JSONObject appConfig;
    
    /**
     * Filled by init in a fixed order; applyConfig stops at the first handler that claims a key.
     */
    private ArrayList<ConfigItem> configHandlers;
    
    private long lastConfigUpdate;
    private long lastAppConfigUpdate;
    /**
     * When set, both shouldUpdate methods return true whatever the timestamps say.
     */
    private boolean configDisabled;
    
    private ServerConfigStorage() {
        compressConfig = new CompressConfig();
        sdkEnableConfig = new SdkEnableConfig();
        dispatchConfig = new DispatchConfig();
        httpTimeoutConfig = new HttpTimeoutConfig();
        updateIntervalConfig = new UpdateIntervalConfig();
        appUpdateIntervalConfig = new AppUpdateIntervalConfig();
        reportConfig = new ReportConfig();
        eventNotSendConfig = new EventNotSendConfig();
        priorityConfig = new PriorityConfig();
        sessionConfig = new SessionConfig();
        addSessionConfig = new AddSessionInternalConfig();
        configHandlers = new ArrayList<>();
    }
    
    /**
     * 设置新配置的时间戳
     */
    private void setConfigTimestamp(long t){
        ReaperLog.debug("ServerConfigStorage","Timestamp is set: "+t);
        lastConfigUpdate = t;
    }
    
    private void setAppConfigTimestamp(long t){
        ReaperLog.debug("ServerConfigStorage","Timestamp is set: "+t);
        lastAppConfigUpdate = t;
    }
    
    /**
     * Splits the value on commas and passes each piece on its own, so "a,b" calls applyValue(key,
     * "a") and then applyValue(key, "b"). Keys that no handler claims are ignored.
     */
    private void applyConfig(String key, String value) {
    	String[] settings = value.split(",");
    	for(ConfigItem item : configHandlers) {
    		if(!item.handlesKey(key))
    			continue;
    		for(String setting : settings) {
    			item.applyValue(key,setting);
    		}
    		break;
    	}
    }
    
    private void resetConfigs() {
    	ReaperLog.debug("ServerConfigStorage", "ServerConfigStorage is Reset");
    	for(ConfigItem item : configHandlers) {
    		item.resetToDefault();
    	}
    }
    
    /**
     * 获得本地级的在线配置
     */
    public final DispatchType getConfigItem(String group, String event){
       // Delegates to reportConfig.
       return reportConfig.getDispatchType(group,event);
    }
    
    /**
     * 获得app级的在线配置
     */
    public final Object getAppConfig(String key){
    	// Returns null when no app JSON has been loaded, or when JSONObject.get throws because the
    	// key is missing.
    	if( appConfig != null ){
    		try {
				return appConfig.get(key);
			} catch (JSONException e) {
				ReaperLog.error("ServerConfigStorage", "get app online configuration exception", e);
				return null;
			}
    	}else{
    		return null;
    	}
    }
    
    /**
     * 初始化配置信息
     */
    public final void init(Context context) {
    	// Handlers are registered only here, so applyConfig and resetConfigs do nothing before
    	// init.
    	this.context = context;
    	NetworkState.init(context);
    	
    	configHandlers.add(compressConfig);
    	configHandlers.add(sdkEnableConfig);
    	configHandlers.add(dispatchConfig);
    	configHandlers.add(httpTimeoutConfig);
    	configHandlers.add(updateIntervalConfig);
    	configHandlers.add(appUpdateIntervalConfig);
    	configHandlers.add(reportConfig);
    	configHandlers.add(eventNotSendConfig);
    	configHandlers.add(priorityConfig);
    	configHandlers.add(sessionConfig);
    	configHandlers.add(addSessionConfig);

    	// Defaults are set before the replay, so any key missing from the preferences keeps its
    	// default value.
    	resetConfigs();
    	try{
    		ReaperLog.debug("ServerConfigStorage", "Loading Configuration From Preferences...");
    		SharedPreferences preference = this.context.getSharedPreferences("reaper", Context.MODE_PRIVATE);
    		Map<String, ?> map = preference.getAll();
    		for(Map.Entry<String, ?> item : map.entrySet()) {
    			String key = item.getKey();
    			// The values are the strings written by updateServerConfig, and each one goes
    			// through the same comma splitting.
    			String value = item.getValue().toString();
    			this.applyConfig(key, value);
    		}
    		
    		SharedPreferences pref = context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE);
    		long tt = pref.getLong("LastUpdateTimestamp", 0);
    		setConfigTimestamp(tt);
    	
    	} catch (Exception e) {
    		// An error stops the replay; keys already applied stay in place and the rest keep
    		// their defaults.
    		Log.e("ServerConfigStorage", "load config from preferences error. "+ e.getMessage());
    	}
    	
    	try{
    		ReaperLog.debug("ServerConfigStorage", "Loading App Configuration From Preferences...");
    		SharedPreferences pref = context.getSharedPreferences("ReaperAppConfig", Context.MODE_PRIVATE);
    		// If nothing is stored, appConfig stays null and getAppConfig returns null.
    		String json = pref.getString("data", null);
    		if(json != null)
    			appConfig = new JSONObject(json);
    		
    		SharedPreferences pref2 = context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE);
    		long tt = pref2.getLong("AppLastUpdateTimestamp", 0);
    		setAppConfigTimestamp(tt);
    	
    	} catch (Exception e) {
    		Log.e("ServerConfigStorage", "load app config from preferences error. "+ e.getMessage());
    	}
    }
    
    /**
     * 更新本地级的配置
     */
    public final synchronized void updateServerConfig(JSONArray array) {
    	// fetched initial config data -- flush it to preferences repository
        this.resetConfigs();
        // Store to Preference
        SharedPreferences preference = this.context.getSharedPreferences("reaper", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        // Clearing the editor drops stored keys that are absent from the new array, to match the
        // reset just above.
        editor.clear();
        for (int i = 0, len = array.length(); i < len; i++) {
            // Adding oneItem to config
            try{
	            JSONObject oneItem = array.getJSONObject(i);
	            String key = "", value;
	            // 取最后一个键
	            for (Iterator l = oneItem.keys(); l.hasNext(); key = l.next().toString()) {}
	            value = oneItem.getString(key);
	            
	            // The raw string is stored so that init can later replay exactly what is applied
	            // here.
	            editor.putString(key, value);
	
	            instance.applyConfig(key, value);
            } catch (JSONException e) {
				// A malformed item skips only that item; the rest of the array is still stored and
				// applied.
				ReaperLog.warn("ServerConfigStorage",e.getMessage());
			}
        }
        editor.commit();
        SharedPreferences pref = context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE);
        pref.edit().putLong("LastUpdateTimestamp", System.currentTimeMillis()).commit();
        
        // The in-memory timestamp is a second clock read and can differ by a few milliseconds from
        // the stored one.
        setConfigTimestamp(System.currentTimeMillis());
    }
    
    /**
     * 更新app级的配置
     */
    public final synchronized void updateAppConfig(JSONObject jsonObject){
    	// The app timestamp is not touched here; markAppConfigUpdated records it.
    	appConfig = jsonObject;
    	SharedPreferences preference = this.context.getSharedPreferences("ReaperAppConfig", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preference.edit();
    	editor.putString("data", jsonObject.toString());
    	editor.commit();
    }
    
    public final void setDisabled(boolean a) {
    	configDisabled = a;
    }

    public final boolean shouldCompress(int size) {
    	// Uses the static thresholds shared by every CompressConfig instance.
    	return CompressConfig.shouldCompress(size);
    }
    
    public final boolean isDispatchAllowed(DispatchType dispatchType) {
    	return dispatchConfig.isDispatchAllowed(dispatchType);
    }

    public final boolean shouldSendEvent(String group, String event, double value) {
    	return eventNotSendConfig.shouldSendEvent(group, event, value);
    }

    public final int getDispatchNum(DispatchType dispatchType) {
    	return dispatchConfig.getDispatchNum(dispatchType);
    }

    public final boolean shouldUpdateConfig() {
    	if(configDisabled)
    		return true;
    	
        long t = System.currentTimeMillis();
        // Whole minutes, using integer division. With an interval of 360, an update 2 hours ago
        // gives 120 and false, and 7 hours ago gives 420 and true. A timestamp of 0 or a clock set
        // backwards, which gives d < 0, also returns true.
        long d = (t - lastConfigUpdate) / 1000 / 60;
        if (0 <= d && d < updateIntervalConfig.getUpdateInterval()) {
            return false;
        }
        return true;
    }
    
    public final boolean shouldUpdateAppConfig(){
    	if(configDisabled)
    		return true;
    	
    	long t = System.currentTimeMillis();
        long d = (t - lastAppConfigUpdate) / 1000 / 60;
        // Same rule, but against the app-config timestamp and AppUpdateInterval.
        if (0 <= d && d < appUpdateIntervalConfig.getAppUpdateInterval()) {
            return false;
        }
        return true;
    }
    
    /**
     * Saves the time to preferences and memory, so the interval check also holds after the next
     * init.
     */
    public final void markAppConfigUpdated(){
    	SharedPreferences appConfigPref = context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE);
        appConfigPref.edit().putLong("AppLastUpdateTimestamp", System.currentTimeMillis()).commit();
        setAppConfigTimestamp(System.currentTimeMillis());
    }
    
    public final boolean isSdkEnabled() {
    	return sdkEnableConfig.isSdkEnabled();
    }

    public final int getHttpTimeout() {
    	return httpTimeoutConfig.getHttpTimeoutMillis();
    }

    /**
     * Reads PriorityConfig's SessionTimeEnable value, which is separate from the sessionConfig
     * read by isSessionTimeEnabled.
     */
    public final boolean isPriorityEnabled() {
        return priorityConfig.isSessionTimeEnabled();
    }

    public final long getSessionTimeout() {
        return sessionConfig.getTimeout();
    }
 
    public final boolean isSessionTimeEnabled() {
        return sessionConfig.isEnabled();
    }

    public final int getAddSessionInterval() {
        // Milliseconds, already converted from seconds by the handler.
        return addSessionConfig.getSessionIntervalMillis();
    }
}
