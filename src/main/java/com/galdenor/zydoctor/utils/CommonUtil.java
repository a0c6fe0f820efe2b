/*
 * Request signing, date and text formatting, and the input checks of the forms.
 */
package com.galdenor.zydoctor.utils;

import android.text.TextUtils;

import com.elnora.utils.Md5Utils;
import com.galdenor.zydoctor.net.NetConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CommonUtil {
    /**
     * Format of the date-times the server sends.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Puts "sign": the MD5 of the parameters sorted by name (sign itself and empty values left
     * out), with method taken from the method argument. Call it after every parameter is in.
     */
    public static void createSign(String method, Map<String, String> params) {
        Map<String, String> signed = new HashMap<>(params);
        signed.put(NetConfig.Params.method, method);
        params.put(NetConfig.Params.sign, Md5Utils.md5(NetUtils.getStrExcludeSign(signed)));
    }

    /**
     * Reformats a server date-time; the text is returned unchanged when it does not parse.
     */
    public static String formatDateStyle(String date, String pattern) {
        return formatDateStyle(date, SERVER_DATE_FORMAT, pattern);
    }

    public static String formatDateStyle(String date, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Cuts text longer than maxLength to maxLength characters followed by "...".
     */
    public static String formatString(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /**
     * A dose: a number greater than zero, whole or with decimals.
     */
    public static boolean isUsefulCount(String count) {
        return count != null && count.matches("^\\d+(\\.\\d+)?$") && Float.parseFloat(count) > 0;
    }

    /**
     * Names are Chinese characters only or Latin letters only.
     */
    public static boolean isUsefulName(String name) {
        return name != null && name.matches("^([\\u4e00-\\u9fa5]+|[a-zA-Z]+)$");
    }

    public static boolean isUsefulNikeName(String name) {
        return isUsefulName(name);
    }

    public static boolean isUsefulPatientName(String name) {
        return isUsefulName(name);
    }

    /**
     * Passwords hold letters and digits only.
     */
    public static boolean isUsefulPwd(String pwd) {
        return pwd != null && pwd.matches("^[a-zA-Z0-9]+$");
    }
}
