/*
 * Hashes text with SHA-256 over its UTF-8 bytes and writes the 32-byte digest as 64 lowercase hex
 * characters. A null input hashes as the empty string.
 */
package com.quaterel.apps.clinicservice.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA加密
 */
public class SHAUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** SHA-256, 返回小写十六进制字符串 */
    public static String eccryptSHA256(String info) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = digest.digest((info == null ? "" : info).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two characters, high nibble first. The masks drop sign extension, so
            // byte -1 (0xff) yields "ff".
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }
}
