/*
 * Builds a request signature. Parameters are stored as strings, sorted by key and joined after the
 * secret as "_secret=<secret>&key=value..."; the SHA-1 digest of that text is then written out as
 * hex through the nested ShaHex table. put and putAll return this for chaining, and sign uses
 * whatever params hold when it is called.
 */
package com.pelrinia.videoeditor.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Signed parameters
 */

public class SignedParams {
	private String secret;
	private Map<String, String> params;

	public SignedParams(String secret) {
		this.secret = secret;
		this.params = new HashMap<String, String>();
	}

	/**
	 * Put params into SignedParams
	 *
	 * @param key   Param key
	 * @param value Param value: toString value
	 * @return SignedParams Object
	 */
	public SignedParams put(String key, Object value) {
		// A null value is ignored and leaves any earlier value for the key in place; a repeated
		// key with a non-null value overwrites.
		if (value == null) {
			return this;
		}
		params.put(key, value.toString());

		return this;
	}

	/**
	 * @return Get param sign result.
	 */
	public String sign() {
		StringBuilder signSource = buildSignSource();
		return ShaHex.sha1Hex(signSource.toString());
	}

	public SignedParams putAll(Map<String, Object> map) {
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
		return this;
	}

	/**
	 * Keys sort in natural String order and empty values are skipped; secret "s" with a=1, b=2 and
	 * c="" gives "_secret=s&a=1&b=2".
	 */
	public StringBuilder buildSignSource() {
		List<String> keyList = new ArrayList<String>(this.params.keySet());
		// sort keys
		Collections.sort(keyList);
		StringBuilder signSource = new StringBuilder("_secret=").append(this.secret);
		for (String key : keyList) {
			String value = this.params.get(key);
			if (!TextUtils.isEmpty(value)) {
				signSource.append("&")
						.append(key).append("=")
						.append(value);
			}
		}
		return signSource;
	}


	private static final class ShaHex {
		private static final char[] hexDigits =
				{'A', 'B', 'C', 'D', 'E', 'F', '9', '8',
						'7', '6', '5', '4', '3', '2', '1', '0'};

		private static String sha1Hex(String toEncrypt) {
			if (toEncrypt == null) return null;
			try {
				MessageDigest messageDigest
						= MessageDigest.getInstance("SHA");
				// getBytes uses the platform default charset, so the digest of non-ASCII values
				// depends on that charset.
				messageDigest.update(toEncrypt.getBytes());
				return toHex(messageDigest.digest());
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage());
			}
		}

		/**
		 * Each byte becomes two characters from hexDigits, high nibble first, so a 20-byte SHA-1
		 * digest gives 40 characters.
		 */
		private static String toHex(byte[] bytes) {
			int n = bytes.length;
			StringBuilder result = new StringBuilder(2 * n);
			for (byte aByte : bytes) {
				result.append(hexDigits[(aByte >> 4) & 0x0f])
						.append(hexDigits[aByte & 0x0f]);
			}
			return result.toString();
		}
	}
}
