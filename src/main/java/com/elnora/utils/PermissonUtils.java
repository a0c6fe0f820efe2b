/*
 * Collects runtime permissions through chained calls and checks them, routing missing ones to
 * PermissionActivity. Below API 23 the listener's hasPermission fires at once. From 23 on, only
 * the ungranted permissions are sent to the activity along with the listener, and hasPermission
 * fires directly only when none is missing. Set the listener before checkPermission, since it is
 * read there; noPermission is never called from this class.
 */
package com.elnora.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.elnora.PermissionActivity;

import java.util.ArrayList;

/**
 * Description: 动态请求权限工具类
 */
public class PermissonUtils {
    /**
     * Intent extra key under which the list of ungranted permissions is sent to
     * PermissionActivity.
     */
    public static final String REQUESTPERMISSIONKEY = "REQUESTPERMISSIONKEY";
    private PermissionListener listener;
    /**
     * Kept in insertion order; a permission added twice is checked and sent twice.
     */
    private ArrayList<String> permissions = new ArrayList<>();


    public PermissonUtils addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissonUtils setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissonUtils checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> noPermission = new ArrayList<>();
            for (int i = 0; i < (permissions == null ? 0 : permissions.size()); i++) {
                int result = ActivityCompat.checkSelfPermission(context, permissions.get(i));
                if (result != PackageManager.PERMISSION_GRANTED) {
                    noPermission.add(permissions.get(i));
                }
            }
            if (noPermission.size() > 0) {
                // The listener is handed over through a static setter, since only the permission
                // list travels in the intent.
                PermissionActivity.setPermissionListener(listener);
                Intent i = new Intent(context, PermissionActivity.class);
                i.putExtra(REQUESTPERMISSIONKEY, noPermission);
                // NEW_TASK lets the launch work from a non-Activity context such as the
                // application context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } else if (listener != null) {
                listener.hasPermission();
            }
        } else if (listener != null) {
            listener.hasPermission();
        }
        return this;
    }

    public interface PermissionListener {
        void hasPermission();
        void noPermission();
    }
}
