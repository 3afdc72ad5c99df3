package com.lenovo.lps.reaper.sdk.config;

import java.util.HashMap;

import com.lenovo.lps.reaper.sdk.common.DispatchType;
import com.lenovo.lps.reaper.sdk.common.ReaperLog;

/**
 * Key "Report": each value is group\u0001event\u0001type, type being the ordinal of the event's
 * DispatchType. Events without a value are NORMAL.
 */
final class ReportConfig implements ConfigItem {
    private static String logTag = "ReportConfig";

    private HashMap<String, DispatchType> dispatchTypes = new HashMap<>();

    @Override
    public final void resetToDefault() {
        dispatchTypes.clear();
    }

    @Override
    public final void applyValue(String key, String value) {
        try {
            String[] unit = value.split("\u0001");
            dispatchTypes.put(unit[0] + "\u0001" + unit[1], DispatchType.values()[Integer.parseInt(unit[2])]);
            ReaperLog.info(logTag, key + ":" + value);
        } catch (Exception e) {
            ReaperLog.error(logTag, "Wrong Value: " + value, e);
        }
    }

    @Override
    public final boolean handlesKey(String key) {
        return "Report".equals(key);
    }

    public final DispatchType getDispatchType(String group, String event) {
        DispatchType type = dispatchTypes.get(group + "\u0001" + event);
        return type != null ? type : DispatchType.NORMAL;
    }
}
