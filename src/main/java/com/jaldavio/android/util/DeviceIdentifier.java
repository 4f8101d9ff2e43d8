/*
 * Produces a per-device identifier and caches it in Prefs, so every call after the first returns
 * the stored value. On first use it joins the telephony device ID, a digit string built from Build
 * fields, ANDROID_ID, the Wi-Fi MAC address and the Bluetooth address. It then hashes the joined
 * text with MD5 and stores the digest as 32 uppercase hex characters. Each source is read in its
 * own try block, so a source that throws contributes an empty string and the rest still count.
 */
package com.jaldavio.android.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaldavio.android.MyApp;
import com.jaldavio.android.config.Prefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdentifier {

    @SuppressLint("MissingPermission")
    public static String deviceId() {
        String vdId = Prefs.getDeviceId();
        // Returning the cached value keeps the ID stable across launches, even if a hardware
        // source later reads differently.
        if (!TextUtils.isEmpty(vdId)) return vdId;

        String m_szImei = "";
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) MyApp.getContext().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            m_szImei = TelephonyMgr.getDeviceId();
        } catch (Exception e) {
        }

        String m_szDevIDShort = "";
        try {
            // "35" followed by one digit per Build field, each being that field's length mod 10,
            // gives 15 characters. For example, a 12-character BOARD contributes 2 and a
            // 7-character MODEL contributes 7.
            m_szDevIDShort = "35" +
                    (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                    (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                    (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                    (Build.USER.length() % 10); //13 digits
        } catch (Exception e) {
            e.printStackTrace();
        }

        String m_szAndroidID = "";
        try {
            m_szAndroidID = Settings.Secure.getString(MyApp.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String m_WLANMAC = "";
        try {
            WifiManager wm = (WifiManager) MyApp.getContext().getSystemService(Context.WIFI_SERVICE);
            m_WLANMAC = wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String m_szBTMAC = "";
        try {
            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            m_szBTMAC = m_BluetoothAdapter.getAddress();
            System.out.println("m_szBTMAC " + m_szBTMAC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A source that returned null instead of throwing joins as the text "null", because Java
        // string concatenation renders null that way.
        String m_szLongID = m_szImei + m_szDevIDShort
                + m_szAndroidID + m_WLANMAC + m_szBTMAC;
        // compute md5
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        // get md5 bytes
        byte p_md5Data[] = m.digest();
        // create a hex string
        String m_szUniqueID = "";
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints "ff". Values
            // up to 15 get a leading zero, so 10 becomes "0a"; this keeps every byte at two
            // characters and the whole digest at 32.
            int b = (0xFF & p_md5Data[i]);
            // if it is a single digit, make sure it have 0 in front (proper padding)
            if (b <= 0xF)
                m_szUniqueID += "0";
            // add number to string
            m_szUniqueID += Integer.toHexString(b);
        }
        // hex string to uppercase
        m_szUniqueID = m_szUniqueID.toUpperCase();
        // The ID is stored before returning so that the early return at the top serves all later
        // calls.
        Prefs.setDeviceId(m_szUniqueID);
        return m_szUniqueID;
    }


}
