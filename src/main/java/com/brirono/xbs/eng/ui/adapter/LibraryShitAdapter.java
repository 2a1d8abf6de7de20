/*
 * Lists LibraryShit records in a RecyclerView, each row showing a time label plus either the
 * record's text content or, when the content is empty, an image that Glide loads from the record's
 * url. Tapping a row opens LibraryDetailActivity with the record's id, title and page. Tapping the
 * delete icon opens a confirmation dialog. On confirm, the adapter removes an entry from the list,
 * notifies the RecyclerView, deletes the matching row from the "library" table by id and shows the
 * empty view. Holders write the adapter-level selectedId and position on every bind, and the
 * dialog reads them when confirmed.
 */
package com.brirono.xbs.eng.ui.adapter;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.doc.LibraryShit;
import com.brirono.xbs.eng.db.LibraryDbHelper;
import com.brirono.xbs.eng.ui.activity.doc.LibraryDetailActivity;
import com.brirono.xbs.eng.ui.activity.doc.LibraryShitActivity;

import java.util.List;

public class LibraryShitAdapter extends RecyclerView.Adapter {

    private LibraryShitActivity activity;

    /**
     * The constructor stores the caller's list object directly, so removals made here change that
     * same list.
     */
    private List<LibraryShit> shits;

    private LibraryDbHelper databaseHelper;

    private TextView emptyView;

    // id and position of the most recently bound item, used by the delete dialog
    private String selectedId;

    /**
     * The position parameters of onBindViewHolder and bindItem shadow this field; only bindShit
     * writes it, through its index argument.
     */
    private int position;

    public LibraryShitAdapter(List<LibraryShit> shits, LibraryShitActivity activity, LibraryDbHelper databaseHelper, TextView emptyView) {
        this.shits = shits;
        this.activity = activity;
        this.databaseHelper = databaseHelper;
        this.emptyView = emptyView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LibraryShitHolder) holder, position);
    }

    public LibraryShitHolder createItemHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the view to the RecyclerView; the holder
        // sets its click listeners once, at creation.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_library_shit, parent, false);
        return new LibraryShitHolder(view);
    }

    public void bindItem(LibraryShitHolder holder, int position) {
        holder.bindShit(shits.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return shits == null ? 0 : shits.size();
    }

    public class LibraryShitHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView contentView;
        private ImageView iconView;
        private TextView timeView;
        private ImageView deleteIconView;
        private LinearLayout itemLayout;

        /**
         * These hold copies of the bound record's fields and are refreshed on each bind, so a
         * reused holder opens the detail screen for the record it currently shows.
         */
        private String shitId;
        private String shitTitle;
        private int pageNumber;

        public LibraryShitHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.tv_content);
            timeView = itemView.findViewById(R.id.tv_time);
            iconView = itemView.findViewById(R.id.icon_library);
            deleteIconView = itemView.findViewById(R.id.icon_delete);
            itemLayout = itemView.findViewById(R.id.ll_library);
            deleteIconView.setOnClickListener(this);
            itemLayout.setOnClickListener(this);
        }

        public void bindShit(LibraryShit shit, int index) {
            // A null entry returns before touching any view, so a reused holder keeps the previous
            // row's text, visibility and id.
            if (shit == null) {
                return;
            }
            position = index;
            shitId = shit.getId();
            selectedId = shitId;
            shitTitle = shit.getTitle();
            pageNumber = shit.getPage();
            String content = shit.getContent();
            timeView.setText(shit.getTime());
            String url = shit.getUrl();
            // Both branches set both visibilities because holders are reused. For example, a
            // holder that showed content "abc" gets its icon shown again when it later binds a
            // record with empty or null content.
            if (!TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                contentView.setText(content);
            } else {
                contentView.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(url).into(iconView);
            }
        }

        @Override
        public void onClick(View v) {
            // The delete icon and the row layout share this one listener, told apart by view id.
            switch (v.getId()) {
                case R.id.icon_delete:
                    showDeleteTagDialog();
                    break;
                case R.id.ll_library:
                    Intent detailIntent = new Intent(activity, LibraryDetailActivity.class);
                    detailIntent.putExtra("LIBRARY_ID", shitId);
                    detailIntent.putExtra("FILE_TITLE", shitTitle);
                    detailIntent.putExtra("FILE_PAGE", pageNumber);
                    activity.startActivity(detailIntent);
                    break;
            }
        }
    }

    private void showDeleteTagDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Translucent_NoTitle).create();
        // The dialog is shown before its window content is replaced, so the findViewById calls
        // below look inside view_dialog2.
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.view_dialog2);
        TextView contentView = dialog.findViewById(R.id.tv_content);
        contentView.setText("是否要删除标签?");
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The item is removed from the list before notifyItemRemoved, so getItemCount
                // already reflects the removal when the RecyclerView updates. The database delete
                // then binds selectedId as the whereClause argument.
                shits.remove(position);
                notifyItemRemoved(position);
                databaseHelper.getWritableDatabase().delete("library", "id=?", new String[]{selectedId});
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

}
