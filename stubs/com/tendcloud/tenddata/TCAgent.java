// Stand-in for TalkingData's analytics SDK (com.tendcloud.tenddata.TCAgent), which no registry
// serves: it sends nothing and records each call it is given in CALLS, newest last.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TCAgent {

    public static final List<String> CALLS = new ArrayList<String>();

    public static synchronized void init(Context context) {
        CALLS.add("init " + context.getClass().getName());
    }

    public static synchronized void onResume(Activity activity) {
        CALLS.add("onResume " + activity.getClass().getName());
    }

    public static synchronized void onPause(Activity activity) {
        CALLS.add("onPause " + activity.getClass().getName());
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        CALLS.add("onPageStart " + pageName);
    }

    public static synchronized void onPageEnd(Context context, String pageName) {
        CALLS.add("onPageEnd " + pageName);
    }

    public static synchronized void onEvent(Context context, String eventId, String label, Map<String, ?> map) {
        CALLS.add("onEvent " + eventId + " " + label + " " + map);
    }
}
