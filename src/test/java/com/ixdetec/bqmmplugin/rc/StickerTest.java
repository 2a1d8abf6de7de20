package com.ixdetec.bqmmplugin.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brirono.xbs.eng.Screens.find;
import static com.ixdetec.bqmmplugin.rc.StickerHost.grid;
import static com.ixdetec.bqmmplugin.rc.StickerHost.named;
import static com.ixdetec.bqmmplugin.rc.StickerHost.open;
import static com.ixdetec.bqmmplugin.rc.StickerHost.tab;
import static com.ixdetec.bqmmplugin.rc.StickerHost.tapItem;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.brirono.sticker.StickerServer;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.Screens;
import com.ixdetec.bqmmplugin.rc.baseframe.db.DbHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMMMessageHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.SopConfig;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.keyboard.PagerTabStrip;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.DownloadManager;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.image.PriorityThreadPool;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.BQMMMessageText;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.gif.BQMMAnimatedImageSpan;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** The sticker plugin's jobs, each from the example's host screen, against the sticker-server replacement. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private StickerServer server;

    @Before
    public void startServer() throws Exception {
        newProcess();
        server = StickerHost.startServer();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    @Test
    public void keyboardSendsStickerAndMixedMessage() {
        StickerHost host = open();
        View keyboard = host.findViewById(R.id.bqmm_keyboard);
        tab(keyboard, "兔兔日常"); // the default package's tab, downloaded when the keyboard first shows
        grid(keyboard, "UnicodeEmojiGridAdapter"); // the unicode tab, loaded
        tapItem(keyboard, "早安");
        assertEquals("[[\"rabbit_morning\",\"2\"]]", host.sent.get(0).toString());

        tab(keyboard, "★");
        Screens.tap(keyboard, "下载"); // the first recommended package: 小黄脸, small emojis
        tab(keyboard, "小黄脸");
        EditText input = host.findViewById(R.id.bqmm_edit);
        input.setText("你好");
        input.setSelection(2);
        AdapterView<?> emojis = grid(keyboard, "ImageEmojiAdapter");
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        assertEquals("你好[smile_weixiao]", input.getText().toString());
        host.findViewById(R.id.bqmm_send).performClick();
        assertEquals("[[\"你好\",\"0\"],[\"smile_weixiao\",\"1\"]]", host.sent.get(1).toString());
        assertEquals("", input.getText().toString());
        input.setText("好");
        input.setSelection(1);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        tab(keyboard, "\u263a"); // the ☺ tab: its emoji go into the input, its delete key takes what shows as one before the cursor
        AdapterView<?> unicode = grid(keyboard, "UnicodeEmojiGridAdapter");
        unicode.performItemClick(unicode.getChildAt(0), 0, 0);
        assertEquals("好[smile_weixiao]" + new String(Character.toChars(128516)), input.getText().toString());
        int delete = unicode.getCount() - 1;
        for (int press = 0; press < 2; press++) unicode.performItemClick(unicode.getChildAt(delete), delete, 0);
        assertEquals("好", input.getText().toString());
        assertTrue(server.fetched.contains("/images/rabbit_morning.png"));
        assertEquals(2, server.store.all("package_reports").size());
    }

    @Test
    public void storeDownloadsPackage() throws Exception {
        StickerHost host = open();
        View keyboard = host.findViewById(R.id.bqmm_keyboard);
        Screens.tap(keyboard, "+"); // the store button
        Activity store = Screens.next(host);
        View list = store.getWindow().getDecorView();
        ViewPager banner = (ViewPager) named(list, "bannerViewPager");
        Screens.await(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount()); // the server's banner "index": 汪星人, 小黄脸
        assertTrue(Screens.shows(list, "推荐"));
        assertEquals(3, ((ExpandableListView) named(list, "storeListExpandableListView")).getExpandableListAdapter().getGroupCount());
        tapItem(list, "小黄脸");
        Activity detail = Screens.next(store);
        Screens.tap(detail.getWindow().getDecorView(), "下载");
        assertTrue(Screens.shows(detail.getWindow().getDecorView(), "已下载"));
        assertEquals(4, server.fetched.stream().filter(path -> path.startsWith("/images/smile_") && !path.contains("thumb")).count());

        tab(keyboard, "小黄脸");
        grid(keyboard, "ImageEmojiAdapter");
        named(list, "titleViewImageViewAdd").performClick(); // my packages
        assertTrue(Screens.shows(Screens.next(store).getWindow().getDecorView(), "小黄脸"));
    }

    @Test
    public void myPackagesSortAndDelete() throws Exception {
        StickerHost host = open();
        View keyboard = host.findViewById(R.id.bqmm_keyboard);
        tab(keyboard, "★");
        Screens.tap(keyboard, "下载"); // 小黄脸, beside the default 兔兔日常
        tab(keyboard, "小黄脸");
        Screens.tap(keyboard, "+");
        Activity store = Screens.next(host);
        named(store.getWindow().getDecorView(), "titleViewImageViewAdd").performClick();
        Activity mine = Screens.next(store);
        View packages = mine.getWindow().getDecorView();
        assertTrue(Screens.shows(packages, "小黄脸"));
        Screens.tap(packages, "排序");
        Activity sort = Screens.next(mine);
        ListView list = (ListView) find(sort.getWindow().getDecorView(), view -> view instanceof ListView);
        Screens.settled(list);
        View second = list.getChildAt(1);
        int x = second.getWidth() / 2, y = second.getTop() + second.getHeight() / 2, top = list.getChildAt(0).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.getOnItemLongClickListener().onItemLongClick(list, second, 1, list.getItemIdAtPosition(1)); // held down
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, top, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, top, 0)); // 小黄脸 dragged first
        Screens.await(() -> tabs(keyboard).indexOf("小黄脸") < tabs(keyboard).indexOf("兔兔日常"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a moment later
        Screens.tap(packages, "移除"); // the first: 小黄脸
        Screens.await(() -> !tabs(keyboard).contains("小黄脸"));
        assertEquals(Arrays.asList("兔兔日常"), names(EmojiDao.getInstance().listEmojiPackages()));
        assertTrue(EmojiDao.getInstance().findEmojisByPackageId("pk-smile").isEmpty());
    }

    @Test
    public void previewDownloadsStickersPackage() throws Exception {
        StickerHost host = open();
        BQMMMessageText received = host.show(new JSONArray("[[\"cat_hello\",\"2\"]]")); // a sticker from the other side
        Screens.await(() -> !EmojiDao.getInstance().findEmojisByCode("cat_hello").isEmpty()); // fetched by its code
        received.performClick();
        Activity preview = Screens.next(host);
        View page = preview.getWindow().getDecorView();
        assertTrue(Screens.shows(page, "喵星人")); // its package, not downloaded
        Screens.tap(page, "下载");
        assertTrue(Screens.shows(page, "已下载"));
        assertEquals(1, EmojiDao.getInstance().findEmojiPackagesByGuid("pk-cat").size());
        tab(host.findViewById(R.id.bqmm_keyboard), "喵星人");
    }

    @Test
    public void fetchesEmojisByCodeInOrder() {
        open(); // the default package (兔兔日常) is local
        server.store.first("apps", "app_id", StickerHost.APP_KEY).addProperty("app_secret", "k+9/Aw=="); // a base64 secret
        SopConfig.setAppSecret("k+9/Aw==");
        DownloadStateStore.getInstance().setAccessToken("not-issued"); // a token the server refuses (30001): asked anew
        DownloadStateStore.getInstance().setTokenExpireTime(System.currentTimeMillis() + 3600000);
        int tokens = server.tokens.size();
        List<Emoji> found = new ArrayList<>();
        BQMM.getInstance().fetchEmojisByCodeList(Arrays.asList("cat_thanks", "rabbit_ok", "dog_go"), new IFetchEmojisByCodeListCallback() {
            @Override
            public void onSuccess(List<Emoji> emojis) {
                found.addAll(emojis);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });
        Screens.await(() -> !found.isEmpty());
        assertEquals(Arrays.asList("谢谢", "好的", "冲鸭"), found.stream().map(Emoji::getEmoText).collect(Collectors.toList()));
        assertTrue(server.fetched.contains("/images/cat_thanks.png") && server.fetched.contains("/images/dog_go.png"));
        assertEquals(1, server.fetched.stream().filter("/images/rabbit_ok.png"::equals).count()); // with the package only
        assertTrue(found.stream().allMatch(emoji -> new File(emoji.getPathofImage()).exists()));
        assertTrue(server.tokens.size() > tokens);
    }

    @Test
    public void refusedAppGetsAnError() {
        open();
        server.store.first("apps", "app_id", StickerHost.APP_KEY).addProperty("app_secret", "changed"); // its token refused (10001)
        DownloadStateStore.getInstance().setTokenExpireTime(0);
        List<Throwable> errors = new ArrayList<>();
        BQMM.getInstance().fetchEmojisByCodeList(Arrays.asList("cat_thanks"), new IFetchEmojisByCodeListCallback() {
            @Override
            public void onSuccess(List<Emoji> emojis) {
                throw new AssertionError("fetched without a token");
            }

            @Override
            public void onError(Throwable e) {
                errors.add(e);
            }
        });
        Screens.await(() -> !errors.isEmpty());
    }

    @Test
    public void imageTasksRunSideBySide() throws Exception {
        PriorityThreadPool pool = new PriorityThreadPool();
        CountDownLatch second = new CountDownLatch(1);
        Future<Boolean> first = pool.submit(() -> second.await(5, TimeUnit.SECONDS)); // waits for the task after it
        pool.submit(second::countDown);
        assertTrue(first.get());
    }

    @Test
    public void messagesEncodeParseAndShow() throws Exception {
        StickerHost host = open();
        List<Object> typed = BQMM.getInstance().parseMsg("早上好[rabbit_morning]");
        assertEquals("早上好", typed.get(0));
        Emoji sticker = (Emoji) typed.get(1);
        assertEquals("早安", sticker.getEmoText());
        JSONArray mixed = BQMMMessageHelper.getMixedMessageData(typed);
        assertEquals("[[\"早上好\",\"0\"],[\"rabbit_morning\",\"2\"]]", mixed.toString());
        List<Object> back = BQMMMessageHelper.parseMixedMsgData(mixed);
        assertEquals("早上好", back.get(0));
        assertEquals("rabbit_morning", ((Emoji) back.get(1)).getEmoCode());
        assertEquals(Arrays.asList("rabbit_morning"), BQMMMessageHelper.parseFaceMsgData(BQMMMessageHelper.getFaceMessageData(sticker)));

        BQMMMessageText received = host.show(new JSONArray("[[\"你好\",\"0\"],[\"smile_zan\",\"1\"]]")); // a small emoji not local
        Screens.await(() -> !EmojiDao.getInstance().findEmojisByCode("smile_zan").isEmpty()); // fetched by its code
        assertEquals("赞", EmojiDao.getInstance().findEmojisByCode("smile_zan").get(0).getEmoText());
        Screens.settled(received);
        assertEquals("你好[smile_zan]", received.getText().toString());
        assertEquals(1, ((Spanned) received.getText()).getSpans(0, received.length(), BQMMAnimatedImageSpan.class).length);
    }

    @Test
    public void shortcutPopupSuggestsStickersForText() {
        StickerHost host = open();
        Screens.await(() -> DownloadStateStore.getInstance().getKeywords().has("早上好")); // the keyword package
        ((EditText) host.findViewById(R.id.bqmm_edit)).setText("早上好");
        Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ViewGroup stickers = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, stickers.getChildCount()); // 早安 (rabbit_morning): cat_hello is not local
        stickers.getChildAt(0).performClick();
        assertEquals("[[\"rabbit_morning\",\"2\"]]", host.sent.get(0).toString());
    }

    @Test
    public void noServerShowsNetworkErrors() throws Exception {
        server.stop();
        server = null;
        StickerHost host = open();
        View keyboard = host.findViewById(R.id.bqmm_keyboard);
        assertTrue(Screens.shows(keyboard, "网络不给力，请稍后重试")); // the default package could not be had
        assertTrue(Screens.texts(keyboard).contains("重新加载"));
        Screens.tap(keyboard, "+");
        assertTrue(Screens.shows(Screens.next(host).getWindow().getDecorView(), "网络不给力，请稍后重试"));
    }

    /** Forgets what the plugin keeps in static fields, as a new process of the app does (the tests share one JVM). */
    private static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{BQMM.class, EmojiPackageRegistry.class, DownloadManager.class, DownloadStateStore.class,
                EmojiDao.class, DbHelper.class, ToastHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && (field.getType() == type || field.getName().equals("lastClickTime"))) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == type ? null : 0L);
                }
            }
        }
    }

    private static List<String> tabs(View keyboard) {
        return Screens.texts(find(keyboard, view -> view instanceof PagerTabStrip));
    }

    private static List<String> names(List<EmojiPackage> packages) {
        return packages.stream().map(EmojiPackage::getName).collect(Collectors.toList());
    }
}
