package com.jaldavio.android.vpn;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VpnTimePrefsTest {

    @Test
    public void savedConnectionTimeIsReadBackAndNegativeTimeIsStoredAsZero() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, VpnTimePrefs.getSavedTime(context));
        VpnTimePrefs.saveTime(context, 125);
        assertEquals(125, VpnTimePrefs.getSavedTime(context));
        VpnTimePrefs.saveTime(context, -5);
        assertEquals(0, VpnTimePrefs.getSavedTime(context));
    }
}
