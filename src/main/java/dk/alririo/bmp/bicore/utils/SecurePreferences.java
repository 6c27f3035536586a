/*
 * Wraps one SharedPreferences file: put encrypts each value with AES-CBC under a fresh random IV
 * and stores the IV followed by the ciphertext as Base64, and getString splits that apart again to
 * decrypt. With encryptKeys set, each key is replaced by the Base64 HMAC-SHA256 of its UTF-8
 * bytes, keyed by the AES key bytes, so a given key always maps to the same stored name. The
 * constructor loads or makes the AES key in a companion file named after the preferences file plus
 * "_key", so instances opened with the same name share it.
 */
package dk.alririo.bmp.bicore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SharedPreferences whose values are stored AES encrypted, and whose keys are stored as a keyed
 * hash when asked. The AES key of each preferences file is made on first use and kept in a
 * private preferences file of its own.
 */
public class SecurePreferences {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String SECRET_KEY = "secret";
    /**
     * Sixteen bytes, the AES block size, which CBC requires as the IV length.
     */
    private static final int IV_LENGTH = 16;

    private final SharedPreferences preferences;
    private final boolean encryptKeys;
    private final SecretKey secretKey;

    private SecurePreferences(Context context, String preferencesName, boolean encryptKeys) {
        this.preferences = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        this.encryptKeys = encryptKeys;
        this.secretKey = loadSecretKey(context.getSharedPreferences(preferencesName + "_key", Context.MODE_PRIVATE));
    }

    /**
     * Each call builds a new instance and rereads the key file; nothing is cached.
     */
    public static SecurePreferences getInstance(Context context, String preferencesName, boolean encryptKeys) {
        return new SecurePreferences(context, preferencesName, encryptKeys);
    }

    /**
     * A null value removes the entry, so containsKey reports false afterwards; commit writes
     * synchronously before returning.
     */
    public void put(String key, String value) {
        if (value == null) {
            preferences.edit().remove(toKey(key)).commit();
        } else {
            preferences.edit().putString(toKey(key), encrypt(value)).commit();
        }
    }

    /**
     * Checks presence only, without decrypting, so it is true even for a value getString would
     * return as null.
     */
    public boolean containsKey(String key) {
        return preferences.contains(toKey(key));
    }

    /**
     * @return the stored value, or null when there is none or it cannot be decrypted
     */
    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    private static SecretKey loadSecretKey(SharedPreferences keyPreferences) {
        String stored = keyPreferences.getString(SECRET_KEY, null);
        // A key already stored is reused as is, which keeps earlier values readable across
        // instances.
        if (stored != null) {
            return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            // 256 bits give a 32-byte key, stored as 44 Base64 characters.
            generator.init(256);
            SecretKey key = generator.generateKey();
            keyPreferences.edit().putString(SECRET_KEY, Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).commit();
            return key;
        } catch (GeneralSecurityException e) {
            // Rethrown unchecked, so a failure here makes the constructor, and getInstance, throw.
            throw new IllegalStateException(e);
        }
    }

    private String toKey(String key) {
        if (!encryptKeys) {
            return key;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // Keying the HMAC with the AES key makes the stored names deterministic per key file
            // but differ between files.
            mac.init(new SecretKeySpec(secretKey.getEncoded(), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(key.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
            // Layout is IV then ciphertext: a 5-byte value pads to one 16-byte block, giving 32
            // bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 decoded bytes are the IV and the rest is decrypted; bad Base64, input
            // shorter than the IV, or a wrong key or padding all end in the null return below.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
