/*
 * Backs the my-packages list: position 0 is a header text, and each later position shows one
 * stored package with its cover, name and a delete button. A delete runs on a worker thread that
 * removes the package's cache folders, quick-emoji entries, database rows and download state. It
 * then posts a message to handler, which broadcasts the removal, drops the package from the list,
 * refreshes the registry and closes the progress dialog. Tapping a row opens EmojiPackageDetail
 * with that package. The adapter must be built on a thread with a Looper, because handler binds to
 * it.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.bqmmplugin.rc.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.EmojiFileResolver;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.emojiview.DrawableFactory;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.resourceutil.ResourceStrings;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.EmojiPackageRegistry;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk.tracking.EventTracker;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.ui.store.EmojiPackageDetail;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.DownloadStateStore;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ImageLoader;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.utils.ToastHelper;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.widget.ResourceLookup;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEventParam;

import java.io.File;
import java.util.List;

public class MyEmojiPackagesAdapter extends BaseAdapter {

    private List<EmojiPackage> packages;
    /**
     * Created once in the constructor and shown for every delete; only handler dismisses it, when
     * the worker's message arrives.
     */
    private ProgressDialog progressDialog;
    private EmojiDao packageStore;
    private Context context;

    public MyEmojiPackagesAdapter(List<EmojiPackage> packages, Context context) {
        this.context = context;
        this.packages = packages;
        this.packageStore = EmojiDao.getInstance();
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(ResourceLookup.getString("bqmm_delete_package_text", ResourceStrings.Text.deletePackageText));
        // Touching outside does not close it, so it stays up while the delete runs.
        this.progressDialog.setCanceledOnTouchOutside(false);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The worker thread in the delete listener sends this same what value; any other
            // message is ignored.
            if (msg.what == 74599) {
                EmojiPackage ep = (EmojiPackage) msg.obj;
                broadcastPackageRemoved(ep.getGuid(), ep);
                // The package is removed by equals on the object the worker carried, so the result
                // does not depend on the row index.
                packages.remove(ep);
                notifyDataSetChanged();
                EmojiPackageRegistry.getInstance().refreshPackages();
                progressDialog.dismiss();
            }
        }
    };

    public void setPackages(List<EmojiPackage> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row holds the header at position 0; with an empty list the count is 1 and only
        // the header shows.
        return packages.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Takes a list index, not an adapter position: getView passes position - 1, so position 3
        // reads packages.get(2).
        return packages.get(position);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getItemViewType gives position 0 its own type, so a recycled convertView here is the
        // header TextView the else branch casts.
        if (position == 0) {
            if (convertView == null) {
                TextView textView = new TextView(context);
                textView.setPadding(0, DensityUtils.dip2px(20),0,DensityUtils.dip2px(10));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                textView.setTextColor(0xffbcbcbc);
                // The text is picked from the list size on both new and recycled views, so it
                // switches to the empty wording after the last package is deleted.
                if (packages.size() == 0) {
                    textView.setText(ResourceStrings.Text.emptyPackagesText);
                } else {
                    textView.setText(ResourceStrings.Text.packagesHeaderText);
                }
                convertView = textView;
            } else {
                TextView textView = (TextView) convertView;
                if (packages.size() == 0) {
                    textView.setText(ResourceStrings.Text.emptyPackagesText);
                } else {
                    textView.setText(ResourceStrings.Text.packagesHeaderText);
                }
            }
            return convertView;
        }

        // Positions shift by one for the header: position 1 maps to packages index 0.
        final int index = position - 1;
        PackageItemHolder holder;
        final EmojiPackage emojiPackage = (EmojiPackage) getItem(index);
        // The row is built in code: a white RelativeLayout holding a horizontal LinearLayout with
        // cover, name and delete button, plus a divider line.
        if (convertView == null) {
            holder = new PackageItemHolder();
            RelativeLayout root = new RelativeLayout(context);
            root.setBackgroundColor(Color.WHITE);
            root.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
            holder.root = root;

            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.setLayoutParams(params);

            ImageView cover = new ImageView(context);
            int m = DensityUtils.dip2px(5);
            int size = DensityUtils.dip2px(50);
            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(size, size);
            coverParams.setMargins(0, m, 0, m);
            cover.setLayoutParams(coverParams);
            holder.cover = cover;

            layout.addView(cover);
            TextView textView = new TextView(context);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            textView.setTextColor(0xff303030);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // Width -1 with weight 1 lets the name fill the space between cover and button; long
            // names stay on one line and end in an ellipsis.
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(-1, -1);
            tlp.weight = 1;
            tlp.setMargins(m, m, m, m);
            textView.setLayoutParams(tlp);
            holder.nameView = textView;
            layout.addView(textView);

            Button deleteButton = new Button(context);
            deleteButton.setText(ResourceStrings.Text.deleteButtonText);
            deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            deleteButton.setPadding(0, 0, 0, 0);
            deleteButton.setTextColor(ResourceLookup.getColor("bqmm_delete_button_text_color", 0xffe98182));
            deleteButton.setBackgroundColor(ResourceLookup.getColor("bqmm_delete_button_background_color", Color.TRANSPARENT));
            // This drawable replaces the background colour set just above.
            deleteButton.setBackgroundDrawable(DrawableFactory.createDeleteButtonBackground());
            deleteButton.setGravity(Gravity.CENTER);
            deleteButton.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(65), DensityUtils.dip2px(35)));
            holder.deleteButton = deleteButton;
            layout.addView(deleteButton);
            root.addView(layout);

            TextView textView2 = new TextView(context);
            // The divider is one pixel tall, not one dp.
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, 1);
            params2.addRule(RelativeLayout.BELOW, cover.getId());
            textView2.setBackgroundColor(0xffbcbcbc);
            textView2.setLayoutParams(params2);
            holder.divider = textView2;
            root.addView(textView2);
            convertView = root;
            convertView.setTag(holder);
        } else {
            holder = (PackageItemHolder) convertView.getTag();
        }

        ImageLoader.load(holder.cover).setPlaceholderEmoji("bqmm_ui_image_bg").load((Object) emojiPackage.getCover());
        if (emojiPackage.getName() != null) {
            holder.nameView.setText(emojiPackage.getName());
        }

        // A new listener is set on every bind, so the captured index matches the row just bound.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (packages.size() == 0) {
                    return;
                }
                // The package is read again from the list at click time, using the bound index.
                final EmojiPackage ep = packages.get(index);
                // A tap that follows another too quickly, as judged by ToastHelper.isFastClick, is
                // dropped.
                if (ToastHelper.isFastClick()) {
                    return;
                }
                progressDialog.show();
                // File and database work runs off the UI thread; the list and dialog change only
                // once the handler runs.
                new Thread(new Runnable() {
                    public void run() {
                        // Cache folders are named by package guid under mmemoji_cache and
                        // bqmm_gif.
                        EmojiFileResolver.deleteCacheDir(context, "mmemoji_cache" + File.separator + ep.getGuid());
                        EmojiFileResolver.deleteCacheDir(context, "bqmm_gif" + File.separator + ep.getGuid());
                        DownloadStateStore.getInstance().reset(ep.getGuid());

                        // Quick emojis are removed only for packages with a guid that are flagged
                        // is_emoji. This must run before the emoji rows are deleted below, since
                        // it reads them from the store.
                        if (null != ep.getGuid() && ep.is_emoji()) {
                            removeQuickEmojis(packageStore.findEmojisByPackageId(ep.getGuid()));
                        }
                        packageStore.deleteEmojiPackageByGuid(ep.getGuid());
                        packageStore.deleteEmojisByPackageId(ep.getGuid());
                        DownloadStateStore.getInstance().clear(ep.getGuid());
                        // The package travels back in the message so the handler can remove that
                        // same object.
                        Message message = new Message();
                        message.what = 74599;
                        message.obj = ep;
                        handler.sendMessage(message);
                    }
                }).start();
                // The tracking event is sent as soon as the thread starts, not after the delete
                // finishes.
                BQMMEventParam p = new BQMMEventParam();
                p.setPackageId(ep.getGuid());
                EventTracker.trackEventWithParam(EventTracker.EventType.removePackageOnMyEmojisPage.toString(), p);
            }
        });

        holder.root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmojiPackageDetail.class);
                Bundle b = new Bundle();
                // Download state is set to "1" on the shared package object before it is
                // serialized into the intent.
                emojiPackage.setDownstate("1");
                b.putSerializable("EmojiPackages", emojiPackage);
                intent.putExtras(b);

                //  event
                BQMMEventParam p = new BQMMEventParam();
                p.setPackageId(emojiPackage.getGuid());
                EventTracker.trackEventWithParam(EventTracker.EventType.clickPackageItemOnEmojisPage.toString(), p);

                context.startActivity(intent);
            }
        });

        //底部 分割线
        if (index == packages.size()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Removes each of the package's emoji codes from BQMM's quick emoji map; codes not present in
     * the map are skipped.
     */
    private void removeQuickEmojis(List<Emoji> emojis) {
        for (Emoji emo : emojis) {
            if (BQMM.getInstance().getmQuickEmojis().get(emo.getEmoCode()) != null) {
                BQMM.getInstance().getmQuickEmojis().remove(emo.getEmoCode());
            }
        }
    }

    /**
     * Sends a local broadcast with action notification_package. Receivers find the removal in
     * packagechange_action, the guid in packagechange_content and the package itself in
     * packagechange_package.
     */
    private void broadcastPackageRemoved(String packageId, EmojiPackage emojiPackage) {
        Intent it = new Intent("notification_package");
        it.putExtra("notification_package", "1");
        it.putExtra("packagechange_action", "packagechange_action_remove");
        it.putExtra("packagechange_content", packageId);
        it.putExtra("packagechange_package", emojiPackage);
        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for the header and 1 for package rows, matching getViewTypeCount, so the list
        // never recycles a header as a package row or the reverse.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class PackageItemHolder {
        RelativeLayout root;
        TextView nameView;
        ImageView cover;
        Button deleteButton;
        TextView divider;
    }
}
