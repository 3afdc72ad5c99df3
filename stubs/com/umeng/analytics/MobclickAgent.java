// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves:
// it sends nothing and records each call it is given in CALLS, newest last.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MobclickAgent {

    public static final List<String> CALLS = new ArrayList<String>();

    public static synchronized void onError(Context context) {
        CALLS.add("onError " + context.getClass().getName());
    }

    public static synchronized void onResume(Context context) {
        CALLS.add("onResume " + context.getClass().getName());
    }

    public static synchronized void onPause(Context context) {
        CALLS.add("onPause " + context.getClass().getName());
    }

    public static synchronized void onEvent(Context context, String eventId, HashMap<String, String> map) {
        CALLS.add("onEvent " + eventId + " " + map);
    }
}
