/*
 * Shows, as a vertical list, the rows of the local "library" table in LibraryShit.db whose id
 * equals the "LibraryId" extra. onCreate sets up the views and the database helper before
 * loadShits runs, because the query needs the helper and the result needs the RecyclerView. The
 * loaded list, the helper and the empty-state text are all handed to LibraryShitAdapter.
 */
package com.brirono.xbs.eng.ui.activity.doc;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brirono.xbs.eng.R;
import com.brirono.xbs.eng.bean.doc.LibraryShit;
import com.brirono.xbs.eng.db.LibraryDbHelper;
import com.brirono.xbs.eng.ui.adapter.LibraryShitAdapter;
import com.brirono.xbs.eng.ui.activity.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LibraryShitActivity extends AppBaseActivity implements View.OnClickListener {

    private List<LibraryShit> shitList;
    private LibraryDbHelper dbHelper;
    private LibraryShitAdapter shitAdapter;
    private RecyclerView shitRecycler;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_shit);
        initViews();
        loadShits();
    }

    private void initViews() {
        // Opens the helper for LibraryShit.db at schema version 1.
        dbHelper = new LibraryDbHelper(this, "LibraryShit.db", null, 1);

        emptyView = (TextView) findViewById(R.id.tv_shit);
        shitList = new ArrayList<>();
        shitRecycler = (RecyclerView) findViewById(R.id.rv_shit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        shitRecycler.setLayoutManager(layoutManager);
        findViewById(R.id.icon_library_back).setOnClickListener(this);
    }

    private void loadShits() {
        String id = getIntent().getStringExtra("LibraryId");
        // Selects six columns of every row whose id matches the extra. The id is bound as a
        // selection argument rather than spliced into the SQL.
        Cursor cursor = dbHelper.getWritableDatabase().query("library",
                new String[]{"id", "title", "content", "time", "pages", "url"},
                "id=?", new String[]{id}, null, null, null);
        // moveToFirst returns false for an empty result, so the do-while only runs when at least
        // one row matched. Each row becomes one LibraryShit, in cursor order.
        if (cursor.moveToFirst()) {
            do {
                String id1 = cursor.getString(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String url = cursor.getString(cursor.getColumnIndex("url"));
                int pages = cursor.getInt(cursor.getColumnIndex("pages"));
                LibraryShit libraryShit = new LibraryShit(id1, title, content, time, pages, url);
                shitList.add(libraryShit);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the adapter is built, because every value needed has already
        // been copied into shitList.
        cursor.close();
        // The empty-state text and the list are never shown together: zero rows shows the text,
        // and one or more rows shows the list.
        if (shitList.size() > 0) {
            emptyView.setVisibility(View.GONE);
            shitRecycler.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            shitRecycler.setVisibility(View.GONE);
        }
        shitAdapter = new LibraryShitAdapter(shitList, this, dbHelper, emptyView);
        shitRecycler.setAdapter(shitAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_library_back:
                finish();
                break;
        }
    }
}
