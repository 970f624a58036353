/*
 * Walks the app screen by screen in a single run method, capturing each one through show once the
 * screen is ready. AppTestSupport.server() is called before any activity starts. Each later screen
 * is taken from the one before it with AppTestSupport.next. Most captures come after an
 * AppTestSupport.waitUntil on some visible sign that the screen has loaded.
 */
package com.talrerix.dms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.activity.LaunchActivity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the stand-in server on this machine, then the app from its launcher
 * through the guide pages to MainActivity and its tabs, printing each screen's texts and writing
 * target/screens/NAME.png. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppTestSupport.server();
        SplashActivity splash = AppTestSupport.start(SplashActivity.class, null);
        // Robolectric records the most recent dialog, so this must be read right after the splash
        // starts, while the consent dialog is still the latest one.
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent", consent.getWindow().getDecorView());
        consent.findViewById(R.id.agree).performClick();
        // Agreeing is followed by a wait until the splash has queued its next activity, so the
        // hand-off has happened before next asks for the LaunchActivity.
        AppTestSupport.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);

        LaunchActivity launch = AppTestSupport.next(splash, LaunchActivity.class);
        ViewPager pager = launch.findViewById(R.id.viewPagerger);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false jumps straight to page i without animation, so the pager's scrollX
            // equals that page's left edge, which pageShown relies on.
            pager.setCurrentItem(i, false);
            AppTestSupport.waitUntil(() -> pageShown(pager));
            show("guide_" + (i + 1), launch.getWindow().getDecorView());
        }
        // After tv_time is tapped, btn_join is tapped only on the attached page children where it
        // is visible.
        launch.findViewById(R.id.tv_time).performClick();
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View join = pager.getChildAt(i).findViewById(R.id.btn_join);
            if (join.getVisibility() == android.view.View.VISIBLE) {
                join.performClick();
            }
        }

        MainActivity main = AppTestSupport.next(launch, MainActivity.class);
        RadioGroup tabs = main.findViewById(R.id.rg_tab);
        String[] names = {"home", "shop", "discover", "cart", "my"};
        for (int i = 0; i < names.length; i++) {
            tabs.check(tabs.getChildAt(i).getId());
            // The half-second real sleep between two always-true waits gives each tab's background
            // loads time before its screen is captured.
            AppTestSupport.waitUntil(() -> true);
            Thread.sleep(500);
            AppTestSupport.waitUntil(() -> true);
            show("main_" + names[i], main.getWindow().getDecorView());
        }
    }

    /** The guide image of the page in view has arrived from the server. */
    private static boolean pageShown(ViewPager pager) {
        // The page whose left edge equals the pager's scrollX is the one in view. If no child
        // matches, for example before layout, the result is false and waitUntil keeps polling.
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.iv_img).getVisibility() == android.view.View.VISIBLE;
            }
        }
        return false;
    }

    /**
     * Prints a header line, then every text found in the view tree, then the path of the PNG
     * written under the given name.
     */
    private static void show(String name, android.view.View root) throws Exception {
        System.out.println("=== " + name + " ===");
        System.out.print(AppTestSupport.texts(root));
        System.out.println("-> " + AppTestSupport.png(root, name).getPath());
    }
}
