package com.ls.realtimetranslation.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with a 16-byte key, as the SMS request of the account server expects.
 */
public class AES {

    /** Encrypts the UTF-8 text and returns it in Base64 without line breaks, or null on failure. */
    public static String encryptToBase64(String data, String key) {
        try {
            // A null argument, or a key whose UTF-8 bytes are not a valid AES key length, throws
            // and makes the method return null.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
