/*
 * Lets callers keep plain strings in one SharedPreferences file that holds only cipher text. The
 * key is derived once in the constructor and serves both encryption and key hashing; put and
 * getString each build a fresh Cipher, and toKey maps a name the same way every time, so all four
 * operations agree on where a value lives.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Named SharedPreferences whose values are AES/CBC encrypted with the SHA-256 of a secret; each
 * value is stored as Base64 of a random IV followed by the cipher text. With encryptKeys the keys
 * are stored as their Base64 HMAC-SHA256.
 */
public class SecurePreferences {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	/**
	 * AES's block size, which a CBC IV must match; getString splits the stored bytes at this
	 * offset.
	 */
	private static final int IV_LENGTH = 16;

	private final SharedPreferences preferences;
	private final SecretKeySpec keySpec;
	private final boolean encryptKeys;
	private final SecureRandom random = new SecureRandom();

	public SecurePreferences(Context context, String preferenceName, String secretKey, boolean encryptKeys)
			throws GeneralSecurityException {
		preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// SHA-256 gives 32 bytes, so the key is AES-256 whatever the secret's length, and the same
		// secret gives the same key after a restart.
		byte[] key = MessageDigest.getInstance("SHA-256").digest(secretKey.getBytes(StandardCharsets.UTF_8));
		keySpec = new SecretKeySpec(key, "AES");
		this.encryptKeys = encryptKeys;
	}

	/**
	 * A null value removes the key.
	 */
	public void put(String key, String value) {
		if (value == null) {
			removeValue(key);
			return;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			// A fresh random IV per write, so storing the same value twice gives different text.
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] stored = new byte[IV_LENGTH + encrypted.length];
			System.arraycopy(iv, 0, stored, 0, IV_LENGTH);
			System.arraycopy(encrypted, 0, stored, IV_LENGTH, encrypted.length);
			// commit writes synchronously, so the caller waits for the file.
			preferences.edit().putString(toKey(key), Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
		} catch (GeneralSecurityException e) {
			// Crypto setup errors become unchecked, so a write never fails silently.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns null when the key is absent or its value was written with another secret.
	 */
	public String getString(String key) {
		String stored = preferences.getString(toKey(key), null);
		if (stored == null) {
			return null;
		}
		try {
			byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(bytes, 0, IV_LENGTH));
			byte[] plain = cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			LogUtils.printExceptionStackTrace(e);
			return null;
		}
	}

	public void removeValue(String key) {
		preferences.edit().remove(toKey(key)).commit();
	}

	public void clear() {
		// Removes every entry in the file, including any not written through this class.
		preferences.edit().clear().commit();
	}

	/**
	 * With encryptKeys a name maps to its HMAC under the same key; a different secret maps it
	 * elsewhere, so entries stored under the old secret are not found.
	 */
	private String toKey(String key) {
		if (!encryptKeys) {
			return key;
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(keySpec);
			return Base64.encodeToString(mac.doFinal(key.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
