// Stand-in for Umeng's analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves:
// it sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;

public class MobclickAgent {

    public static void onError(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
    }
}
