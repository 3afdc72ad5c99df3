/*
 * Decides, by network type, whether a payload of a given size should be compressed, using separate
 * thresholds for 2G and 3G/4G. The thresholds are static, so every instance and the static
 * shouldCompress share them, and creating an instance resets both to 3.
 */
package com.lenovo.lps.reaper.sdk.config;

import com.lenovo.lps.reaper.sdk.common.NetworkState;
import com.lenovo.lps.reaper.sdk.common.ReaperLog;

final class CompressConfig implements ConfigItem {
    private static String logTag = "CompressConfig";
    
    private static int compressNum2G;
    private static int compressNum3G4G;
    
    public CompressConfig() {
    	resetToDefault();
    }

    /**
     * A threshold of 0 or less turns compression off for that network, and any other network type
     * returns false. On 3G/4G with a threshold of 3, size 2 gives false and size 3 gives true.
     */
    public static boolean shouldCompress(int size) {
        switch(NetworkState.getNetworkType()) {
        case 3: // 3G/4G
        	return compressNum3G4G > 0 && size >= compressNum3G4G;
        case 4: // 2G
        	return compressNum2G > 0 && size >= compressNum2G;
        default:
        	return false;
        }
    }

    @Override
    public final void resetToDefault() {
    	compressNum2G = 3;
    	compressNum3G4G = 3;
    }

    @Override
    public final  void applyValue(String key, String value) {
        try {
            int v = Integer.parseInt(value);
            // Any key other than Compress2G goes to the 3G/4G threshold; handlesKey limits the
            // keys that arrive here to these two.
            if (key.equals("Compress2G")) {
                compressNum2G = v;
            } else {
                compressNum3G4G = v;
            }
            ReaperLog.info(logTag, key+":"+v);
        } catch (Exception e) {
            ReaperLog.error(logTag, "Wrong Value: "+value, e);
        }
    }

	@Override
	public final boolean handlesKey(String key) {
		return key.equals("Compress2G") || key.equals("Compress3G4G");
	}
}
