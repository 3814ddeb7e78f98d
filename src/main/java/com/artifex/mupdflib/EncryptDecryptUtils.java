package com.artifex.mupdflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the readable copies of books encoded at rest. The AES key is made once per installation
 * and kept in the app's private preferences. An encoded file is the 16-byte CBC IV followed by
 * the AES/CBC/PKCS5Padding cipher text.
 */
public class EncryptDecryptUtils {

    private static final String PREFS_NAME = "reader_file_key";
    private static final String KEY_SECRET = "secret_key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private static EncryptDecryptUtils instance;

    private final SharedPreferences prefs;

    private EncryptDecryptUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized EncryptDecryptUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptDecryptUtils(context);
        }
        return instance;
    }

    /** The stored key; a new 256-bit AES key is made and stored on first use. */
    public SecretKey getSecretKey() throws NoSuchAlgorithmException {
        String stored = prefs.getString(KEY_SECRET, null);
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(256);
        SecretKey key = generator.generateKey();
        prefs.edit().putString(KEY_SECRET, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
        return key;
    }

    /** The plain bytes of data, which was encoded with key. */
    public static byte[] decode(SecretKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, IV_LENGTH));
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
