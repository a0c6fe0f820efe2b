/*
 * The start: Robolectric is the app's host. Starts the backend stand-in, launches the manifest's
 * launcher activity and lets the app move on by itself, starting each activity it asks for and
 * saving a PNG of every screen it reaches under target/screens/. Run: mvn -q test -Dtest=StartApp
 */
package com.galdenor.zydoctor;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.backend();
        Activity activity = Host.launch();
        for (int screen = 1; activity != null; screen++) {
            Host.idle(500);
            Host.screenshot(activity, screen + "-" + activity.getClass().getSimpleName());
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            // The app moves on by itself: its clock runs until it asks for another screen.
            activity = Host.follow();
        }
    }
}
