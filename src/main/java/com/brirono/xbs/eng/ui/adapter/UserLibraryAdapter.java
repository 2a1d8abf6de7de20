/*
 * Shows one user's shared library files in a RecyclerView. Each row shows the uploader's avatar
 * and name, the creation time, the read count, title, summary and size, up to three labels, and an
 * icon chosen from the file URL's extension. Tapping the row body opens LibraryDetailActivity with
 * the library and uploader details. Tapping delete first requires a login, then asks for
 * confirmation and sends a delete request through the hosting UserZoneDetailActivity. On success
 * it removes the entry at the holder's bound position and redraws the list.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.common.TimeUtils;
import com.brirono.common.https.BaseResp;
import com.brirono.common.https.BeanRequest;
import com.brirono.common.https.HttpListener;
import com.brirono.common.https.HttpsContext;
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLibrary;
import com.brirono.xbs.eng.ui.activity.doc.LibraryDetailActivity;
import com.brirono.xbs.eng.ui.activity.zone.UserZoneDetailActivity;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.List;

public class UserLibraryAdapter extends RecyclerView.Adapter {

    private UserZoneDetailActivity activity;

    /**
     * May be null, which shows no rows. Deletes remove entries from the list object last passed
     * in, so the caller's reference sees the removal too.
     */
    private List<CommunityLibrary> libraries;

    public UserLibraryAdapter(UserZoneDetailActivity activity, List<CommunityLibrary> libraries) {
        this.activity = activity;
        this.libraries = libraries;
    }

    public void setLibraries(List<CommunityLibrary> libraries) {
        this.libraries = libraries;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LibraryHolder) holder, position);
    }

    /**
     * Inflated with attachToRoot false, so RecyclerView attaches the row itself while the parent's
     * layout params still apply.
     */
    public LibraryHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_library2, parent, false);
        return new LibraryHolder(view);
    }

    public void bindItem(LibraryHolder holder, int position) {
        holder.bindLibrary(libraries.get(position), position);
    }

    @Override
    public int getItemCount() {
        return libraries == null ? 0 : libraries.size();
    }

    public class LibraryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout detailLayout;

        private CircleImageView userLogoView;
        private TextView engineerNameView;
        private TextView createTimeView;
        private TextView titleView;
        private TextView shortView;
        private TextView readNumView;
        private TextView fileSizeView;
        private TextView label1View;
        private TextView label2View;
        private TextView label3View;
        private ImageView fileIconView;
        private TextView deleteButton;

        private String userId;
        private String libraryId;
        private String userName;
        private String fileTitle;
        private String photo;
        /**
         * The adapter position at bind time; deleteLibrary removes by this index.
         */
        private int position;

        public LibraryHolder(View itemView) {
            super(itemView);
            detailLayout = itemView.findViewById(R.id.rl_detail);
            userLogoView = itemView.findViewById(R.id.icon_user_logo);
            engineerNameView = itemView.findViewById(R.id.tv_engineer_name);
            createTimeView = itemView.findViewById(R.id.tv_create_time);
            titleView = itemView.findViewById(R.id.tv_library_title);
            shortView = itemView.findViewById(R.id.tv_library_short);
            readNumView = itemView.findViewById(R.id.tv_read_num);
            fileSizeView = itemView.findViewById(R.id.tv_file_size);
            label1View = itemView.findViewById(R.id.tv_labels1);
            label2View = itemView.findViewById(R.id.tv_labels2);
            label3View = itemView.findViewById(R.id.tv_labels3);
            fileIconView = itemView.findViewById(R.id.icon_file);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            userLogoView.setOnClickListener(this);
            detailLayout.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
        }

        public void bindLibrary(CommunityLibrary library, int index) {
            position = index;
            libraryId = library.getId();
            User user = library.getUser();
            // Without a user, the avatar and name views are left untouched.
            if (user != null) {
                userId = user.getId();
                userName = user.getName();
                engineerNameView.setText(userName);
                photo = user.getPhoto();
                // The placeholder avatar shows while the photo loads.
                Glide.with(activity).load(photo).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar).into(userLogoView);
            }
            createTimeView.setText(TimeUtils.timeFormat(library.getCreateDate()));
            // The count is concatenated with a suffix, so a readNumber of 12 shows as "12人阅读".
            readNumView.setText(library.getReadNumber() + "人阅读");
            fileTitle = library.getFileTitle();
            titleView.setText(fileTitle);
            shortView.setText(library.getFileSummary());
            long size = library.getSize();
            // Positive byte counts become a unit string such as kB or MB and are prefixed with a
            // dash separator. Zero or negative sizes make the view INVISIBLE, so it keeps its
            // space in the row.
            if (size > 0) {
                String formatSize = Formatter.formatFileSize(activity, size);
                fileSizeView.setText(" - " + formatSize);
            } else {
                fileSizeView.setVisibility(View.INVISIBLE);
            }
            String url = library.getFileUrl();
            // The checks run in order on the raw URL and are case-sensitive, so "a.DOCX" falls
            // through to the common icon. url must not be null here.
            if (url.endsWith(".doc") || url.endsWith(".docx")) {
                fileIconView.setImageResource(R.drawable.icon_small_word);
            } else if (url.endsWith(".xls") || url.endsWith(".xlsx")) {
                fileIconView.setImageResource(R.drawable.icon_small_excel);
            } else if (url.endsWith(".pptx") || url.endsWith(".ppt")) {
                fileIconView.setImageResource(R.drawable.icon_small_ppt);
            } else if (url.endsWith(".pdf")) {
                fileIconView.setImageResource(R.drawable.icon_small_pdf);
            } else if (url.endsWith(".txt")) {
                fileIconView.setImageResource(R.drawable.icon_small_txt);
            } else {
                fileIconView.setImageResource(R.drawable.icon_small_common);
            }
            String label1 = library.getLabel1();
            String label2 = library.getLabel2();
            String label3 = library.getLabel3();
            // Each label view is hidden when its text is null or empty and shown otherwise, so a
            // recycled row never keeps a stale label.
            if (!TextUtils.isEmpty(label1)) {
                label1View.setVisibility(View.VISIBLE);
                label1View.setText(label1);
            } else {
                label1View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label2)) {
                label2View.setVisibility(View.VISIBLE);
                label2View.setText(label2);
            } else {
                label2View.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(label3)) {
                label3View.setVisibility(View.VISIBLE);
                label3View.setText(label3);
            } else {
                label3View.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_detail:
                    Intent detailIntent = new Intent(activity, LibraryDetailActivity.class);
                    detailIntent.putExtra("LIBRARY_ID", libraryId);
                    detailIntent.putExtra("FILE_TITLE", fileTitle);
                    detailIntent.putExtra("PHOTO", photo);
                    detailIntent.putExtra("NAME", userName);
                    // IS_SHOW is passed as the string "1", not as a boolean.
                    detailIntent.putExtra("IS_SHOW", "1");
                    activity.startActivity(detailIntent);
                    break;
                case R.id.btn_delete:
                    // Deleting needs a logged-in session. Without one, the activity's login dialog
                    // appears and no confirmation is shown.
                    if (!HttpsContext.isLogin) {
                        activity.showLoginDialog();
                        return;
                    }
                    showDeleteDialog();
                    break;
            }
        }

        private void showDeleteDialog() {
            final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle).create();
            // The content view is set after show() because AlertDialog installs its own layout
            // when it is first shown, which would replace a content view set earlier.
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setContentView(R.layout.view_dialog2);
            TextView contentView = dialog.findViewById(R.id.tv_content);
            contentView.setText("是否要删除");
            dialog.findViewById(R.id.tv_cancel).setOnClickListener((view) -> {
                dialog.dismiss();
            });
            // Confirming closes the dialog before the request starts; cancelling only closes it.
            dialog.findViewById(R.id.tv_sure).setOnClickListener((view) -> {
                dialog.dismiss();
                deleteLibrary();
            });
        }

        private void deleteLibrary() {
            // The delete is a GET request with the library id as the last path segment.
            BeanRequest request = new BeanRequest<>("/a/u/communityLogin/deleteCommunityLibrary/" + libraryId, RequestMethod.GET, Void.class);
            activity.sendRequest(request, new HttpListener() {
                @Override
                public void onSucceed(Object response) {
                    onDeleteSuccess((BaseResp) response);
                }

                public void onDeleteSuccess(BaseResp<Void> response) {
                    // notifyDataSetChanged, rather than notifyItemRemoved, makes every visible
                    // holder rebind. Each holder's stored position then matches the shortened list
                    // again before the next delete uses it.
                    libraries.remove(position);
                    notifyDataSetChanged();
                }
            });
        }

    }

}
