package com.ixdetec.bqmmplugin.rc;

import static com.ixdetec.bqmmplugin.rc.StickerHost.named;
import static com.ixdetec.bqmmplugin.rc.StickerHost.tab;
import static com.ixdetec.bqmmplugin.rc.StickerHost.tapItem;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brirono.sticker.StickerServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sticker plugin's example (README "The sticker plugin"): runs the example's host screen (StickerHost) under
 * Robolectric against the sticker-server replacement, started and seeded here, and prints what each step shows and
 * what the host receives: the keyboard, a sticker sent, a small emoji typed and sent, the suggestions for typed text,
 * a message received, the store and my packages.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerTour {

    @Test
    public void tour() throws Exception {
        StickerServer server = StickerHost.startServer();
        try {
            System.out.println("Sticker server replacement at " + server.url() + " (setting bqmm_api_base_url); app key " + StickerHost.APP_KEY);
            StickerHost host = StickerHost.open();
            View keyboard = host.findViewById(R.id.bqmm_keyboard);
            print("StickerHost: the keyboard, its default package downloaded (tabs and pages)", keyboard);
            tab(keyboard, "兔兔日常");
            tapItem(keyboard, "早安");
            sent("touched the sticker 早安", host);
            tab(keyboard, "★");
            Screens.tap(keyboard, "下载");
            tab(keyboard, "小黄脸");
            print("downloaded 小黄脸 from the keyboard's recommendations", keyboard);
            EditText input = host.findViewById(R.id.bqmm_edit);
            input.setText("你好");
            input.setSelection(2);
            AdapterView<?> emojis = StickerHost.grid(keyboard, "ImageEmojiAdapter");
            emojis.performItemClick(emojis.getChildAt(0), 0, 0);
            System.out.println("\n== typed 你好 and touched a small emoji: the input holds " + input.getText());
            host.findViewById(R.id.bqmm_send).performClick();
            sent("touched send", host);
            input.setText("早上好");
            Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            ViewGroup suggested = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            System.out.println("\n== typed 早上好: the popup suggests " + suggested.getChildCount() + " sticker(s)");
            suggested.getChildAt(0).performClick();
            sent("touched the first suggestion", host);
            host.show(new JSONArray("[[\"谢谢你\",\"0\"],[\"cat_thanks\",\"2\"]]"));
            Screens.await(() -> server.fetched.contains("/images/cat_thanks.png"));
            print("received [[\"谢谢你\",\"0\"],[\"cat_thanks\",\"2\"]], its sticker fetched by code: the chat", host.findViewById(R.id.bqmm_chat));
            Screens.tap(keyboard, "+");
            Activity store = Screens.next(host);
            print("the store (EmojiPackageList)", store.getWindow().getDecorView());
            named(store.getWindow().getDecorView(), "titleViewImageViewAdd").performClick();
            print("my packages (EmojiPackageSetting)", Screens.next(store).getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void sent(String step, StickerHost host) {
        System.out.println("\n== " + step + ": the host sends " + host.sent.get(host.sent.size() - 1));
    }

    private static void print(String step, View view) {
        System.out.println("\n== " + step);
        System.out.println("  " + String.join(" | ", Screens.settled(view)));
    }
}
