/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters, and returns an empty
 * string for null or empty input or when MD5 is not available.
 */
package com.veldanix.youth.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    /**
     * 获取MD5(32位，小写)
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = messageDigest.digest(str.getBytes());
            String md5 = "";
            for (byte b : bytes) {
                // Masking turns a negative byte such as -1 into 255, so toHexString gives ff and
                // not ffffffff.
                int number = b & 0xff;
                String string = Integer.toHexString(number);
                // toHexString drops a leading zero, so 0x0a would give a; padding keeps every byte
                // at two characters.
                if (string.length() == 1) {
                    string = "0" + string;
                }
                md5 += string;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }
}
