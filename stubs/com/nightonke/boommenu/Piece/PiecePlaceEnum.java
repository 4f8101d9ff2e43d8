package com.nightonke.boommenu.Piece;

/** Stand-in for BoomMenu's piece layouts (com.nightonke:boommenu, not on Maven Central): DOT_4_1 draws four dots in a square on the menu button. */
public enum PiecePlaceEnum {
    /**
     * Only this layout exists here; BoomMenu has more.
     */
    DOT_4_1
}
