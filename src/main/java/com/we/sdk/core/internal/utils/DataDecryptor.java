package com.we.sdk.core.internal.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the data of the SDK server's answers: Base64 of a 16-byte IV followed by AES/CBC
 * (PKCS5 padding) cipher text, under the SHA-256 of the app id as key.
 */
public class DataDecryptor {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String decrypt(String data, String appId) throws Exception {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        byte[] key = MessageDigest.getInstance("SHA-256").digest(appId.getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(bytes, 0, 16));
        return new String(cipher.doFinal(bytes, 16, bytes.length - 16), UTF_8);
    }
}
