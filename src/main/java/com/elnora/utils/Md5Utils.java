/*
 * Computes MD5 digests as 32-character lowercase hex strings, either of a string's bytes or of a
 * file's content. Both methods format the 16 digest bytes the same way. Both return an empty
 * string instead of throwing when the input is missing or hashing fails.
 */
package com.elnora.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    @NonNull
    public static String md5(String text) {
        // Null and empty text both give "", not the digest of an empty input.
        if (TextUtils.isEmpty(text))
            return "";
        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text is hashed in that
            // encoding.
            byte[] bytes = msgDigest.digest(text.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xff turns the signed byte into 0–255 before formatting, e.g. byte
                // -1 becomes 255 and then "ff". Values under 16 give one digit and are padded, so
                // 5 becomes "05".
                String temp = Integer.toHexString(0xff & aByte);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                hexString.append(temp);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取文件的md5
     * 注意：此方法有一定的性能消耗,请在合适的线程中执行
     */
    @NonNull
    public static String md5(File file) {
        // Missing paths and directories return "" without opening anything.
        if (file == null || !file.isFile() || !file.exists()) {
            return "";
        }
        String result = "";
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[8192];
        int length;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((length = in.read(buffer)) != -1) {
                // Only the bytes actually read are fed in, so a short last chunk is hashed
                // correctly.
                digest.update(buffer, 0, length);
            }
            byte[] bytes = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                String temp = Integer.toHexString(0xff & aByte);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                hexString.append(temp);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success and the failure path; errors on close are
            // only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
