package com.nightonke.boommenu.BoomButtons;

/** Stand-in for BoomMenu's button layouts (com.nightonke:boommenu, not on Maven Central): SC_4_1 places the buttons in a square, two per row, in the middle of the screen. */
public enum ButtonPlaceEnum {
    /**
     * Only this layout exists here; BoomMenu offers many.
     */
    SC_4_1
}
