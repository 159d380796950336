/*
 * Encrypts and decrypts strings with AES under the fixed key in the code, carries the ciphertext
 * as Base64 without line breaks, and masks phone numbers for display. decrypt only accepts what
 * encrypt produced with the same key, and both methods print any exception and return null, so
 * callers must check for null.
 */
package com.lorrilia.mmd.common.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptionUtils {

    public static String encrypt(String value) {
        try {
            SecretKeySpec secKeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES/ECB/PKCS5PADDING");
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, secKeySpec);// 初始化
            // The plaintext is encoded as UTF-8 here and decoded as UTF-8 in decrypt, so non-ASCII
            // text survives the round trip.
            byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));
            return encodeBase64(encrypted);
        } catch (Exception ex) {
            System.out.println("exception:" + ex.toString());
            return null;
        }
    }

    public static String decrypt(String value) {
        try {
            SecretKeySpec secKeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES/ECB/PKCS5PADDING");
            Cipher cipher = Cipher.getInstance("AES");// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, secKeySpec);
            // NO_WRAP matches encodeBase64; malformed Base64 or a wrong key throws and ends in the
            // null return below.
            byte[] decrypted = cipher.doFinal(Base64.decode(value, Base64.NO_WRAP));
            return new String(decrypted, "UTF-8");
        } catch (Exception ex) {
            System.out.println("exception:" + ex.toString());
            return null;
        }
    }

    private static String encodeBase64(byte[] bytes) {
        String encoded = "";
        // Null or empty bytes yield an empty string rather than null.
        if (bytes == null || bytes.length == 0) {
            return encoded;
        }
        try {
            encoded = new String(Base64.encode(bytes, Base64.NO_WRAP), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encoded;
    }

    /**
     * Hides the middle four digits of an 11-digit phone number: "12345678901" gives "123****8901".
     * Any other length is returned as it is.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
