/*
 * Turns a Base64 DES message into text, and hashes text to a lowercase hex MD5 digest.
 */
package com.quadedex.payment.hpaysdk.crypto;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 报文解密（DES，Base64编码）与摘要（MD5）
 */
public class CryptoUtil {

    public static String decrypt(String data, String key, String charset) throws Exception {
        // The key's bytes and the plaintext decoding both use the caller's charset.
        byte[] plain = DesCipher.decrypt(Base64.decode(data, Base64.NO_WRAP), key.getBytes(charset));
        return new String(plain, charset);
    }

    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // %032x pads to 32 hex digits, so leading zero bytes of the digest are kept.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
