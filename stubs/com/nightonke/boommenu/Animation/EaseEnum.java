package com.nightonke.boommenu.Animation;

/** Stand-in for BoomMenu's easings (com.nightonke:boommenu, not on Maven Central): EaseOutQuad slows down quadratically. */
public enum EaseEnum {
    /**
     * Only this easing exists here; BoomMenu's EaseEnum has more.
     */
    EaseOutQuad
}
