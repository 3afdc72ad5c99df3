package com.calterio.base;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appNameResolves() {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(c.getString(com.calterio.voiceguide.korea.R.string.app_name), c.getString(0x7f070061));
    }
}
