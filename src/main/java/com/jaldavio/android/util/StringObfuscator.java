/*
 * Holds two string transforms. encodeString reverses its input, Base64-encodes it and prefixes a
 * short random header, while decodeString drops three leading characters, Base64-decodes the rest
 * and reverses it. decryptString treats its input as Base64 whose first 16 bytes are an IV and
 * whose remaining bytes are ciphertext. It decrypts these with a key from a_2.a(126), passed
 * through hexToString, then reads the plaintext as hex pairs to rebuild the characters. Each
 * successful decryption leaves its IV in the static iv field.
 */
package com.jaldavio.android.util;

import android.util.Base64;

import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StringObfuscator {

    /**
     * These fields are computed once when the class initializes; value157 is the only public one.
     */
    private final static String value147 = io.michaelrocks.paranoid.a_2.a(147);
    private final static String value148 = io.michaelrocks.paranoid.a_2.a(148);
    private final static String value149 = io.michaelrocks.paranoid.a_2.a(149);
    private final static String value150 = io.michaelrocks.paranoid.a_2.a(150);
    private final static String value151 = io.michaelrocks.paranoid.a_2.a(151);
    private final static String value152 = io.michaelrocks.paranoid.a_2.a(152);
    private final static String value153 = io.michaelrocks.paranoid.a_2.a(153);
    private final static String value154 = io.michaelrocks.paranoid.a_2.a(154);
    private final static String value155 = io.michaelrocks.paranoid.a_2.a(155);
    private final static String value156 = io.michaelrocks.paranoid.a_2.a(156);
    public final static String value157 = io.michaelrocks.paranoid.a_2.a(157);
    private final static char[] charTable = io.michaelrocks.paranoid.a_2.a(158).toCharArray();
    /**
     * Overwritten by each successful decryptAes call with the IV that call used. Because it is
     * static, all callers share one value.
     */
    private static byte[] iv;

    public static String encodeString(String in) {
        // For example, "ab" becomes "ba", whose bytes Base64-encode to "YmE=" followed by the line
        // break that Base64.DEFAULT appends; the random header goes in front. getBytes here uses
        // the platform default charset, as does new String in decodeString.
        StringBuilder sb = new StringBuilder(in);
        String in_reverse = sb.reverse().toString();
        String header = randomString(3);
        String encoded = Base64.encodeToString(in_reverse.getBytes(), Base64.DEFAULT);
        return header + encoded;
    }

    public static String decodeString(String in) {
        // Input shorter than three characters throws StringIndexOutOfBoundsException, and text
        // that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        String in_base64 = in.substring(3);
        String decoded = new String(Base64.decode(in_base64, Base64.DEFAULT));
        StringBuilder sb = new StringBuilder(decoded);
        return sb.reverse().toString();
    }

    public static String decryptString(String dataNameHex) {
        // Any decryption failure makes decryptWithKey return null, which hexToString maps to the
        // fixed value a_2.a(122) instead of throwing.
        return hexToString(decryptWithKey(dataNameHex));
    }

    public static String hexToString(String hexString) {
        if (hexString == null) {
            return io.michaelrocks.paranoid.a_2.a(122);
        }
        StringBuilder sb = new StringBuilder();
        // Each two-character pair is parsed in base 16 into one char, so "4869" gives "Hi". An odd
        // trailing character is skipped, and a pair that is not hex throws NumberFormatException.
        for (int i = 0; i < hexString.length() - 1; i += 2) {
            String output = hexString.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
        }
        return sb.toString();
    }

    private static String decryptWithKey(String encryptedObj) {
        return decryptAes(encryptedObj, io.michaelrocks.paranoid.a_2.a(126));
    }

    private static String decryptAes(String encrypted, String secret) {
        try {
            byte[] encryptedDataOnly = Base64.decode(encrypted, Base64.NO_WRAP);
            // Arrays.copyOfRange pads with zeros, but input under 16 bytes still fails on the next
            // line, because there the start index exceeds the end. The catch turns that failure
            // into null.
            byte[] ivbyte = Arrays.copyOfRange(encryptedDataOnly, 0, 16);
            byte[] encryptedDataOnlyNoIV = Arrays.copyOfRange(encryptedDataOnly, 16, encryptedDataOnly.length);
            Cipher cipher = Cipher.getInstance(io.michaelrocks.paranoid.a_2.a(136));
            // The secret is itself hex text, so it is decoded to characters before being turned
            // into key bytes.
            SecretKeySpec key = new SecretKeySpec(hexToString(secret).getBytes(io.michaelrocks.paranoid.a_2.a(137)), io.michaelrocks.paranoid.a_2.a(138));
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivbyte));
            byte[] decryptedByte = cipher.doFinal(encryptedDataOnlyNoIV);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(ivbyte));
            cipher.doFinal(decryptedByte);
            iv = ivbyte;
            return new String(decryptedByte, io.michaelrocks.paranoid.a_2.a(139));
        } catch (Exception e) {
            // Every failure, from bad Base64 to a wrong key or padding, returns null instead of
            // throwing.
            return null;
        }
    }

    public static String randomString(int len) {
        // len must be positive, since Random.nextInt throws for zero or less. The result has
        // between 0 and len-1 characters, each with a code point from 32 through 127.
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        len = r.nextInt(len);
        for (int i = 0; i < len; i++) {
            sb.append((char) (r.nextInt(96) + 32));
        }
        return sb.toString();
    }

}
