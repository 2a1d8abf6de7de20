/*
 * Persists and queries emoji, emoji-package, image-record and event rows through one shared
 * DbHelper, building each filter as a raw SQL where string. A single lazily created instance holds
 * the helper, which is taken from the BQMM application context on the first getInstance call.
 * Emojis and packages are saved by first looking up rows with the same guid and updating them
 * instead of inserting, while image records are replaced by urlHash. The static initDatabase
 * registers schema version 3 with an upgrade listener. Its helpers first make sure the table
 * exists, then add a column only if the stored CREATE statement does not already mention it.
 */
package com.ixdetec.bqmmplugin.rc.bqmmsdk.sdk;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixdetec.bqmmplugin.rc.baseframe.db.DbHelper;
import com.ixdetec.bqmmplugin.rc.baseframe.db.SqlBuilder;
import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableInfo;
import com.ixdetec.bqmmplugin.rc.baseframe.db.table.TableNameUtils;
import com.ixdetec.bqmmplugin.rc.baseframe.utils.StringUtils;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmplugin.rc.bqmmsdk.bean.ImageRecord;
import com.ixdetec.bqmmplugin.rc.sop.api.models.open.forms.BQMMEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 表情数据库操作类，使用DbHelper
 * @see DbHelper
 */
public class EmojiDao {
    /**
     * 数据库操作工具
     */
    private DbHelper dbHelper;

    /**
     * 单例模式
     */
    private EmojiDao() {
        // The helper is fetched once here, and BQMM.getInstance() must be able to supply an
        // application context when the first instance is built.
        dbHelper = DbHelper.getInstance(BQMM.getInstance()
                .getApplicationContext());}
    private static EmojiDao instance;
    /**
     * Synchronized so that concurrent first calls create only one EmojiDao; every later call
     * returns the cached instance.
     */
    public static synchronized EmojiDao getInstance() {
        if(instance==null) {
            instance= new EmojiDao();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * 根据图片的URL查询图像数据记录
     *
     * @param urlHash URL的hash
     * @return 图片记录列表
     */
    public List<ImageRecord> listImageRecordsByUrlHash(int urlHash) {
        // Several rows can share one hash, so this returns a list; saveImageRecord is what reduces
        // them to the newly saved record.
        return this.dbHelper.findAllByWhere(ImageRecord.class, "urlHash=" + urlHash);
    }

    /**
     * 根据缓存的标识查询图片数据记录
     *
     * @return 图片记录列表
     */
    public List<ImageRecord> listCachedImageRecords() {
        // Selects only the records whose stance column holds the literal value CACHE.
        return this.dbHelper.findAllByWhere(ImageRecord.class, "stance='CACHE'");
    }

    /**
     * 删除对象数据库记录
     *
     * @param objs 将要删除的对象
     */
    public void deleteObjects(List<?> objs) {
        // Issues one delete call per element with no batching, and an empty list does nothing.
        for (Object o : objs) {
            this.dbHelper.delete(o);
        }
    }

    /**
     * 查询不属于任何已保存EmojiPackage的表情
     *
     * @return 表情列表，没有表情包时为null
     */
    public List<Emoji> listEmojisOutsidePackages() {
        // 查询所有Package
        List<EmojiPackage> packages = this.dbHelper.findAll(EmojiPackage.class);
        // With no packages at all the method returns null rather than every emoji, so callers must
        // handle null.
        if (packages == null || packages.size() == 0) {
            return null;
        }
        // 所有PackageGuid的集合
        Set<String> packageGuids = new HashSet<String>();
        // The set drops duplicate guids, so each one appears only once in the NOT IN list.
        for (EmojiPackage ep : packages) {
            packageGuids.add(ep.getGuid());
        }
        // 将packageId不在所有PackageGuid的集合内的数据查询
        String ids[] = packageGuids.toArray(new String[packageGuids.size()]);
        // For guids A and B the clause becomes packageId not in ('A','B'). SQL NOT IN never
        // matches a NULL packageId, so emojis without a package id are not returned.
        return this.dbHelper.findAllByWhere(Emoji.class, "packageId not in ('" + TextUtils.join("','", ids) + "')");
    }

    /**
     * 保存图片数据信息记录
     *
     * @param record 图片记录
     */
    public void saveImageRecord(ImageRecord record) {
        // Every existing row with the same urlHash is handed to delete, with this record carrying
        // that row's id, before the new record is saved.
        List<ImageRecord> list = this.dbHelper.findAllByWhere(ImageRecord.class,
                "urlHash=" + record.getUrlHash());
        if (list != null && list.size() > 0) {
            for (ImageRecord r : list) {
                // Copying the old id onto the incoming record lets it stand in for that row in
                // delete. After the loop it still carries the last matched id when save runs.
                record.setId(r.getId());
                this.dbHelper.delete(record);
            }
        }
        this.dbHelper.save(record);
    }

    /**
     * 保存表情信息
     *
     * @param emoji 需要保存的表情信息
     */
    public void saveEmoji(Emoji emoji) {
        // Matching by guid makes repeated saves of the same emoji update rows in place instead of
        // adding new ones.
        String guidSql = "guid='" + StringUtils.replaceSinglemark(emoji.getGuid()) + "'";
        List<Emoji> list = this.dbHelper.findAllByWhere(Emoji.class, guidSql);
        if (list != null && list.size() > 0) {
            // If several rows share the guid, each one is overwritten with the same data by giving
            // the emoji each row's id in turn.
            for (int i = 0; i < list.size(); i++) {
                emoji.setId(list.get(i).getId());
                this.dbHelper.update(emoji);
            }
        } else {
            this.dbHelper.save(emoji);
        }
    }

    /**
     * 查询全部表情信息
     *
     * @return 表情数据
     */
    public List<Emoji> listAllEmojis() {
        return this.dbHelper.findAll(Emoji.class);
    }

    /**
     * 通过表情标识isEmoji = 1来查询表情
     *
     * @return 表情数据
     */
    public List<Emoji> listEmojiOnly() {
        // isEmoji is 1 for rows whose isDefaultEmoji was '0' when addEmojiPackageColumns ran its
        // update.
        return this.dbHelper.findAllByWhere(Emoji.class, "isEmoji = 1");
    }

    /**
     * 根据表情代码查询表情数据
     *
     * @param code 表情代码
     * @return 表情数据
     */
    public List<Emoji> findEmojisByCode(String code) {
        // A null or empty code returns an empty list without querying, which lets
        // findFirstEmojisForGuids call size() on the result.
        if (TextUtils.isEmpty(code))
            return new ArrayList<Emoji>();
        String emoCodeSql = "emoCode='" + StringUtils.replaceSinglemark(code) + "'";
        return this.dbHelper.findAllByWhere(Emoji.class, emoCodeSql);
    }

    /**
     * 根据表情Guid查询表情数据
     *
     * @param guid 表情Guid
     * @return 表情数据
     */
    public List<Emoji> findEmojisByGuid(String guid) {
        return this.dbHelper.findAllByWhere(Emoji.class, "guid='" + StringUtils.replaceSinglemark(guid)
                + "'");
    }

    /**
     * 根据表情URL查询表情数据
     *
     * @param imageUrl 表情URL
     * @return 表情数据
     */
    public List<Emoji> findEmojisByImage(String imageUrl) {
        String imageSql = "'" + StringUtils.replaceSinglemark(imageUrl) + "'";
        // One quoted value is reused for both columns, so a URL that equals either mainImage or
        // thumbail returns the emoji.
        return this.dbHelper.findAllByWhere(Emoji.class, "mainImage=" + imageSql + " or " +
                "thumbail=" + imageSql);
    }

    /**
     * 根据表情包ID查询表情数据
     *
     * @param packageId 表情包ID
     * @return 表情数据
     */
    public List<Emoji> findEmojisByPackageId(String packageId) {
        // Exact match on packageId, the same key that deleteEmojisByPackageId deletes by.
        return this.dbHelper.findAllByWhere(Emoji.class, "packageId='" + StringUtils.replaceSinglemark(packageId) + "'");
    }

    /**
     * 根据表情文字查询isEmoji = 0且有图片路径的表情数据
     *
     * @param text 表情文字
     * @return 前3条表情列表
     */
    public List<Emoji> searchEmojisByText(String text) {
        // COLLATE NOCASE makes the text match ignore case for ASCII letters. Rows with no image
        // path, or with isEmoji other than 0, are excluded, and at most the three highest ids come
        // back, largest first.
        String emoTextSql = "emoText='" + StringUtils.replaceSinglemark(text)
                + "' COLLATE NOCASE  AND pathofImage is not null AND isEmoji = 0 order by " +
                "id DESC limit 3";
        return this.dbHelper.findAllByWhere(Emoji.class, emoTextSql);
    }

    /**
     * 删除包ID下的表情数据
     *
     * @param packageId 包ID
     */
    public void deleteEmojisByPackageId(String packageId) {
        // Removes all emojis of the package with one where-based delete. The package row itself
        // stays until deleteEmojiPackageByGuid is called.
        this.dbHelper.deleteByWhere(Emoji.class, "packageId='" +
                StringUtils.replaceSinglemark(packageId) + "'");
    }

    /**
     * 查询每个表情代码对应的第一个表情
     *
     * @param strings 表情代码列表
     * @return 表情列表，代码列表为空时为null
     */
    public List<Emoji> findFirstEmojisForGuids(List<String> strings) {
        // Empty input returns null, not an empty list. Each string is looked up as an emoCode
        // through findEmojisByCode, not as a guid.
        if (strings.size() <= 0) return null;
        List<Emoji> list = new ArrayList<Emoji>();
        for (int i = 0; i < strings.size(); i++) {
            List<Emoji> indexs = findEmojisByCode(strings.get(i));
            // Codes with no match are skipped, so the result can be shorter than the input. For
            // codes x and y where only y matches, the result holds only y's first emoji.
            if (indexs.size() > 0 && indexs.get(0) != null) {
                list.add(indexs.get(0));
            }
        }
        return list;
    }

    /**
     * 保存表情包数据
     *
     * @param emojiPackage 表情包数据
     */
    public void saveEmojiPackage(EmojiPackage emojiPackage) {
        String guidSql = "guid='" + StringUtils.replaceSinglemark(emojiPackage.getGuid()) + "'";
        List<EmojiPackage> list = this.dbHelper.findAllByWhere(EmojiPackage.class, guidSql);
        if (list != null && list.size() > 0) {
            // Unlike saveEmoji, only the first matching row receives the update when several rows
            // share the guid.
            emojiPackage.setId(list.get(0).getId());
            this.dbHelper.update(emojiPackage);
        } else {
            this.dbHelper.save(emojiPackage);
        }
    }

    /**
     * 查询所有表情包
     *
     * @return 所有表情包信息
     */
    public List<EmojiPackage> listEmojiPackages() {
        return this.dbHelper.findAll(EmojiPackage.class);
    }

    /**
     * 通过Guid查询表情包数据
     *
     * @param guid 表情包Guid
     * @return 表情包数据
     */
    public List<EmojiPackage> findEmojiPackagesByGuid(String guid) {
        return this.dbHelper.findAllByWhere(EmojiPackage.class,
                "guid='" + StringUtils.replaceSinglemark(guid) + "'");
    }

    /**
     * 根据包id删除Package
     *
     * @param guid 包id
     */
    public void deleteEmojiPackageByGuid(String guid) {
        this.dbHelper.deleteByWhere(EmojiPackage.class,
                "guid='" + StringUtils.replaceSinglemark(guid) + "'");
    }

    /**
     * 以数据库版本3初始化DbHelper，并处理旧版本的升级
     *
     * @see DbHelper
     */
    public static void initDatabase(Context context) {
        // Schema version 3. The listener handles only the upgrades 1 to 2, 1 to 3 and 2 to 3, and
        // any other pair of versions leaves the schema untouched.
        DbHelper.init(context, 3, new DbHelper.UpgradeListener() {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                if (1 == oldVersion) {
                    switch (newVersion) {
                        case 2:
                            addEmojiPackageColumns(db);
                            break;
                        // Going from 1 straight to 3 runs both steps in order, which gives the
                        // same result as upgrading 1 to 2 and then 2 to 3.
                        case 3:
                            addEmojiPackageColumns(db);
                            addPreloadColumn(db);
                            break;
                    }
                } else if (2 == oldVersion) {
                    if (3 == newVersion) {
                        addPreloadColumn(db);
                    }
                }
            }
        });
    }

    private static void addEmojiPackageColumns(SQLiteDatabase db) {
        // The added columns have no declared type, which SQLite accepts.
        String tab_typeSql = "ALTER TABLE " + TableNameUtils.getTableName(EmojiPackage.class)
                + " ADD COLUMN tab_type";
        String promotionSql = "ALTER TABLE " + TableNameUtils.getTableName(EmojiPackage.class)
                + " ADD COLUMN promotion";
        String is_emojiSql = "ALTER TABLE " + TableNameUtils.getTableName(EmojiPackage.class)
                + " ADD COLUMN is_emoji";
        String recommend_picSql = "ALTER TABLE " + TableNameUtils.getTableName(EmojiPackage.class)
                + " ADD COLUMN recommend_pic";
        // Each ALTER is skipped when the column already appears, so rerunning the migration on an
        // upgraded table does not fail with a duplicate-column error.
        if (!hasColumn(db, "tab_type", EmojiPackage.class)) {
            db.execSQL(tab_typeSql);
        }
        if (!hasColumn(db, "promotion", EmojiPackage.class)) {
            db.execSQL(promotionSql);
        }
        if (!hasColumn(db, "is_emoji", EmojiPackage.class)) {
            db.execSQL(is_emojiSql);
        }
        if (!hasColumn(db, "recommend_pic", EmojiPackage.class)) {
            db.execSQL(recommend_picSql);
        }

        String isEmojiSql = "ALTER TABLE " + TableNameUtils.getTableName(Emoji.class)
                + " ADD COLUMN isEmoji";
        if (!hasColumn(db, "isEmoji", Emoji.class)) {
            db.execSQL(isEmojiSql);
        }

        // is_emoji is set to the inverse of isDefaultPackage: '1' gives 0 and '0' gives 1. Rows
        // with any other value keep their old is_emoji, which is NULL for a freshly added column.
        String packageSql2 = "UPDATE " + TableNameUtils.getTableName(EmojiPackage.class)
                + " SET is_emoji= 0 WHERE isDefaultPackage = '1'";
        String packageSql1 = "UPDATE " + TableNameUtils.getTableName(EmojiPackage.class)
                + " SET is_emoji= 1 WHERE isDefaultPackage = '0'";
        db.execSQL(packageSql2);
        db.execSQL(packageSql1);

        // The same inversion is applied to emojis, filling isEmoji from isDefaultEmoji.
        String emojiSql2 = "UPDATE " + TableNameUtils.getTableName(Emoji.class)
                + " SET isEmoji= 0 WHERE isDefaultEmoji = '1'";
        String emojiSql1 = "UPDATE " + TableNameUtils.getTableName(Emoji.class)
                + " SET isEmoji= 1 WHERE isDefaultEmoji = '0'";
        db.execSQL(emojiSql2);
        db.execSQL(emojiSql1);
    }

    private static void addPreloadColumn(SQLiteDatabase db) {
        String sql = "ALTER TABLE " + TableNameUtils.getTableName(EmojiPackage.class)
                + " ADD COLUMN preload";
        if (!hasColumn(db, "preload", EmojiPackage.class)) {
            db.execSQL(sql);
        }
    }

    private static boolean hasColumn(SQLiteDatabase db, String column, Class<?> clazz) {
        // The table is created first if it is missing, so sqlite_master has a CREATE statement to
        // read for it.
        ensureTable(clazz, db);
        String sql = String
                .format("select sql from sqlite_master where type = 'table' and name = '%s'",
                        TableNameUtils.getTableName(clazz));
        String tableCreateSql = null;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                tableCreateSql = cursor.getString(cursor.getColumnIndex("sql"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // This is a plain substring test on the CREATE text, so a column counts as present when
        // its name appears anywhere in that statement, including inside a longer column name.
        return tableCreateSql != null && tableCreateSql.contains(column);
    }

    private static void ensureTable(Class<?> clazz, SQLiteDatabase db) {
        TableInfo table = TableInfo.get(clazz);
        if (tableExists(table, db)) {
            return;
        }
        // When no table of that name is found, the CREATE statement is built from the class
        // definition through SqlBuilder.
        db.execSQL(SqlBuilder.getCreateTableSql(clazz));
    }

    private static boolean tableExists(TableInfo table, SQLiteDatabase db) {
        // TableInfo caches a positive result, so once a table has been seen, later calls for that
        // class skip the sqlite_master query.
        if (table.isCheckDatabase()) {
            return true;
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(
                    "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"
                            + table.getTableName() + "' ", null);
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    table.setCheckDatabase(true);
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed query is logged and reported as a missing table, which makes ensureTable
            // attempt to create it.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    // save events
    public void saveEvent(BQMMEvent event) {
      dbHelper.save(event);
    }

    public void saveEvents(List<BQMMEvent> events) {
        // The whole list is passed to a single DbHelper save call.
        dbHelper.save(events);
    }

    public List<BQMMEvent> popEvents(int limit) {
        // Rows are read before the delete, so the returned list still holds them. Both calls take
        // the same limit, and this method opens no transaction around them.
        List<BQMMEvent> list = dbHelper.findByLimit(BQMMEvent.class, limit);
        dbHelper.deleteByLimit(BQMMEvent.class, limit);
        return list;
    }

    public long countEvents() {
        return dbHelper.count(BQMMEvent.class);
    }
}
