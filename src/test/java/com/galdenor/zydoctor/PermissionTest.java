/*
 * Drives PermissonUtils under Robolectric through four permission cases in a row, all reporting to
 * one shared listener: a missing CAMERA permission asked through the request screen and granted,
 * the same permission answered at once, a denied RECORD_AUDIO request, and a cancelled request
 * with empty result arrays. Each callback is appended to one list, so each assertion checks the
 * whole ordered history rather than just the latest call. The cases depend on this order, because
 * the second check finds CAMERA already granted only after the first step has run.
 */
package com.galdenor.zydoctor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.elnora.PermissionActivity;
import com.elnora.utils.PermissonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void aRequestThroughPermissonUtilsReachesItsListenerGrantedOrDenied() {
        Application app = RuntimeEnvironment.getApplication();
        // Every callback is recorded in order, so a missing or extra call changes the list and
        // fails the next comparison.
        List<String> heard = new ArrayList<>();
        PermissonUtils.PermissionListener listener = new PermissonUtils.PermissionListener() {
            @Override
            public void hasPermission() {
                heard.add("has");
            }

            @Override
            public void noPermission() {
                heard.add("no");
            }
        };

        // Missing: the manifest's request screen asks, and the user allows.
        new PermissonUtils().addPermission(Manifest.permission.CAMERA).setPermissionListener(listener).checkPermission(app);
        // The launched request intent must resolve to an activity declared in the manifest, or the
        // screen could not be started outside a test.
        Intent asked = Host.nextStarted();
        assertNotNull(app.getPackageManager().resolveActivity(asked, 0));
        // By the time the request screen has run, the listener must have heard exactly one "has"
        // and the screen must be finishing.
        Activity screen = Host.start(asked);
        assertEquals(Arrays.asList("has"), heard);
        assertTrue(screen.isFinishing());

        // Granted already: the listener is told at once.
        new PermissonUtils().addPermission(Manifest.permission.CAMERA).setPermissionListener(listener).checkPermission(app);
        // No screen is launched this time because CAMERA is granted already; this holds only
        // because the first step ran before it.
        assertNull(Host.nextStarted());
        assertEquals(Arrays.asList("has", "has"), heard);

        // The user denies.
        new PermissonUtils().addPermission(Manifest.permission.RECORD_AUDIO).setPermissionListener(listener).checkPermission(app);
        // RECORD_AUDIO is not granted, so a screen is launched. setup() runs its lifecycle, which
        // makes the system request that the shadow records.
        Activity ask = Robolectric.buildActivity(PermissionActivity.class, Host.nextStarted()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        // The recorded request code is sent back with a denied result, which drives the denial
        // path and should end the screen.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("has", "has", "no"), heard);
        assertTrue(ask.isFinishing());

        // The request is cancelled, and the results come back empty.
        new PermissonUtils().addPermission(Manifest.permission.RECORD_AUDIO).setPermissionListener(listener).checkPermission(app);
        Activity cancelled = Robolectric.buildActivity(PermissionActivity.class, Host.nextStarted()).setup().get();
        // Empty arrays, as the platform delivers on cancellation, must count as a denial, so a
        // fourth entry of "no" is expected.
        cancelled.onRequestPermissionsResult(shadowOf(cancelled).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertEquals(Arrays.asList("has", "has", "no", "no"), heard);
    }
}
