/*
 * Gson fills these fields from the server reply. The helpers answer whether each kind of ad may
 * show, and treat a null unit or a missing list as hidden.
 */
package com.jaldavio.android.model;

import java.util.ArrayList;

/**
 * Ad settings. banners is indexed by placement type as AdHelper's callers pass it (0 player and
 * web bottom, 1 home and web top, 2 lists, 3 detail screens).
 */
public class StartupAdmob {
    public String appId;
    public boolean visibility;
    public boolean isAdmob;
    public ArrayList<AdUnit> banners = new ArrayList<>();
    public AdUnit inter = new AdUnit();
    public AdUnit reward = new AdUnit();
    public AdUnit vpnInter = new AdUnit();

    public boolean isVisible(int type) {
        // The bounds check comes first: with three banners, type 3 or -1 gives false instead of an
        // IndexOutOfBoundsException.
        return banners != null && type >= 0 && type < banners.size() && banners.get(type).visible;
    }

    public String getBannerId(int type) {
        // Returns null whenever isVisible is false, so callers need no separate bounds check.
        return isVisible(type) ? banners.get(type).unitId : null;
    }

    public boolean isVisibleInter() {
        return inter != null && inter.visible;
    }

    public boolean isVisibleReward() {
        return reward != null && reward.visible;
    }

    public boolean isVisibleVpnInter() {
        return vpnInter != null && vpnInter.visible;
    }

    public static class AdUnit {
        public String unitId;
        public boolean visible;
        /** Screen changes between interstitials; 0 turns them off. */
        public int interval;
    }
}
