package com.nightonke.boommenu;

/** Stand-in for BoomMenu's button kinds (com.nightonke:boommenu, not on Maven Central): round buttons with the text inside. */
public enum ButtonEnum {
    /**
     * Only this kind exists here; BoomMenu has several.
     */
    TextInsideCircle
}
