package com.brirono.xbs.eng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirono.bos.BosServer;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpQueue;
import com.brirono.common.https.HttpsContext;
import com.brirono.xbs.eng.callback.ResultCallback;
import com.brirono.xbs.eng.cloud.LoginManager;
import com.brirono.xbs.server.XbsServer;
import com.yanzhenjie.nohttp.RequestMethod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app under Robolectric for StartTest and StartTour: the backend replacement, logging in, the screens and their texts. */
public class Screens {

    /** Starts the backend replacement, seeded, and points the app at it, logged out. */
    public static XbsServer startServer() throws IOException {
        XbsServer server = XbsServer.start(0);
        HttpsContext.host = server.url();
        HttpsContext.userToken = null;
        HttpsContext.isLogin = false;
        return server;
    }

    /** Starts the storage replacement at the port of the app's storage endpoint setting (waiting while another run holds it). */
    public static BosServer startStorage() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.bos_endpoint)).getPort();
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200)) {
            try {
                return BosServer.start(port);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
            }
        }
    }

    /** A new file of this many bytes in the temporary folder, named ….suffix. */
    public static File file(String suffix, int size) throws IOException {
        File file = File.createTempFile("pick", "." + suffix);
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** Logs in with the SMS code the server sends to the phone, as the login screen does, and waits for the user's data. */
    public static void login(XbsServer server, String phone) {
        List<String> done = new ArrayList<>();
        BeanRequest<Void> code = new BeanRequest<>("/a/login/getMsgVerificationCode/" + phone, RequestMethod.GET, Void.class);
        HttpQueue.getInstance().request(code, new HttpListener<BaseResp<Void>>() {
            @Override
            public void onSucceed(BaseResp<Void> response) {
                done.add("sent");
            }
        });
        await(() -> done.remove("sent"));
        new LoginManager(RuntimeEnvironment.getApplication()).setAccount("/a/login/loginOnSmsCode")
                .setPassword(phone + "," + server.smsCode(phone)).setCallback(new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        done.add("ok");
                    }

                    @Override
                    public void onFailure(String error) {
                        done.add(error);
                    }
                }).login();
        await(() -> done.size() == 2); // logged in, then the user's data fetched
    }

    /** The activity that this one started, created and resumed. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Touches the main screen's tab (by its tab bar) and answers the tab's page. */
    public static View tab(Activity main, int index) {
        RadioGroup tabs = main.findViewById(R.id.rg_main);
        ((RadioButton) tabs.getChildAt(index)).performClick();
        ViewPager pager = main.findViewById(R.id.vp_main);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** The texts of the shown TextViews under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Clicks the view under the root that shows the text, or its nearest clickable holder (a list item). */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("not shown: " + text + " in " + texts(root));
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** The list row (a RecyclerView's child) under the view that shows the text, or null. */
    public static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Runs the main looper until the view shows the text; false after ten seconds. */
    public static boolean shows(View view, String text) {
        try {
            await(() -> texts(view).contains(text));
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The view's texts once they have stayed the same for half a second (at most ten seconds). */
    public static List<String> settled(View view) {
        List<String> last = texts(view);
        long end = System.currentTimeMillis() + 10000;
        for (long same = System.currentTimeMillis(); System.currentTimeMillis() - same < 500 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
            List<String> now = texts(view);
            if (!now.equals(last)) {
                last = now;
                same = System.currentTimeMillis();
            }
        }
        return last;
    }

    /** Runs the main looper until done (the HTTP answers come on it); fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
