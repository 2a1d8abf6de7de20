package com.brirono.common;

import java.security.MessageDigest;

/** Digests of text. */
public class EncryptUtils {

    /** The MD5 of the text in that charset, as 32 lower-case hex digits. */
    public static String MD5Encode(String text, String charset) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
