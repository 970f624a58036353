/*
 * Drives the app's first start under Robolectric against the local HTTP server on port 8787: the
 * consent dialog on the splash screen, the start-page pager filled from image URLs the server
 * returns, and the five-tab host. setUp leaves every test signed out. The full-start test walks
 * splash, launch and main by opening each screen from the intent its predecessor started. The
 * other tests check a recreated tab host and a refused consent.
 */
package com.talrerix.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.activity.LaunchActivity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.SplashActivity;
import com.talrerix.dms.common.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: consent, the start-page images the server serves, then the tab host. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // server() starts the server only on its first call. signOut first lets in-flight answers
        // land, so none can write a session back after it is cleared.
        AppTestSupport.server();
        AppTestSupport.signOut();
    }

    @Test
    public void startShowsServedStartPagesThenMainTabs() {
        SplashActivity splash = AppTestSupport.start(SplashActivity.class, null);
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.agree).performClick();
        // The consent choice is kept in SPUtils under this key, so a later start can read it.
        assertTrue(SPUtils.getObject("agree_secret_protocol", false));

        // The splash screen moves on only after a network answer arrives on another thread, so the
        // main looper is pumped until an intent appears. peek leaves it queued for next() to take.
        AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        String images = shadowOf(splash).peekNextStartedActivity().getStringExtra("imglist");
        // The extra holds comma-joined URLs; the loopback prefix shows they came from the test
        // server.
        assertTrue(images, images.startsWith("http://127.0.0.1:8787/"));
        LaunchActivity launch = AppTestSupport.next(splash, LaunchActivity.class);

        ViewPager pager = launch.findViewById(R.id.viewPagerger);
        // One page per URL: for example "a,b,c" splits into three, so the adapter must report 3.
        assertEquals(images.split(",").length, pager.getAdapter().getCount());
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pages are scanned as children rather than by index because the pager keeps only pages
        // near the current one attached; only the last page's join button should be visible.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View join = pager.getChildAt(i).findViewById(R.id.btn_join);
            if (join.getVisibility() == android.view.View.VISIBLE) {
                join.performClick();
            }
        }

        MainActivity main = AppTestSupport.next(launch, MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        assertEquals(5, tabs.getChildCount());
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        // Checking the shop tab adds its fragment beside home's, so at least two are held.
        tabs.check(R.id.rb_shop);
        assertTrue(main.getSupportFragmentManager().getFragments().size() >= 2);
    }

    @Test
    public void aRecreatedTabHostShowsOnlyTheCheckedTab() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        ((RadioGroup) host.get().findViewById(R.id.rg_tab)).check(R.id.rb_shop);
        // Recreation rebuilds the activity while its fragment manager restores the tabs already
        // added. Tabs added again next to restored ones would leave more than one shown.
        host.recreate();
        ((RadioGroup) host.get().findViewById(R.id.rg_tab)).check(R.id.rb_my);
        int shown = 0;
        for (Fragment tab : host.get().getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.fl_content && !tab.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void rejectingConsentLeavesTheApp() {
        SplashActivity splash = AppTestSupport.start(SplashActivity.class, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.reject).performClick();
        // Refusing consent finishes the splash screen without starting any other activity.
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}
