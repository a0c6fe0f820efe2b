/*
 * Stores and reads app settings in one private SharedPreferences file, keyed either by a Field
 * constant's name() or by a free-form string. Each getter opens the file and returns the stored
 * value or the caller's default; each setter opens an editor, puts one value and commits. Lists of
 * longs and string arrays are flattened into one comma-joined string on write and split back on
 * read, so setArraylong pairs with getArrayLong and setArrayString with getArrayString. Both key
 * styles land in the same file, so a string key equal to a Field name reads and writes that
 * Field's value.
 */
package com.galdenor.zydoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences存储工具方法
 **/
public final class SharedPreferencesHelper {

    public static final String TAG = "SettingHelper";

    /**
     * 在xml中数组数据用,拼接
     */
    private static final String SPLITCHAR = ",";
    /**
     * 保存的SharedPreferences文件名称
     **/
    private static final String DATA_NAME = "zy_doctor_data";

    /**
     * 存储使用的键
     */
    public enum Field {

        //首次启动应用
        FIRST_OPEN,
        //push 消息的类型
        PUSH_TYPE,
        /**
         * Like every constant here, this one is stored under its name() text, so renaming a
         * constant changes its key and leaves values saved under the old name unread.
         */
        USER_NAME,
        USER_ID,
        TOKEN,
        DOCTOR_UID,
        USER_PHONE,
        //认证状态
        REVIEW_STATUS,
        //认证状态
        QUALIFICATION_STATUS,
        //医生首次登录
        IS_FIRST,
        //im登录账号
        IM_ID,
        //功能授权标志
        FUNC_FLAG,
        //用户头像
        USER_AVATAR,
        //推送注册ID
        REGISTRATION_ID,
        //忙碌/离线状态
        IS_OFFLINE,
        //所有现有咨询会话
        CONVERSATION_ID_LIST,
        //当前患者管理分组id
        PAINTENTMANAGERFRAGMENT_GROUPID,
        //当前患者管理分组名称
        PAINTENTMANAGERFRAGMENT_GROUPNAME,
        //是否显示悬浮按钮
        NEED_SHOW_FLOATBUTTON,
        //悬浮按钮X坐标
        FLOATBUTTON_X,
        //悬浮按钮Y坐标
        FLOATBUTTON_Y;

    }


    /**
     * A missing key yields defaults; reading a key with a getter of another type than it was
     * stored with throws ClassCastException, so each key must keep one type across all callers.
     */
    public static int getInt(Context context, String name, int defaults) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(name, defaults);
    }

    public static int getInt(Context context, Field field, int defaults) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        return sp.getInt(field.name(), defaults);
    }

    public static void setInt(Context context, Field field, int param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(field.name(), param);
        // commit writes to disk synchronously on the calling thread and returns a success flag
        // that is ignored here; the same holds for every setter below.
        editor.commit();
    }

    public static void setInt(Context context, String field, int param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(field, param);
        editor.commit();
    }

    public static String getString(Context context, Field field, String defaults) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        return sp.getString(field.name(), defaults);
    }

    public static void setString(Context context, Field field, String param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(field.name(), param);
        editor.commit();
    }

    /**
     * The value parameter is the default returned when the key is absent.
     */
    public static String getString(Context context, String field, String value) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        return sp.getString(field, value);
    }

    public static void setString(Context context, String field, String param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(field, param);
        editor.commit();
    }

    public static long getLong(Context context, Field field, long defaults) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        return sp.getLong(field.name(), defaults);
    }


    public static long getLong(Context context, String field, long defaults) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        return sp.getLong(field, defaults);
    }

    public static void setLong(Context context, Field field, long param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(field.name(), param);
        editor.commit();
    }

    public static void setLong(Context context, String field, long param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(field, param);
        editor.commit();
    }

    public static boolean getBoolean(Context context, Field field,
                                     boolean defaults) {
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        return sp.getBoolean(field.name(), defaults);
    }

    public static void setBoolean(Context context, Field field, boolean param) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(field.name(), param);
        editor.commit();
    }

    public static void setArraylong(Context context, Field field, ArrayList<Long> ids) {
        // A null or empty list writes nothing, so the previously stored value stays in place
        // rather than being cleared; removeKey is what clears it.
        if (ids != null && ids.size() > 0) {
            int size = ids.size();
            String value = "";
            for (int i = 0; i < size; i++) {
                // Each id is followed by a comma, so [3, 7] becomes "3,7,"; a null element throws
                // NullPointerException on toString.
                value += ids.get(i).toString() + SPLITCHAR;
            }
            SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(field.name(), value);
            editor.commit();
        }
    }


    /**
     * Removes only this one key; removing an absent key leaves the file unchanged.
     */
    public static void removeKey(Context context, Field field) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(field.name());
        editor.commit();
    }


    public static void removeKey(Context context, String field) {
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(field);
        editor.commit();
    }


    /**
     * defaults is a comma-joined string in the same form setArraylong writes and is parsed the
     * same way when the key is missing; a missing key with null defaults returns an empty list.
     */
    public static ArrayList<Long> getArrayLong(Context context, Field field,
                                               String defaults) {
        ArrayList<Long> idlist = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME,
                Context.MODE_PRIVATE);
        String ids = sp.getString(field.name(), defaults);
        if (ids != null) {
            // String.split drops trailing empty strings, so the final comma of "3,7," yields just
            // ["3", "7"] and the list [3, 7].
            String[] parts = ids.split(SPLITCHAR);
            for (int i = 0; i < parts.length; i++) {
                // An empty stored string or empty defaults splits to [""]; empty parts are
                // skipped, and any non-numeric part throws NumberFormatException.
                if (!parts[i].equals("")) {
                    long id = Long.parseLong(parts[i]);
                    idlist.add(id);
                }
            }
        }
        return idlist;
    }


    /**
     * strArray must not be null. An element containing a comma comes back from getArrayString as
     * several elements, empty elements do not come back at all, and an empty array stores the
     * empty string.
     */
    public static void setArrayString(Context context, Field field, String[] strArray) {
        Integer length = 0;
        String value = "";
        for (String str : strArray) {
            value += str + SPLITCHAR;
            length++;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(field.name(), value);
        editor.commit();
    }

    /**
     * 本地读取字段的数组，key 为field.name，默认值为defaults
     *
     * @return 返回指定的String数组
     */
    public static String[] getArrayString(Context context, Field field, String defaults) {
        // Mirrors getArrayLong without number parsing: with "a,b," stored the result is {"a",
        // "b"}, and a missing key with null defaults gives an empty array, not null.
        List<String> strArray = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        String str = sp.getString(field.name(), defaults);
        if (str != null) {
            String[] parts = str.split(SPLITCHAR);
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("")) {
                    strArray.add(parts[i]);
                }
            }
        }
        String[] string = new String[strArray.size()];
        strArray.toArray(string);
        return string;
    }

}
