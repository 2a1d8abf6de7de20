package com.brirono.xbs.eng;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirono.xbs.eng.ui.activity.SplashActivity;
import com.brirono.xbs.server.XbsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start command (README "Start the app"): runs the app under Robolectric from the launcher against the backend
 * replacement, started and seeded here, and prints what each screen on the way shows: the guide, the main screen and
 * each of its tabs. Logs in first as the seed's engineer 13800000001, so that the tabs that need a user fill in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTour {

    @Test
    public void tour() throws Exception {
        XbsServer server = Screens.startServer();
        try {
            System.out.println("XBS backend replacement at " + server.url() + "; logging in as 13800000001");
            Screens.login(server, "13800000001");
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            print(splash, splash.getWindow().getDecorView());
            Activity guide = Screens.next(splash);
            print(guide, guide.getWindow().getDecorView());
            ViewPager pages = guide.findViewById(R.id.viewPager);
            System.out.println("  (" + pages.getAdapter().getCount() + " pictures; touching the last one)");
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Activity main = Screens.next(guide);
            RadioGroup tabs = main.findViewById(R.id.rg_main);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                View page = Screens.tab(main, i);
                System.out.println("\n== " + main.getClass().getSimpleName() + ", tab " + ((RadioButton) tabs.getChildAt(i)).getText());
                print(Screens.settled(page));
            }
        } finally {
            server.stop();
        }
    }

    private static void print(Activity activity, View root) {
        System.out.println("\n== " + activity.getClass().getSimpleName());
        print(Screens.settled(root));
    }

    private static void print(List<String> texts) {
        System.out.println(texts.isEmpty() ? "  (no text)" : "  " + String.join(" | ", texts));
    }
}
