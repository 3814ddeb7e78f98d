package com.telrivan.skillbox.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.artifex.mupdflib.Helper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Local store of the user's shelf in "bc.sqlite": one table each for e-books, audio books and
 * videos, and for each an "isuse" table holding the ids the server listed in its latest shelf
 * response. Rows are read back either as a String[] in column order (index 0 is the row id) or
 * as maps keyed by column name. Also names the folders downloaded shelf items are kept in.
 */
public class MyDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bc.sqlite";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_BOOK = "book";
    private static final String TABLE_AUDIO_BOOK = "audiobook";
    private static final String TABLE_VDO = "vdo";
    private static final String TABLE_BOOK_ISUSE = "book_isuse";
    private static final String TABLE_AUDIO_BOOK_ISUSE = "audiobook_isuse";
    private static final String TABLE_VDO_ISUSE = "vdo_isuse";

    /**
     * Book columns after the id, in the order InsertDataBook takes them. The shelf screens read
     * rows by position: index 38 is "status" ("1" once downloaded) and 39 is "path", the folder
     * name under getBookDirectory().
     */
    private static final String[] BOOK_COLUMNS = {
            "type", "title", "author", "description", "cover_image", "is_license", "main_aid",
            "magazine_main_name", "welcome_msg", "user_aid", "shelf_created_date",
            "shelf_updated_date", "shelf_expiration_date", "copy_aid", "copy_cid", "copy_barcode",
            "copy_upload_path", "copy_file_upload", "copy_publish_date", "copy_publish_day",
            "copy_publish_month", "copy_publish_year", "copy_updated_date", "copy_updated_day",
            "copy_updated_month", "copy_updated_year", "parent_aid", "parent_publish_date",
            "parent_publish_day", "parent_publish_month", "parent_publish_year", "parent_updated_date",
            "parent_updated_day", "parent_updated_month", "parent_updated_year",
            "copy_digital_file_type", "extra", "status", "path", "product_type_aid", "product_id_cc",
            "transfer_from_cc"
    };

    /** Audio books keep the book layout without the last two columns, so 38 and 39 match. */
    private static final String[] AUDIO_BOOK_COLUMNS = Arrays.copyOf(BOOK_COLUMNS, BOOK_COLUMNS.length - 2);

    /** Video columns after the id: index 23 is "status" and 24 "path", under getVdoDirectory(). */
    private static final String[] VDO_COLUMNS = {
            "type", "title", "author", "description", "cover_image", "user_aid", "shelf_created_date",
            "shelf_updated_date", "shelf_expiration_date", "url", "link_youtube", "parent_aid",
            "parent_publish_date", "parent_publish_day", "parent_publish_month", "parent_publish_year",
            "parent_updated_date", "parent_updated_day", "parent_updated_month", "parent_updated_year",
            "extra", "product_type_aid", "status", "path"
    };

    /** Root of everything the shelf keeps on shared storage. */
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/.shelf";

    public MyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, TABLE_BOOK, BOOK_COLUMNS);
        createTable(db, TABLE_AUDIO_BOOK, AUDIO_BOOK_COLUMNS);
        createTable(db, TABLE_VDO, VDO_COLUMNS);
        createTable(db, TABLE_BOOK_ISUSE, new String[]{"copy_aid", "type"});
        createTable(db, TABLE_AUDIO_BOOK_ISUSE, new String[]{"copy_aid", "type"});
        createTable(db, TABLE_VDO_ISUSE, new String[]{"parent_aid", "type"});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{TABLE_BOOK, TABLE_AUDIO_BOOK, TABLE_VDO, TABLE_BOOK_ISUSE,
                TABLE_AUDIO_BOOK_ISUSE, TABLE_VDO_ISUSE}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    private static void createTable(SQLiteDatabase db, String table, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columns) {
            sql.append(", ").append(column).append(" TEXT");
        }
        db.execSQL(sql.append(")").toString());
    }

    // ---- folders

    /** Folder holding every downloaded book, as a path; it may not exist yet. */
    public static String getBookDirectoryAll() {
        return Helper.getBookDirectoryAll();
    }

    /** Folder holding the downloaded books, created when missing. */
    public static String getBookDirectory() {
        return makeDirectory(getBookDirectoryAll());
    }

    /**
     * Creates the folder of one book, getBookDirectory()/path, so that downloads can be written
     * to it, and returns getBookDirectory().
     */
    public static String getBookSaveDirectory(String path) {
        makeDirectory(getBookDirectory() + "/" + path);
        return getBookDirectory();
    }

    /** Folder holding every downloaded video, as a path; it may not exist yet. */
    public static String getVdoDirectoryAll() {
        return ROOT + "/videos";
    }

    /** Folder holding the downloaded videos, created when missing. */
    public static String getVdoDirectory() {
        return makeDirectory(getVdoDirectoryAll());
    }

    /** Folder the readable copies of stored books are written to before opening. */
    public static String getEncryptDirectory() {
        return makeDirectory(ROOT + "/open");
    }

    /** Folder the preview pages of a title are downloaded to. */
    public static String getPreviwewDirectory() {
        return makeDirectory(ROOT + "/previews");
    }

    private static String makeDirectory(String path) {
        new File(path).mkdirs();
        return path;
    }

    // ---- e-books

    public void InsertDataBook(
            String type, String title, String author, String description, String cover_image,
            String is_license, String main_aid, String magazine_main_name, String welcome_msg,
            String user_aid, String shelf_created_date, String shelf_updated_date,
            String shelf_expiration_date, String copy_aid, String copy_cid, String copy_barcode,
            String copy_upload_path, String copy_file_upload, String copy_publish_date,
            String copy_publish_day, String copy_publish_month, String copy_publish_year,
            String copy_updated_date, String copy_updated_day, String copy_updated_month,
            String copy_updated_year, String parent_aid, String parent_publish_date,
            String parent_publish_day, String parent_publish_month, String parent_publish_year,
            String parent_updated_date, String parent_updated_day, String parent_updated_month,
            String parent_updated_year, String copy_digital_file_type, String extra, String status,
            String path, String product_type_aid, String product_id_cc, String transfer_from_cc) {
        getWritableDatabase().insert(TABLE_BOOK, null, values(BOOK_COLUMNS,
                type, title, author, description, cover_image, is_license, main_aid,
                magazine_main_name, welcome_msg, user_aid, shelf_created_date, shelf_updated_date,
                shelf_expiration_date, copy_aid, copy_cid, copy_barcode, copy_upload_path,
                copy_file_upload, copy_publish_date, copy_publish_day, copy_publish_month,
                copy_publish_year, copy_updated_date, copy_updated_day, copy_updated_month,
                copy_updated_year, parent_aid, parent_publish_date, parent_publish_day,
                parent_publish_month, parent_publish_year, parent_updated_date, parent_updated_day,
                parent_updated_month, parent_updated_year, copy_digital_file_type, extra, status, path,
                product_type_aid, product_id_cc, transfer_from_cc));
    }

    /** The stored book with this copy_aid, or null. */
    public String[] SelectData(String copy_aid) {
        return selectRow(TABLE_BOOK, "copy_aid", copy_aid);
    }

    /** Every stored book, in the order of the given " ORDER BY ..." clause. */
    public ArrayList<HashMap<String, String>> SelectBookData(String order) {
        return selectRows(TABLE_BOOK, order);
    }

    /** Every stored book, to be checked against the isuse table. */
    public ArrayList<HashMap<String, String>> SelectBookDeleteData() {
        return selectRows(TABLE_BOOK, "");
    }

    /**
     * Sets the download status of the book or audio book with this copy_aid and returns the
     * number of rows changed.
     */
    public int UpdateData(String copy_aid, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        String[] args = {copy_aid};
        SQLiteDatabase db = getWritableDatabase();
        return db.update(TABLE_BOOK, values, "copy_aid = ?", args)
                + db.update(TABLE_AUDIO_BOOK, values, "copy_aid = ?", args);
    }

    public int DeleteData(String copy_aid) {
        return getWritableDatabase().delete(TABLE_BOOK, "copy_aid = ?", new String[]{copy_aid});
    }

    public void DeleteAll() {
        getWritableDatabase().delete(TABLE_BOOK, null, null);
    }

    public void InsertDataBookIsuse(String copy_aid, String type) {
        getWritableDatabase().insert(TABLE_BOOK_ISUSE, null, values(new String[]{"copy_aid", "type"}, copy_aid, type));
    }

    /** The isuse row with this copy_aid, or null when the server no longer lists it. */
    public String[] SelectAllDataIsuse(String copy_aid) {
        return selectRow(TABLE_BOOK_ISUSE, "copy_aid", copy_aid);
    }

    public void DeleteIsuse() {
        getWritableDatabase().delete(TABLE_BOOK_ISUSE, null, null);
    }

    // ---- audio books

    public void InsertDataAudioBook(
            String type, String title, String author, String description, String cover_image,
            String is_license, String main_aid, String magazine_main_name, String welcome_msg,
            String user_aid, String shelf_created_date, String shelf_updated_date,
            String shelf_expiration_date, String copy_aid, String copy_cid, String copy_barcode,
            String copy_upload_path, String copy_file_upload, String copy_publish_date,
            String copy_publish_day, String copy_publish_month, String copy_publish_year,
            String copy_updated_date, String copy_updated_day, String copy_updated_month,
            String copy_updated_year, String parent_aid, String parent_publish_date,
            String parent_publish_day, String parent_publish_month, String parent_publish_year,
            String parent_updated_date, String parent_updated_day, String parent_updated_month,
            String parent_updated_year, String copy_digital_file_type, String extra, String status,
            String path, String product_type_aid) {
        getWritableDatabase().insert(TABLE_AUDIO_BOOK, null, values(AUDIO_BOOK_COLUMNS,
                type, title, author, description, cover_image, is_license, main_aid,
                magazine_main_name, welcome_msg, user_aid, shelf_created_date, shelf_updated_date,
                shelf_expiration_date, copy_aid, copy_cid, copy_barcode, copy_upload_path,
                copy_file_upload, copy_publish_date, copy_publish_day, copy_publish_month,
                copy_publish_year, copy_updated_date, copy_updated_day, copy_updated_month,
                copy_updated_year, parent_aid, parent_publish_date, parent_publish_day,
                parent_publish_month, parent_publish_year, parent_updated_date, parent_updated_day,
                parent_updated_month, parent_updated_year, copy_digital_file_type, extra, status, path,
                product_type_aid));
    }

    /** The stored audio book with this copy_aid, or null. */
    public String[] SelectDataAudioBook(String copy_aid) {
        return selectRow(TABLE_AUDIO_BOOK, "copy_aid", copy_aid);
    }

    /** Every stored audio book, in the order of the given " ORDER BY ..." clause. */
    public ArrayList<HashMap<String, String>> SelectAudioBookData(String order) {
        return selectRows(TABLE_AUDIO_BOOK, order);
    }

    /** Every stored audio book, to be checked against the isuse table. */
    public ArrayList<HashMap<String, String>> SelectAudioBookDeleteData() {
        return selectRows(TABLE_AUDIO_BOOK, "");
    }

    public int DeleteDataAudioBook(String copy_aid) {
        return getWritableDatabase().delete(TABLE_AUDIO_BOOK, "copy_aid = ?", new String[]{copy_aid});
    }

    public void DeleteAllAudioBook() {
        getWritableDatabase().delete(TABLE_AUDIO_BOOK, null, null);
    }

    public void InsertDataAudioBookIsuse(String copy_aid, String type) {
        getWritableDatabase().insert(TABLE_AUDIO_BOOK_ISUSE, null, values(new String[]{"copy_aid", "type"}, copy_aid, type));
    }

    /** The audio book isuse row with this copy_aid, or null. */
    public String[] SelectAllDataIsuseAudioBook(String copy_aid) {
        return selectRow(TABLE_AUDIO_BOOK_ISUSE, "copy_aid", copy_aid);
    }

    public void DeleteAudioBookIsuse() {
        getWritableDatabase().delete(TABLE_AUDIO_BOOK_ISUSE, null, null);
    }

    // ---- videos

    public void InsertDataVdo(
            String type, String title, String author, String description, String cover_image,
            String user_aid, String shelf_created_date, String shelf_updated_date,
            String shelf_expiration_date, String url, String link_youtube, String parent_aid,
            String parent_publish_date, String parent_publish_day, String parent_publish_month,
            String parent_publish_year, String parent_updated_date, String parent_updated_day,
            String parent_updated_month, String parent_updated_year, String extra, String status,
            String path, String product_type_aid) {
        ContentValues values = values(Arrays.copyOf(VDO_COLUMNS, 20),
                type, title, author, description, cover_image, user_aid, shelf_created_date,
                shelf_updated_date, shelf_expiration_date, url, link_youtube, parent_aid,
                parent_publish_date, parent_publish_day, parent_publish_month, parent_publish_year,
                parent_updated_date, parent_updated_day, parent_updated_month, parent_updated_year);
        values.put("extra", extra);
        values.put("status", status);
        values.put("path", path);
        values.put("product_type_aid", product_type_aid);
        getWritableDatabase().insert(TABLE_VDO, null, values);
    }

    /** The stored video with this parent_aid, or null. */
    public String[] SelectDataVdo(String parent_aid) {
        return selectRow(TABLE_VDO, "parent_aid", parent_aid);
    }

    /** Every stored video, in the order of the given " ORDER BY ..." clause. */
    public ArrayList<HashMap<String, String>> SelectVdoData(String order) {
        return selectRows(TABLE_VDO, order);
    }

    /** Every stored video, to be checked against the isuse table. */
    public ArrayList<HashMap<String, String>> SelectVdoDeleteData() {
        return selectRows(TABLE_VDO, "");
    }

    public int DeleteDataVdo(String parent_aid) {
        return getWritableDatabase().delete(TABLE_VDO, "parent_aid = ?", new String[]{parent_aid});
    }

    public void DeleteAllVdo() {
        getWritableDatabase().delete(TABLE_VDO, null, null);
    }

    public void InsertDataVdoIsuse(String parent_aid, String type) {
        getWritableDatabase().insert(TABLE_VDO_ISUSE, null, values(new String[]{"parent_aid", "type"}, parent_aid, type));
    }

    /** The video isuse row with this parent_aid, or null. */
    public String[] SelectAllDataIsuseVdo(String parent_aid) {
        return selectRow(TABLE_VDO_ISUSE, "parent_aid", parent_aid);
    }

    public void DeleteIsuseVdo() {
        getWritableDatabase().delete(TABLE_VDO_ISUSE, null, null);
    }

    // ---- shared

    private static ContentValues values(String[] columns, String... values) {
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < columns.length; i++) {
            contentValues.put(columns[i], values[i]);
        }
        return contentValues;
    }

    /** The first row whose column equals value, all columns in table order, or null. */
    private String[] selectRow(String table, String column, String value) {
        Cursor cursor = getReadableDatabase().query(table, null, column + " = ?", new String[]{value},
                null, null, null);
        String[] row = null;
        if (cursor.moveToFirst()) {
            row = new String[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = cursor.getString(i);
            }
        }
        cursor.close();
        return row;
    }

    /** Every row of table, keyed by column name; order is an SQL " ORDER BY ..." clause or "". */
    private ArrayList<HashMap<String, String>> selectRows(String table, String order) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + table + order, null);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.add(row);
        }
        cursor.close();
        return rows;
    }
}
