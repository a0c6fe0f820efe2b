/*
 * Network helpers: a connectivity check, and a builder that joins request parameters into one
 * string, leaving out sign and several other keys.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetUtils {
    /*判断是否有网络*/
    public static boolean hasNet(Context context) {
        // Returns true only when the system reports an active network and that network is
        // connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Keys must be Strings, since they are iterated as such. Example: {b="2", A="1", sign="x",
     * c=""} gives "A1b2": sign is excluded, c is empty, and keys are sorted ignoring case.
     */
    public static String getStrExcludeSign(Map params) {
        String paramsJoinString;
        Set<String> keysSet = params.keySet();
        List<String> keysList = new ArrayList<String>();
        // Excluded names match without regard to case, so SIGN or CallbackUrl are skipped too.
        for (String key : keysSet) {
            // 如果hashmap参数包含下列参数，需要加以判断过滤去掉
            if ("sign".equalsIgnoreCase(key) ||
                    "callback".equalsIgnoreCase(key) ||
                    "callbackurl".equalsIgnoreCase(key) ||
                    "callBackOpenUrl".equalsIgnoreCase(key) ||
                    "imgBase64".equalsIgnoreCase(key) || "imageUrls".equalsIgnoreCase(key)) {
                continue;
            }
            keysList.add(key);
        }


        // Keys are lowercased in the default locale. Keys that differ only in case compare equal
        // and keep their keySet order, because Collections.sort is stable.
        Collections.sort(keysList, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                return o1.toString().toLowerCase().compareTo(o2.toString().toLowerCase());
            }
        });
        StringBuffer temp = new StringBuffer();
        for (String key : keysList) {
            Object value = params.get(key);
            // Null values and empty strings drop the key as well as the value.
            if (null == value || value.equals("")) {
                continue;
            } else {
                temp.append(key);
                // String[] values are appended after the key with no separator, so key ids with
                // {"1","2"} gives ids12.
                if (value instanceof String[]) {
                    String[] valueArr = (String[]) value;
                    for (int i = 0; i < valueArr.length; i++) {
                        temp.append(valueArr[i]);
                    }
                } else {
                    temp.append(value.toString());
                }

            }
        }
        paramsJoinString = temp.toString();
        return paramsJoinString;


    }
}
