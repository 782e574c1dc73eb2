package com.soldavex.sdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with Base64 text: the encoding of the exchange with the ad server.
 */
class AesCipher {

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    /**
     * Returns null when the data can't be encrypted.
     */
    static String encryptWithKey(String data, String key) {
        try {
            byte[] encrypted = run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), key);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the text can't be decrypted.
     */
    static String decryptWithKey(String data, String key) {
        try {
            byte[] decrypted = run(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.NO_WRAP), key);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
