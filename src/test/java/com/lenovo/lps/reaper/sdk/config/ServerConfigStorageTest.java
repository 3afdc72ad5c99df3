package com.lenovo.lps.reaper.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.lenovo.lps.reaper.sdk.common.DispatchType;

@RunWith(RobolectricTestRunner.class)
public class ServerConfigStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ServerConfigStorage storage = ServerConfigStorage.getInstance();

    @Before
    public void setUp() {
        storage.init(context);
    }

    /** The process starting again: a new storage over the same preferences. */
    private ServerConfigStorage freshStart() throws Exception {
        Constructor<ServerConfigStorage> ctor = ServerConfigStorage.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        ServerConfigStorage s = ctor.newInstance();
        s.init(context);
        return s;
    }

    private static JSONArray config(String... keysAndValues) throws Exception {
        JSONArray array = new JSONArray();
        for (int i = 0; i < keysAndValues.length; i += 2)
            array.put(new JSONObject().put(keysAndValues[i], keysAndValues[i + 1]));
        return array;
    }

    @Test
    public void storedConfigComesBackAfterFreshStart() throws Exception {
        storage.updateServerConfig(config("HttpTimeout", "5", "SDKEnable", "false"));
        storage.updateAppConfig(new JSONObject().put("theme", "dark"));

        for (ServerConfigStorage s : new ServerConfigStorage[] {storage, freshStart()}) {
            assertEquals(5000, s.getHttpTimeout());
            assertFalse(s.isSdkEnabled());
            assertEquals("dark", s.getAppConfig("theme"));
        }
    }

    private ServerConfigStorage updatedMinutesAgo(int minutes) throws Exception {
        long t = System.currentTimeMillis() - minutes * 60000L;
        context.getSharedPreferences("ConfigUpdate", Context.MODE_PRIVATE).edit()
                .putLong("LastUpdateTimestamp", t).putLong("AppLastUpdateTimestamp", t).commit();
        return freshStart();
    }

    @Test
    public void updateIsDueOnceTheStoredIntervalHasPassed() throws Exception {
        storage.updateServerConfig(config("UpdateInterval", "20", "AppUpdateInterval", "20"));

        ServerConfigStorage before = updatedMinutesAgo(15);
        assertFalse(before.shouldUpdateConfig());
        assertFalse(before.shouldUpdateAppConfig());
        ServerConfigStorage after = updatedMinutesAgo(25);
        assertTrue(after.shouldUpdateConfig());
        assertTrue(after.shouldUpdateAppConfig());
    }

    @Test
    public void eventNamedInEventNotSendIsNotSent() throws Exception {
        storage.updateServerConfig(config("EventNotSend", "page\u0001open\u0001#Ignore#"));

        assertFalse(storage.shouldSendEvent("page", "open", 1));
        assertTrue(storage.shouldSendEvent("page", "close", 1));
        assertTrue(storage.shouldSendEvent("menu", "open", 1));
    }

    @Test
    public void groupWideRuleDoesNotHideAnEventRule() throws Exception {
        storage.updateServerConfig(config("EventNotSend", "page\u0001#Ignore#\u00015.0,page\u0001open\u0001#Ignore#"));

        assertFalse(storage.shouldSendEvent("page", "open", 1));
        assertFalse(storage.shouldSendEvent("page", "close", 5));
        assertTrue(storage.shouldSendEvent("page", "close", 1));
    }

    @Test
    public void dispatchDefaultsSurviveAServerValue() throws Exception {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        int defaultNum = storage.getDispatchNum(DispatchType.NORMAL);

        storage.updateServerConfig(config("Dispatch3G4G", "1\u00010"));
        assertFalse(storage.isDispatchAllowed(DispatchType.NORMAL));
        storage.updateServerConfig(config());
        assertTrue(storage.isDispatchAllowed(DispatchType.NORMAL));
        assertEquals(defaultNum, storage.getDispatchNum(DispatchType.NORMAL));
    }
}
