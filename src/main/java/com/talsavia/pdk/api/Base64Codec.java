/*
 * Thin wrapper over Android Base64 with DEFAULT flags, so encoded text carries line breaks, and
 * decoding reads the string's bytes in the platform charset.
 */
package com.talsavia.pdk.api;

import android.util.Base64;

/**
 * base64编码解码
 */
class Base64Codec {

    /**
     * BASE64解码
     */
    public static byte[] decodeBase64(String key) throws Exception {
        return Base64.decode(key.getBytes(), Base64.DEFAULT);
    }

    /**
     * BASE64编码
     */
    public static String encodeBase64(byte[] key) throws Exception {
        return new String(Base64.encode(key, Base64.DEFAULT));
    }
}
