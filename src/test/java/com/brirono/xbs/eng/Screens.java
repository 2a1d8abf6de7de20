package com.brirono.xbs.eng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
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
import com.luck.picture.lib.model.PictureConfig;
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

    /** Starts the object-storage replacement at the port of the app's storage endpoint setting (waiting while another run holds it). */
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

    /** The activity that this one started (by class, or by action as the manifest's filters map it), created and resumed. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ComponentName screen = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(from.getPackageManager());
        Class<? extends Activity> type = Class.forName(screen.getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result to the one that started it for a result, as Android does. */
    public static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Touches the row or button that shows the text (the nearest clickable view holding it; a dialog's: under its window's decor view), once it is shown. */
    public static void tap(View root, String text) {
        await(() -> texts(root).contains(text));
        View view = find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Touches the main screen's tab (by its tab bar) and answers the tab's page. */
    public static View tab(Activity main, int index) {
        RadioGroup tabs = main.findViewById(R.id.rg_main);
        ((RadioButton) tabs.getChildAt(index)).performClick();
        ViewPager pager = main.findViewById(R.id.vp_main);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Picks a new photo (a file written here) through a photo grid's add tile, its last one, as the picker's user would. */
    public static void addPhoto(RecyclerView tiles) throws IOException {
        pickPhoto();
        await(() -> tiles.getChildCount() > 0);
        int before = tiles.getAdapter().getItemCount();
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        await(() -> tiles.getAdapter().getItemCount() > before);
    }

    /** Queues a new photo (a file written here) that the picker's next opening chooses. */
    public static void pickPhoto() throws IOException {
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        Files.write(photo.toPath(), new byte[2048]);
        PictureConfig.pick(photo.getPath());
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
