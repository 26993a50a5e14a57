/*
 * Keeps a local SQLite database with three tables: a cart of part numbers (MPN) and quantities, a
 * stored login, and a fingerprint-enable flag. The constructor passes the file name and version to
 * SQLiteOpenHelper, which calls onCreate the first time the database is opened and onUpgrade when
 * DATABASE_VERSION rises. Cart methods add, update and delete rows by id, look rows up
 * case-insensitively by MPN, count or remove rows whose MPN or QTY is an empty string, and report
 * the highest id. Single-row reads and all updates of the credential and fingerprint tables target
 * id 1, so nothing is found or changed there until a first row has been inserted.
 */
package com.veltetec.bpssupplygroup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SqliteHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which drops all three tables and their
     * rows before rebuilding them.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ItemsManagerpurvis.db";
    /**
     * Table and column names are written into the database file when it is first created; renaming
     * one without raising DATABASE_VERSION leaves installed copies querying a name that onCreate
     * never built.
     */
    private static final String TABLE_CART = "CART";
    private static final String TABLE_CREDENTIALS = "CREDIENTIALS";
    private static final String TABLE_FINGERPRINT_ENABLE = "FPAUTHENTICATIONSETTINGS";


    // Fingerprint Enable table
    private static final String KEY_ID = "id";
    /**
     * Flag stored as TEXT; the code writes "0" to disable it, and getfpvalue returns "0" when
     * nothing can be read.
     */
    private static final String Enable = "FPENABLE";
    // CART Table Columns
    private static final String KEY_MPN = "MPN";
    /**
     * Quantity is kept as TEXT, and an empty string here marks a cart row as incomplete for the
     * empty-item queries.
     */
    private static final String KEY_QTY = "QTY";

    // Credential table

    private static final String user_name= "username";
    private static final String pass_word = "password";

    static File dir = new File( Environment.getExternalStorageDirectory() + "Test/");
    public SqliteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // AUTOINCREMENT keeps SQLite from reusing an id after a delete, and the id-1 lookups rely
        // on the first row inserted into a fresh table getting id 1.
        String FPenable_table = "CREATE TABLE " + TABLE_FINGERPRINT_ENABLE + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + Enable+" TEXT)";
        db.execSQL(FPenable_table);
        String CREDENTIALS_TABLE = "CREATE TABLE " + TABLE_CREDENTIALS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + user_name+" TEXT," +pass_word+" TEXT)";
        db.execSQL(CREDENTIALS_TABLE);
        String CREATE_CART_TABLE = "CREATE TABLE " + TABLE_CART + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_MPN + " TEXT," + KEY_QTY+ " TEXT)";
        db.execSQL(CREATE_CART_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops are done before onCreate because every CREATE TABLE there fails if its table
        // already exists; all stored rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CART );
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CREDENTIALS );
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FINGERPRINT_ENABLE );
        onCreate(db);
    }

    /**
     * Returns the id of the first cart row whose MPN equals the item's _MPN ignoring case, or 0
     * when none matches; getItemusingMpn runs the same query and returns the same value.
     */
    int isItemexists(Item Item) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CART, new String[]{KEY_ID,
                        KEY_MPN,
                        KEY_QTY},
                KEY_MPN + "=? COLLATE NOCASE",
                new String[]{Item._MPN},
                null,
                null,
                KEY_MPN+" COLLATE NOCASE",
                null);

        List<Item> Items=new ArrayList<Item>();
        if (cursor != null && cursor.moveToFirst() ) {
            do {
                Item Item2 = new Item();
                // Ids are read as strings and parsed, so a row's id column must hold digits.
                Item2.setID(Integer.parseInt(cursor.getString(0)));
                Item2.setMpn(cursor.getString(1));
                Item2.setQty(cursor.getString(2));
                Items.add(Item2);
            } while (cursor.moveToNext());
        }
        cursor.close();


        if (Items.size()>0) {
            Item Item2 = Items.get(0);
            return Item2._id;
        }
        else{
            return 0;
        }
    }
    /**
     * Adds a new credential row on each call and returns its id, or -1 if SQLite's insert fails;
     * getcredentials reads only id 1, so an existing login is changed with updateCredential
     * instead.
     */
    public Long Insertcredentials(loginCredentials credentials) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(user_name, credentials.userName);
        values.put(pass_word,credentials.passWord);
        long id = db1.insert(TABLE_CREDENTIALS, null, values);
        db1.close();
        return id;
    }
    /**
     * Adds a fingerprint-flag row and returns its id, or -1 on failure; only the row with id 1 is
     * read and updated elsewhere.
     */
    public Long InsertFPvalue(fpvalues fpvalue) {
        SQLiteDatabase db1 = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Enable, fpvalue.value);
        long id = db1.insert(TABLE_FINGERPRINT_ENABLE, null, values);
        db1.close();
        return id;
    }

    /**
     * Inserts without checking whether the MPN is already in the cart, so a repeated MPN becomes a
     * second row with its own id.
     */
    Long addItem(Item Item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MPN, Item.getMpn());
        values.put(KEY_QTY, Item.getQty());
        long id = db.insert(TABLE_CART, null, values);
        db.close();
        return id;
    }
    /**
     * Deletes every cart row but keeps the AUTOINCREMENT counter, so the next addItem gets an id
     * above the old maximum while getmaxofid returns 0 for the empty table.
     */
    void deletetabledata()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, null, null);
    }

    /**
     * Expects a row with this id to exist, since the first cursor row is read without checking
     * whether one was found.
     */
    Item getItem(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CART, new String[]{KEY_ID,
                        KEY_MPN,
                        KEY_QTY}, KEY_ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Item Item = new Item(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2));
        cursor.close();
        return Item;
    }
    /**
     * Reads only the row with id 1 and expects it to exist; getcredentialcount reports whether any
     * row has been stored.
     */
    loginCredentials getcredentials() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CREDENTIALS, new String[]{KEY_ID,
                        user_name,
                        pass_word}, KEY_ID + "=?",
                new String[]{"1"}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        loginCredentials credentials = new loginCredentials(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2));
        cursor.close();
        return credentials;
    }
    /**
     * Returns the flag text from row id 1; when there is no such row, reading the empty cursor
     * throws, and the catch closes it and returns "0".
     */
    String getfpvalue()
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_FINGERPRINT_ENABLE, new String[]{KEY_ID,
                        Enable}, KEY_ID + "=?",
                new String[]{"1"}, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
        try
        {
            fpvalues fpvalue = new fpvalues(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1));
            String value = fpvalue.value;
            cursor.close();
            return value;
        }
        catch (Exception e)
        {
            cursor.close();
            return "0";
        }
    }
    /**
     * Sets row id 1 to "0"; if that row does not exist, no row is changed.
     */
    public void disablefingerprint()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Enable, "0");
        //updating row
        db.update(TABLE_FINGERPRINT_ENABLE, values, KEY_ID + " = ?", new String[]{String.valueOf(1)});
    }

    /**
     * Counts cart rows whose MPN or QTY equals the empty string; rows holding SQL NULL are not
     * counted, because NULL = '' is not true.
     */
    public int isnullvalueintable() {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT * FROM " + TABLE_CART + " WHERE "+KEY_MPN+" ='' OR "+KEY_QTY+" =''", null);
        int count= cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the same empty-field rows that isnullvalueintable counts, as Item objects.
     */
    public List<Item> getemptyItems() {
        SQLiteDatabase db1=this.getReadableDatabase();
        List<Item> Items=new ArrayList<Item>();
        Cursor cursor = db1.rawQuery("SELECT  * FROM " + TABLE_CART + " WHERE "+KEY_MPN+" ='' OR "+KEY_QTY+" =''", null);

        if (cursor.moveToFirst()) {
            do {
                Item Item = new Item();
                Item.setID(Integer.parseInt(cursor.getString(0)));
                Item.setMpn(cursor.getString(1));
                Item.setQty(cursor.getString(2));
                Items.add(Item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return Items;
    }
    /**
     * Returns the same number as isnullvalueintable, taken from the cursor's row count.
     */
    public int getemptyItemcount() {
        SQLiteDatabase db1=this.getReadableDatabase();
        List<Item> Items=new ArrayList<Item>();
        Cursor cursor = db1.rawQuery("SELECT  * FROM " + TABLE_CART + " WHERE "+KEY_MPN+" ='' OR "+KEY_QTY+" =''", null);

        if (cursor.moveToFirst()) {
            do {
                Item Item = new Item();
                Item.setID(Integer.parseInt(cursor.getString(0)));
                Item.setMpn(cursor.getString(1));
                Item.setQty(cursor.getString(2));
                Items.add(Item);
            } while (cursor.moveToNext());
        }
        int Count=cursor.getCount();
        cursor.close();
        return Count;
    }

    /**
     * Reads every cart row with no ORDER BY, so the list follows whatever order SQLite returns.
     */
    public List<Item> getAllItems() {
        List<Item> Items = new ArrayList<Item>();
        String selectQuery = "SELECT  * FROM " + TABLE_CART;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Item Item = new Item();
                Item.setID(Integer.parseInt(cursor.getString(0)));
                Item.setMpn(cursor.getString(1));
                Item.setQty(cursor.getString(2));
                Items.add(Item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return Items;
    }

    int getItemusingMpn(Item Item) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_CART, new String[]{KEY_ID,
                        KEY_MPN,
                        KEY_QTY},
                KEY_MPN + "=? COLLATE NOCASE",
                new String[]{Item._MPN},
                null,
                null,
                KEY_MPN+" COLLATE NOCASE",
                null);

        List<Item> Items=new ArrayList<Item>();
        if (cursor != null && cursor.moveToFirst()) {
                do {
                    Item Item2 = new Item();
                    Item2.setID(Integer.parseInt(cursor.getString(0)));
                    Item2.setMpn(cursor.getString(1));
                    Item2.setQty(cursor.getString(2));
                    Items.add(Item2);
                } while (cursor.moveToNext());
        }
        cursor.close();
        
        
        if (Items.size()>0) {
            Item Item2 = Items.get(0);
            return Item2._id;
        }
        else{
            return 0;
        }
    }
    /**
     * Returns MAX(id) over the cart, e.g. 7 for rows with ids 3 and 7; on an empty table MAX
     * yields NULL, parseInt throws, and the catch leaves max at 0.
     */
    public int getmaxofid()
    {
        int max=0;
        String selectQuery = "SELECT  Max(id) FROM " + TABLE_CART;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try
        {
            cursor.moveToFirst();
            max=Integer.parseInt(cursor.getString(0));
        }
        catch (Exception ex)
        {

        }
        cursor.close();
        return max;
    }

    /**
     * Rewrites MPN and QTY of the row matching the item's id and returns the number of rows
     * changed, 0 if that id is absent.
     */
    public int updateItem(Item Item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_MPN, Item.getMpn());
        values.put(KEY_QTY, Item.getQty());
        //updating row
        return db.update(TABLE_CART, values, KEY_ID + " = ?", new String[]{String.valueOf(Item.getID())});
    }
    /**
     * Always rewrites row id 1, returning 0 if no credential row has that id.
     */
    public int updateCredential(loginCredentials credential) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(user_name, credential.userName);
        values.put(pass_word, credential.passWord);
        //updating row
        return db.update(TABLE_CREDENTIALS, values, KEY_ID + " = ?", new String[]{String.valueOf(1)});
    }
    /**
     * Rewrites the flag at row id 1 and returns how many rows changed, 0 if none has that id.
     */
    public int updatefpvalue(fpvalues fpvalue) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(Enable, fpvalue.value);
        //updating row
        return db.update(TABLE_FINGERPRINT_ENABLE, values, KEY_ID + " = ?", new String[]{String.valueOf(1)});
    }
    /**
     * Counts all fingerprint rows, so a result above 0 means InsertFPvalue has already run.
     */
    public int isfpexists() {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT  * FROM " + TABLE_FINGERPRINT_ENABLE, null);
        int count= cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteItem(Item Item) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_CART, KEY_ID + " = ?", new String[]{String.valueOf(Item.getID())});
        db.close();
    }
    /**
     * Removes exactly the rows that isnullvalueintable counts; rows with NULL fields stay.
     */
    public void deleteemptyItem() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_CART + " WHERE "+KEY_MPN+" ='' OR "+KEY_QTY+" =''");
        db.close();
    }

    /**
     * Counts by loading every cart row into a cursor and reading its row count.
     */
    public int getItemsCount() {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT  * FROM " + TABLE_CART, null);
        int count= cursor.getCount();
        cursor.close();
        return count;
    }
    public int getcredentialcount() {
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor cursor = db1.rawQuery("SELECT  * FROM " + TABLE_CREDENTIALS, null);
        int count= cursor.getCount();
        cursor.close();
        return count;
    }

}
