/*
 * Encrypts and decrypts UTF-8 text with AES in CBC mode, using a key derived from a passphrase.
 * encryptAES and decryptAES share createKey and the same layout of 16 IV bytes followed by cipher
 * text, so each accepts what the other produces.
 */
package com.qq.yzfsdk;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC with a random IV; the result is Base64 of IV and cipher text on one line.
 */
public class AESCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * The AES key is the first 16 bytes of the passphrase's SHA-256 digest, so a passphrase of any
     * length gives a 128-bit key.
     */
    private static SecretKeySpec createKey(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encryptAES(String text, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV on each call means the same text encrypted twice gives different output.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, createKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptAES(String text, String key) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The first 16 decoded bytes are the IV and the rest is cipher text; for example, 48
        // decoded bytes leave 32 bytes of cipher text.
        cipher.init(Cipher.DECRYPT_MODE, createKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), "UTF-8");
    }
}
