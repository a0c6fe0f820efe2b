/*
 * Requests the runtime permissions listed in the launching Intent's "REQUESTPERMISSIONKEY" extra
 * and reports the outcome to one static listener. Callers set the listener through
 * setPermissionListener before starting this activity. onCreate sends the list with request code
 * 120. onRequestPermissionsResult calls hasPermission or noPermission, clears the listener and
 * finishes.
 */
package com.elnora;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.elnora.utils.PermissonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 权限申请都公用这一个activity进行权限的申请工作
 */
public class PermissionActivity extends Activity {
    /**
     * Static, so only one request can be waiting at a time; a second setPermissionListener call
     * replaces the first before its result arrives.
     */
    private static PermissonUtils.PermissionListener listener;
    public static  void setPermissionListener(PermissonUtils.PermissionListener listener){
        PermissionActivity.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> list =
                getIntent().getStringArrayListExtra("REQUESTPERMISSIONKEY");

        if(list!=null){
           requestPermission(this,list);
       }
    }

    public void requestPermission(Activity context, List<String> permissionslist) {
        ActivityCompat.requestPermissions(context, permissionslist.toArray(new String[]{}), 120);
        //清空存放权限的容器
        permissionslist.clear();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts false for an empty result, so an interrupted request with no results counts as
        // denied.
        boolean isAllGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                isAllGranted = false;
            }
        }

        if (isAllGranted) {
            if (listener!=null){
                listener.hasPermission();
            }
        } else {
            if (listener!=null){
                listener.noPermission();
            }
        }
        // Cleared after each result, so every request needs a fresh listener.
        listener = null;
        finish();
    }
}
