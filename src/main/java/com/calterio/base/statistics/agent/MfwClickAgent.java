/*
 * Tracks app sessions and page visits from activity lifecycle calls and reports them as events,
 * while also forwarding to two third-party analytics agents. onStart records the launch time and
 * flushes cached events. Each onResume/onPause pair reports a page event with its length in
 * seconds, and onPause schedules a delayed quit check on a shared handler. If no onResume cancels
 * that check within five seconds, the session is judged over and a launch event is sent; the next
 * onResume starts a new session. All state lives in static fields shared by every caller.
 */
package com.calterio.base.statistics.agent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.calterio.base.statistics.common.StatCommon;
import com.calterio.base.statistics.event.EventModel;
import com.calterio.base.statistics.event.EventSender;
import com.calterio.base.statistics.utils.DataCache;
import com.calterio.base.utils.GpsEventSender;
import com.calterio.base.utils.MfwLog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class MfwClickAgent {
    /**
     * Milliseconds a pause must last with no following onResume before the session counts as
     * ended.
     */
    private static final int QUIT_TIME = 5000; //5s

    private static boolean _Inited = false;
    private static boolean _IntoPage = false; 
    /**
     * These times are whole seconds since the epoch, truncated to int.
     */
    private static int _IntoPageTime;
    private static int _LaunchTime;
    private static int _PossibleQuitTime;
    
    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class, so the
     * quit check runs on that thread.
     */
    private static Handler mQuitHandler = new Handler();
    private static boolean _Quit;


    /**
     * Sends the session length from launch to the last pause; for example, a launch at 100 and a
     * last pause at 400 give duration 300. Under one second it returns after setting _Quit and
     * keeps the launch GUID.
     */
    private static Runnable mQuitRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                    _Quit = true;
                    int duration = _PossibleQuitTime - _LaunchTime;
                    if (duration < 1) {
                        return;
                    }
                    StatCommon._LaunchGuid = null;
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("launch_time", String.valueOf(_LaunchTime));
                    params.put("duration", String.valueOf(duration));
                    EventSender.getInstance().send("launch", params, StatCommon._RealTimeSendMode);                    
            } catch (Exception e) {}
        }
    };
        
    public static void onStart(Context context) {
        try {
            MobclickAgent.onError(context);
            init(context);       
            _Inited = true;
            _Quit = false;
            onMfwStart();
            GpsEventSender.sendGpsEvent(context);
        }
        catch(Exception e) {}
    }
        
    public static void setSendMode(boolean isRealtimeMode)
    {
        // Takes effect only before onStart has run; after that the mode stays as it was.
        if (!_Inited)
            StatCommon._RealTimeSendMode = isRealtimeMode;
    }
    
    private static void init(Context context) {
        StatCommon._Context = context;
        EventSender.getInstance().sendCache(false);
        EventSender.getInstance().sendCache(true);
    }
    
    private static void onMfwStart() {
        try {
            _LaunchTime = (int)(System.currentTimeMillis() / 1000);
            sendDeviceInfo();
        } catch (Exception e) {}
    }
    
    public static void onResume(Context context) {
        try {
            MobclickAgent.onResume(context);
            _IntoPage = true;
            _IntoPageTime = (int) (System.currentTimeMillis() / 1000);
            // After a judged quit, this resume starts a new session from now and sends GPS data
            // again. Removing the pending check means a return within five seconds keeps the
            // current session going.
            if (_Quit) {
                _Quit = false;
                _LaunchTime = _IntoPageTime;
                GpsEventSender.sendGpsEvent(context);
            }
            mQuitHandler.removeCallbacks(mQuitRunnable);
            // A new launch GUID is made only when none exists yet or the quit check has cleared
            // the old one.
            if (TextUtils.isEmpty(StatCommon._LaunchGuid)) {
                StatCommon._LaunchGuid = UUID.randomUUID().toString();
            }
        } catch(Exception e) {}
    }
    
    public static void onPause(Context context) {
        try {
            MobclickAgent.onPause(context);
            if (!_IntoPage) {
                MfwLog.e("mfwclick", "you should call onResume() first before calling onPause()");
            }
            int curTime = (int)(System.currentTimeMillis() / 1000);
            // Entering at 100 and pausing at 130 reports start 100 and duration 30. Visits under
            // one second are not reported and do not schedule the quit check either.
            int duration = curTime - _IntoPageTime;
            if (duration < 1) {
                return;
            }
            // The page name is the runtime class name of the passed context.
            String pageName = context.getClass().getName();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("start", String.valueOf(_IntoPageTime));
            params.put("name", pageName);
            params.put("duration", String.valueOf(duration));
            EventSender.getInstance().send("page", params, StatCommon._RealTimeSendMode);
            _PossibleQuitTime = curTime;
            startQuitJudger();
        } catch(Exception e) {}
    }
    
    public static void onError(Context context) {
        MobclickAgent.onError(context);
    }
    
    private static void startQuitJudger() {
        try {
            mQuitHandler.postDelayed(mQuitRunnable, QUIT_TIME);
        } catch (Exception e) {} 
    }

    private static void sendDeviceInfo() {
        try {
            SharedPreferences pref = StatCommon._Context.getSharedPreferences("mfwclick_pref", Context.MODE_PRIVATE);
            // Device info is sent once per install. The flag is saved only after the send call, so
            // a throw before commit leaves it unset and the info is sent again on the next start.
            if(!pref.getBoolean("send_deviceinfo", false)) {
                String timeZone = TimeZone.getDefault().getDisplayName(Locale.ENGLISH);
                String countryCode = Locale.getDefault().getCountry();
                String languageCode = Locale.getDefault().getLanguage();
                String sysVer = Build.VERSION.RELEASE;
                String deviceModel = Build.MODEL;
                String deviceId = ""; // 备用字段
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("time_zone", timeZone);
                params.put("country_code", countryCode);
                params.put("language_code", languageCode);
                params.put("sys_ver", sysVer);
                params.put("device_model", deviceModel);
                params.put("device_id", deviceId);
                params.put("first", "1");
                EventSender.getInstance().send("device", params, StatCommon._RealTimeSendMode);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("send_deviceinfo", true);
                editor.commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Public params go to both third-party agents only when they are non-empty, and all params go
     * to the event sender; the two checks are independent. Any exception, including a null params
     * object, is only logged.
     */
    public static void setEvent(Context context, EventModel params) {
        try{
        if(params.getPublicParams()!=null&&!params.getPublicParams().isEmpty()){
            MobclickAgent.onEvent(context, params.getEventCode(), params.getPublicParams());
            TCAgent.onEvent(context, params.getEventCode(), null, params.getPublicParams());
        }        
        if (params.getAllParams() != null && !params.getAllParams().isEmpty()) {
            EventSender.getInstance().send(params.getEventCode(), params.getAllParams(), StatCommon._RealTimeSendMode);
        } 
        } catch (Exception ex) {
            Log.e("MfwClickAgent", "error");
        }
    }
    
    public static void setCachePath(String cachePath) {
        DataCache.setDATA_CACHE_DIRECTORY(cachePath);
    }

}
