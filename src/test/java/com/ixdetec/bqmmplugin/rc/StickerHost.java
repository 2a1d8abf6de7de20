package com.ixdetec.bqmmplugin.rc;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.brirono.sticker.StickerServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IBqmmSendMessageListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.EmojiUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.PagerTabStrip;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The example's host screen: what an IM's chat screen does to host the sticker plugin. It sets the plugin up with
 * the app key and secret of the sticker server's seed and loads the keywords, shows the plugin's input, send button
 * and keyboard (layout bqmm_host), registers them, types the ☺ tab's emoji and delete key into the input (the keyboard's
 * listener), and sends what the plugin hands it: each message goes into
 * {@link #sent} in the plugin's JSON form and is shown above the input in a BQMMMessageText, as a chat shows it.
 * The static methods drive it for the example and the tests.
 */
public class StickerHost extends FragmentActivity {
    public static final String APP_KEY = "demo-app-key", APP_SECRET = "demo-app-secret";
    /** The messages the host sent for the plugin, in the plugin's JSON form ([[text, type], …]). */
    public final List<JSONArray> sent = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BQMM bqmm = BQMM.getInstance();
        bqmm.initConfig(this, APP_KEY, APP_SECRET);
        bqmm.load();
        setContentView(R.layout.bqmm_host);
        bqmm.setEditView(findViewById(R.id.bqmm_edit));
        bqmm.setSendButton(findViewById(R.id.bqmm_send));
        BQMMKeyboard keyboard = findViewById(R.id.bqmm_keyboard);
        bqmm.setKeyboard(keyboard);
        keyboard.initKeyboard();
        keyboard.setKeyBoardListener(new KeyboardListener() {
            @Override
            public void onEmojiSelected(Emoji emoji) { // the keyboard itself types small emojis and sends stickers
            }

            @Override
            public void onEmojiLongPressed(Emoji emoji) {
            }

            @Override
            public void onDeleteClicked() { // the ☺ tab's delete key: the input's own, what shows as one character before the cursor goes
                findViewById(R.id.bqmm_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }

            @Override
            public void onPackageSelected(String selected) { // a package's tab, or the ☺ tab's emoji: that goes into the input
                EditText input = findViewById(R.id.bqmm_edit);
                for (Emoji emoji : EmojiUtils.getEmojiList()) {
                    if (!emoji.getEmoCode().equals(selected)) continue;
                    input.getText().insert(Math.max(input.getSelectionStart(), 0), selected);
                    return;
                }
            }
        });
        bqmm.setBqmmSendMsgListener(new IBqmmSendMessageListener() {
            @Override
            public void onSendMixedMessage(List<Object> message, boolean mixed) {
                sent.add(BQMMMessageHelper.getMixedMessageData(message));
                show(sent.get(sent.size() - 1));
            }

            @Override
            public void onSendFace(Emoji sticker) {
                sent.add(BQMMMessageHelper.getFaceMessageData(sticker));
                show(sent.get(sent.size() - 1));
            }
        });
    }

    /** Shows a message (sent, or received from the other side) in the chat, above the input. */
    public BQMMMessageText show(JSONArray message) {
        BQMMMessageText text = new BQMMMessageText(this);
        text.showSticker(message);
        ViewGroup chat = findViewById(R.id.bqmm_chat);
        chat.addView(text, chat.getChildCount() - 2);
        return text;
    }

    /** The host screen, shown and focused (as a device does), with the keyboard's first tabs loaded. */
    public static StickerHost open() {
        StickerHost host = Robolectric.buildActivity(StickerHost.class).setup().windowFocusChanged(true).get();
        Screens.settled(host.getWindow().getDecorView());
        return host;
    }

    /** Touches the keyboard's tab of the title, once it shows. */
    public static void tab(View keyboard, String title) {
        Screens.tap(Screens.find(keyboard, view -> view instanceof PagerTabStrip), title);
    }

    /** Touches the grid or list item that shows the text, once it shows. */
    public static void tapItem(View root, String text) {
        Screens.await(() -> Screens.find(root, text) != null);
        View item = Screens.find(root, text);
        while (!(item.getParent() instanceof AdapterView)) item = (View) item.getParent();
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    /** The grid of the keyboard whose adapter has the simple name, once it shows. */
    public static AdapterView<?> grid(View keyboard, String adapter) {
        Predicate<View> match = view -> view instanceof AdapterView && ((AdapterView<?>) view).getAdapter().getClass().getSimpleName().equals(adapter);
        Screens.await(() -> Screens.find(keyboard, match) != null);
        return (AdapterView<?>) Screens.find(keyboard, match);
    }

    /** The view that the plugin's screens name in the id maps they keep as their views' tags, once it shows. */
    @SuppressWarnings("unchecked")
    public static View named(View root, String name) {
        Predicate<View> match = view -> view.getTag() instanceof Map && ((Map<String, Integer>) view.getTag()).containsKey(name);
        Screens.await(() -> Screens.find(root, match) != null);
        View holder = Screens.find(root, match);
        return holder.findViewById(((Map<String, Integer>) holder.getTag()).get(name));
    }

    /** Starts the sticker-server replacement at the port of the plugin's base URL setting (waiting while another run holds it). */
    public static StickerServer startServer() throws Exception {
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.bqmm_api_base_url)).getPort();
        for (long end = System.currentTimeMillis() + 120000; ; Thread.sleep(200)) {
            try {
                return StickerServer.start(port);
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
            }
        }
    }
}
