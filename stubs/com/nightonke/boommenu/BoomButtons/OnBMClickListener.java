package com.nightonke.boommenu.BoomButtons;

/** Stand-in for BoomMenu's click listener (com.nightonke:boommenu, not on Maven Central): told the index of the boom button clicked. */
public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
