/*
 * Binds community library entries into item_list_library1 rows of a RecyclerView hosted by
 * Documents2Fragment. Each row shows the author, date, read count, size, file-type icon and up to
 * three labels. setLibraries swaps the list and refreshes, createHolder inflates rows, and
 * Documents2ViewHolder.bind fills the views and stores the values the click handler needs. Tapping
 * the row's detail area is the only interaction, and it opens LibraryDetailActivity for the bound
 * entry.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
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
import com.brirono.widget.circleview.CircleImageView;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.user.User;
import com.brirono.xbs.eng.bean.zone.CommunityLibrary;
import com.brirono.xbs.eng.ui.activity.doc.LibraryDetailActivity;
import com.brirono.xbs.eng.ui.fragment.Documents2Fragment;

import java.util.List;

public class Documents2Adapter extends RecyclerView.Adapter {
    private Documents2Fragment fragment;
    /**
     * Stored by reference in setLibraries; null makes the list empty.
     */
    private List<CommunityLibrary> libraries;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds every holder through createHolder.
        bindHolder((Documents2ViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public Documents2Adapter(Documents2Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the list reference and rebinds every visible row.
     */
    public void setLibraries(List<CommunityLibrary> libraries) {
        this.libraries = libraries;
        notifyDataSetChanged();
    }

    public Documents2ViewHolder createHolder(ViewGroup parent, int viewType) {
        // parent supplies layout params, but the row is not attached here; RecyclerView adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_library1, parent, false);
        return new Documents2ViewHolder(view);
    }

    public void bindHolder(Documents2ViewHolder holder, int position) {
        holder.bind(libraries.get(position));
    }

    @Override
    public int getItemCount() {
        return libraries == null ? 0 : libraries.size();
    }

    /**
     * One row. It remembers the bound entry's id, title and author so its click handler can build
     * the detail intent.
     */
    public class Documents2ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private LinearLayout detailLayout;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView titleView;
        private TextView summaryView;
        private TextView readNumView;
        private TextView sizeView;
        private TextView label1View;
        private TextView label2View;
        private TextView label3View;
        private ImageView fileIconView;

        /**
         * Set in bind. libraryId, fileTitle, photoUrl and userName feed the detail intent.
         */
        private String libraryId;
        private String userId;
        private String fileTitle;
        private String userName;
        private String photoUrl;

        public Documents2ViewHolder(View itemView) {
            super(itemView);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.rl_detail);
            avatarView = (CircleImageView) itemView.findViewById(R.id.icon_user_logo);
            nameView = (TextView) itemView.findViewById(R.id.tv_engineer_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_create_time);
            titleView = (TextView) itemView.findViewById(R.id.tv_library_title);
            summaryView = (TextView) itemView.findViewById(R.id.tv_library_short);
            readNumView = (TextView) itemView.findViewById(R.id.tv_read_num);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
            label1View = (TextView) itemView.findViewById(R.id.tv_labels1);
            label2View = (TextView) itemView.findViewById(R.id.tv_labels2);
            label3View = (TextView) itemView.findViewById(R.id.tv_labels3);
            fileIconView = (ImageView) itemView.findViewById(R.id.icon_file);

            // Only the detail area is clickable; taps on the avatar or name do nothing here.
            detailLayout.setOnClickListener(this);
        }

        public void bind(CommunityLibrary library) {
            libraryId = library.getId();

            User user = library.getUser();
            // With no user, the author views and fields are left untouched and keep what the
            // previous bind on this recycled row set.
            if (user != null) {
                userId = user.getId();
                userName = user.getName();
                nameView.setText(userName);
                photoUrl = user.getPhoto();
                // The Glide request is tied to the fragment, and the placeholder shows while the
                // photo loads.
                Glide.with(fragment).load(photoUrl).centerCrop().dontAnimate().placeholder(R.drawable.ic_user_avatar)
                        .into(avatarView);
            }

            timeView.setText(TimeUtils.timeFormat(library.getCreateDate()));
            readNumView.setText(library.getReadNumber() + "人阅读");
            fileTitle = library.getFileTitle();
            titleView.setText(fileTitle);
            summaryView.setText(library.getFileSummary());
            long size = library.getSize();
            // A size of zero or less hides the text but keeps its space, because it uses
            // INVISIBLE.
            if (size > 0) {
                String fileSize = Formatter.formatFileSize(fragment.getActivity(), size);
                sizeView.setText(" - " + fileSize);
            } else {
                sizeView.setVisibility(View.INVISIBLE);
            }

            String fileUrl = library.getFileUrl();
            // The icon comes from the URL suffix, compared case-sensitively, and the first match
            // wins. "notes.txt" gives the text icon, and "scan.JPG" gives the common one.
            if (fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx")) {
                fileIconView.setImageResource(R.drawable.icon_small_word);
            } else if (fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx")) {
                fileIconView.setImageResource(R.drawable.icon_small_excel);
            } else if (fileUrl.endsWith(".pptx") || fileUrl.endsWith(".ppt")) {
                fileIconView.setImageResource(R.drawable.icon_small_ppt);
            } else if (fileUrl.endsWith(".pdf")) {
                fileIconView.setImageResource(R.drawable.icon_small_pdf);
            } else if (fileUrl.endsWith(".txt")) {
                fileIconView.setImageResource(R.drawable.icon_small_txt);
            } else {
                fileIconView.setImageResource(R.drawable.icon_small_common);
            }

            String label1 = library.getLabel1();
            String label2 = library.getLabel2();
            String label3 = library.getLabel3();
            // Null or empty labels are removed with GONE so the rest close up.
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
            int i = v.getId();
            // The extras come from the last bind of this row.
            if (i == R.id.rl_detail) {
                Intent intent = new Intent(fragment.getActivity(), LibraryDetailActivity.class);
                intent.putExtra("LIBRARY_ID", libraryId);
                intent.putExtra("FILE_TITLE", fileTitle);
                intent.putExtra("PHOTO", photoUrl);
                intent.putExtra("NAME", userName);
                fragment.startActivity(intent);

            }
        }
    }
}
