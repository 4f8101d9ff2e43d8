package com.nightonke.boommenu.Animation;

/** Stand-in for BoomMenu's boom paths (com.nightonke:boommenu, not on Maven Central): PARABOLA_1 flies the buttons out on an upward arc. */
public enum BoomEnum {
    /**
     * Only this path exists here; BoomMenu's BoomEnum has more.
     */
    PARABOLA_1
}
