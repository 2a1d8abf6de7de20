package com.brirono.xbs.eng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import com.brirono.xbs.eng.ui.activity.im.ConversationActivity;
import com.brirono.xbs.eng.ui.activity.user.PayStatementActivity;
import com.brirono.xbs.server.XbsServer;
import com.luck.picture.lib.model.PictureConfig;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Drives the app under Robolectric for StartTest and StartTour: the backend replacement, logging in, the screens and their texts. */
public class Screens {

    /**
     * Starts the backend replacement, seeded, and points the app at it, logged out, with a new event bus and request
     * queue, as in a new process: no screen of an earlier test still listens, and none of its requests is in flight.
     */
    public static XbsServer startServer() throws Exception {
        for (Field single : new Field[]{EventBus.class.getDeclaredField("defaultInstance"), HttpQueue.class.getDeclaredField("instance")}) {
            single.setAccessible(true);
            single.set(null, null);
        }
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

    /** Plays the WeChat app being installed: its package, with WeChat's signature, the SDK version it supports and its pay screen. */
    public static void installWeChat() throws Exception {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.PAY_SUPPORTED_SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** Plays WeChat answering the app, as it does: through the SDK's channel to the app's entry screen, with its token. */
    public static Activity weChatAnswers(com.tencent.mm.opensdk.modelbase.BaseResp answer, Class<? extends Activity> entry) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(entry, intent).setup().get();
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
        loginOn("/a/login/loginOnSmsCode", phone + "," + server.smsCode(phone));
    }

    /** Logs in through the sign-in path (such as "/a/login/loginOnWx") with its password, as LoginManager does, and waits for the user's data. */
    public static void loginOn(String path, String password) {
        List<String> done = new ArrayList<>();
        new LoginManager(RuntimeEnvironment.getApplication()).setAccount(path)
                .setPassword(password).setCallback(new ResultCallback() {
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

    /**
     * The activity that this one started (by class, or by action as the manifest's filters map it), created and
     * resumed, once the requests it sent on starting are answered (as a user waits for a screen to fill in).
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ComponentName screen = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(from.getPackageManager());
        Class<? extends Activity> type = Class.forName(screen.getClassName()).asSubclass(Activity.class);
        Activity next = Robolectric.buildActivity(type, intent).setup().get();
        answered();
        return next;
    }

    /** Runs the main looper until every request the app has sent is answered and its answer handled. */
    public static void answered() {
        try {
            Field queue = HttpQueue.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            Field running = RequestQueue.class.getDeclaredField("running");
            running.setAccessible(true);
            List<?> requests = (List<?>) running.get(queue.get(HttpQueue.getInstance()));
            await(requests::isEmpty);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The first shown view under this one that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (view.isShown() && match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown view under this one that shows the text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Drags the wheel of the picker shown last to the item at the index, as a finger does, and confirms it. */
    public static void pick(int index) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle(); // laid out
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View wheel = wheel(picker);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = -index * wheel.getHeight() / 5f;
        long time = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        find(picker, "确定").performClick();
    }

    private static View wheel(View view) {
        if (view.getClass().getSimpleName().equals("WheelView")) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = wheel(((ViewGroup) view).getChildAt(i));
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

    /** The activity's whole window, under which its texts show. */
    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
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

    /** Runs the main looper until the view shows the text; false after thirty seconds. */
    /** The list row (a RecyclerView's child) under the view that shows the text, or null. */
    public static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && texts(view).contains(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static boolean shows(View view, String text) {
        try {
            await(() -> texts(view).contains(text));
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The logged-in user's wallet statement (我的钱包 → 明细), as its screen shows it. */
    public static View statement() {
        return root(Robolectric.buildActivity(PayStatementActivity.class, new Intent().putExtra("STATE_TYPE", 1)).setup().get());
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the screen that the activity started, which must be the app's conversation screen, and gives its address. */
    public static Uri chat(Activity from) throws ClassNotFoundException {
        Activity chat = next(from);
        if (!(chat instanceof ConversationActivity)) throw new AssertionError(chat.getClass() + " opened for a chat");
        return chat.getIntent().getData();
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

    /** Runs the main looper until done (the HTTP answers come on it); fails after thirty seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
