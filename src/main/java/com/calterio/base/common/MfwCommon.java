/*
 * Holds process-wide static settings for the app and reads optional settings from a classpath
 * resource named config.properties. The static initializer loads that resource once, when the
 * class is first used, and then derives DEBUG from the "debug" key; the typed getters all go
 * through getProperty, so a missing resource, a missing key or an unparsable value each fall back
 * to the caller's default. Token and uid accessors hold no state here and pass straight through to
 * LoginCommon, so values set through either class are seen by both.
 */
package com.calterio.base.common;

import android.location.Location;
import android.os.Environment;

import com.calterio.uniloginsdk.LoginCommon;

import java.io.InputStream;
import java.util.Properties;

public class MfwCommon {
	private static String _GuestToken="YOUR_GUEST_TOKEN";
	private static String _GuestTokenSecret="YOUR_GUEST_TOKEN_SECRET";
	
    private static String _Uid="";
	public static final String OAUTH_VERSION = "1.0";
	public static final String OAUTH_METHOD = "HMAC-SHA1";
	public static final String X_AUTH_MODE = "client_auth";
	
	public static final boolean TEST_MODE = false;
    public static final boolean DEBUG_DATA = false;
	
	public static final boolean DEBUG;
    /**
     * Built once at class load from the external storage root, so it does not follow later storage
     * changes.
     */
    public static final String PATH_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mfw/";
    public static final String HTTP_DEBUG_FLAG = "0";
    public static final String SDK_VERSION = "20140507";
    public static final String DEVICE_TYPE = "android";
    public static String _Channel;
    public static String _SysVer;
    /**
     * Starts at 240 and keeps that value until other code assigns the real screen density.
     */
    public static float _Density=240;
    public static int _ScreenWidth;
    public static int _ScreenHeight;
    public static String _AppCode;
    public static int _AppVerCode;
    public static String _AppVerName;
    public static String _OpenUuid;
    public static String DEVICE_ID;
    public static String appDir;
    public static Location userLocation;
    // 是否使用 UniLoginSdk 用户信息登陆
    public static final boolean useUniLoginSdk = true;
	
	
	/**
	 * The tokens and uid are kept by LoginCommon, which both libraries read and write.
	 */
	public static String getTokenSecret() {
		return LoginCommon.getTokenSecret();
	}

	public static void setTokenSecret(String TokenSecret) {
		LoginCommon.setTokenSecret(TokenSecret);
	}
	private static String _TokenSecret;

	public static String getOauthToken() {
		return LoginCommon.getOauthToken();
	}

	public static void setOauthToken(String OauthToken) {
		LoginCommon.setOauthToken(OauthToken);
	}
	private static String _OauthToken;

	public static String getGuestTokenSecret() {
		return LoginCommon.getGuestTokenSecret();
	}

	public static void setGuestTokenSecret(String GuestTokenSecret) {
		LoginCommon.setGuestTokenSecret(GuestTokenSecret);
	}

	public static String getGuestToken() {
		return LoginCommon.getGuestToken();
	}

	public static void setGuestToken(String GuestToken) {
		LoginCommon.setGuestToken(GuestToken);
	}
	
	public static String getUid(){
		return LoginCommon.getUid();
	}
	public static void setUid(String uid){
		LoginCommon.setUid(uid);
	}
    private static Properties properties;

    static {
        // If the resource is absent, properties stays null and every getter returns its default; a
        // failed load is only printed, and the partly filled Properties object is kept.
        try {
            InputStream in = MfwCommon.class.getClassLoader().getResourceAsStream("config.properties");
            if (in != null) {
                properties = new Properties();
                properties.load(in);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
        // read after the properties are loaded
        DEBUG = getBooleanProperty("debug", false);
    }

    public static String getProperty(String key) {
        return getProperty(key, null);
    }

    /**
     * Uses the stored value if there is one; a null defaultValue makes a missing key return null.
     */
    public static String getProperty(String key, String defaultValue) {
        String propertyRet = null;
        if (properties != null) {
            propertyRet = properties.getProperty(key);
        }

        if (propertyRet == null) {
            propertyRet = defaultValue;
        }
        return propertyRet;
    }

    public static Properties getProperties() {
        return properties;
    }

    public static Integer getIntegerProperty(String key) {
        return getIntegerProperty(key, null);
    }

    /**
     * Any parse failure returns the default: a stored "12" gives 12, while "abc" or "1.5" with
     * default 5 gives 5.
     */
    public static Integer getIntegerProperty(String key, Integer defaultValue) {
        String propertyRet = getProperty(key);
        if (propertyRet != null) {
            try {
                return Integer.valueOf(propertyRet);
            } catch (Exception e) {
            }
        }

        return defaultValue;
    }

    public static Long getLongProperty(String key) {
        return getLongProperty(key, null);
    }

    public static Long getLongProperty(String key, Long defaultValue) {
        String propertyRet = getProperty(key);
        if (propertyRet != null) {
            try {
                return Long.valueOf(propertyRet);
            } catch (Exception e) {
            }
        }

        return defaultValue;
    }

    public static Boolean getBooleanProperty(String key) {
        return getBooleanProperty(key, null);
    }

    /**
     * Boolean.valueOf never throws, so any stored value other than a case-insensitive "true" (for
     * example "yes") returns false, not the default.
     */
    public static Boolean getBooleanProperty(String key, Boolean defaultValue) {
        String propertyRet = getProperty(key);
        if (propertyRet != null) {
            try {
                return Boolean.valueOf(propertyRet);
            } catch (Exception e) {
            }
        }

        return defaultValue;
    }

    /**
     * Static fields initialize in textual order, so this runs after the static block above and
     * already sees the loaded properties.
     */
    public static final boolean useUniversalImageLoader = getBooleanProperty("useUniversalImageLoader", false);
}
