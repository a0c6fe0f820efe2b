/*
 * The start of the app (J1, J2): the launcher routes by the saved state, and the first-run guide
 * pages through its images to the log-in screen.
 */
package com.galdenor.zydoctor;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.galdenor.zydoctor.ui.activity.GuideActivity;
import com.galdenor.zydoctor.ui.activity.LoginActivity;
import com.galdenor.zydoctor.ui.activity.MainActivity;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper;
import com.galdenor.zydoctor.utils.SharedPreferencesHelper.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Drives the launch screen through Robolectric and checks where it hands off: to the guide on a
 * first run, to log-in when only a token is stored, and to the main screen after a full log-in.
 * Each routing test first sets the stored preferences it needs, then calls launchAndFollow, which
 * starts the launch activity, lets time pass, takes the activity it opened and asserts that the
 * launch activity is finishing. The guide test then walks the guide's pager and taps the button on
 * its last page.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Runs before every test, so each routing case starts from the Host backend and then sets
        // only the preferences it relies on.
        Host.backend();
    }

    /**
     * Returns the activity the launch screen opened, and fails unless the launch screen is
     * finishing by then.
     */
    private Activity launchAndFollow() {
        Activity splash = Host.launch();
        // Time is advanced before following, since the hand-off is only expected after the launch
        // screen has waited.
        Host.idle(2000);
        Activity next = Host.follow();
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstRunShowsTheGuideOnce() {
        assertEquals(GuideActivity.class, launchAndFollow().getClass());
        // Reading with a default of true means a false result proves the launch wrote IS_FIRST
        // after routing to the guide.
        assertFalse(SharedPreferencesHelper.getBoolean(RuntimeEnvironment.getApplication(), Field.IS_FIRST, true));
    }

    @Test
    public void withoutSessionGoesToLogin() {
        SharedPreferencesHelper.setBoolean(RuntimeEnvironment.getApplication(), Field.IS_FIRST, false);
        // A token alone, without the rest of what Host.logIn stores, still routes to log-in.
        SharedPreferencesHelper.setString(RuntimeEnvironment.getApplication(), Field.TOKEN, "some-token");
        assertEquals(LoginActivity.class, launchAndFollow().getClass());
    }

    @Test
    public void withTokenAndImIdGoesToMain() {
        // Host.logIn stores a full session; its main screen is finished so only the relaunch's
        // route is seen, and IS_FIRST is cleared afterwards so the guide is skipped.
        Host.logIn().finish();
        SharedPreferencesHelper.setBoolean(RuntimeEnvironment.getApplication(), Field.IS_FIRST, false);
        assertEquals(MainActivity.class, launchAndFollow().getClass());
    }

    @Test
    public void guidePagesToLogin() {
        Activity guide = Host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pager = guide.findViewById(R.id.vp);
        View go = guide.findViewById(R.id.btn_go_next);
        // With five pages, the loop moves to pages 1 through 4 and checks before each move that
        // the go button is still hidden, so the button must appear only on page 4, the last.
        assertEquals(5, pager.getAdapter().getCount());
        for (int page = 1; page < 5; page++) {
            assertEquals(View.GONE, go.getVisibility());
            pager.setCurrentItem(page);
        }
        assertEquals(View.VISIBLE, go.getVisibility());
        go.performClick();
        // Only the started intent is checked; no log-in activity is created here.
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }
}
