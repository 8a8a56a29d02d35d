/*
 * Keeps profile records in one SQLite table, school_profile, inside the school_safety database: an
 * integer key plus ten text columns. onCreate builds the table from the column-name constants, and
 * onUpgrade drops and rebuilds it, which throws away every stored row. display returns a cursor
 * over all rows for the caller to read and close. insert adds one row and reports whether SQLite
 * accepted it.
 */
package org.pridemex.plant_a_life.technitab.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and its
     * data.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "school_safety";
    private static final String TABLE1 = "school_profile";
    /**
     * An INTEGER PRIMARY KEY column aliases SQLite's rowid, so insert can leave it out and SQLite
     * assigns the next id.
     */
    private static final String Id = "id";
    private static final String Name = "name";
    private static final String Address = "address";
    private static final String Pincode = "pincode";
    private static final String Locality = "locality";
    private static final String Society = "society";
    private static final String Landmark = "landmark";
    private static final String Reference = "reference";
    private static final String Mobile = "mobile";
    private static final String Email = "email";
    private static final String Phone_verified = "phone_verified";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names are the keys callers pass to getColumnIndex, such as "name" and
        // "phone_verified", so renaming one breaks those readers.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE1 + "("
                + Id + " INTEGER PRIMARY KEY,"
                + Name + " TEXT,"
                + Address + " TEXT,"
                + Pincode + " TEXT,"
                + Locality + " TEXT,"
                + Society + " TEXT,"
                + Landmark + " TEXT,"
                + Reference + " TEXT,"
                + Mobile + " TEXT,"
                + Email + " TEXT,"
                + Phone_verified + " TEXT"
                + " )";
        db.execSQL(CREATE_CONTACTS_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE1);
        onCreate(db);
    }

    public Cursor display()
    {
        SQLiteDatabase sdb = this.getReadableDatabase();
        // The database is left open here so the returned cursor stays readable, and closing the
        // cursor is the caller's job.
        Cursor res = sdb.rawQuery("select * from "+ TABLE1,null);
        return res;
    }


    /**
     * The arguments map in order onto the ten text columns, and verify is stored under
     * phone_verified.
     */
    public boolean insert(String name,String address,String pincode ,String locality,String society,String landmark,String reference,String mobile_no,String email,String verify)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Name, name);
        contentValues.put(Address, address);
        contentValues.put(Pincode, pincode);
        contentValues.put(Locality, locality);
        contentValues.put(Society, society);
        contentValues.put(Landmark, landmark);
        contentValues.put(Reference, reference);
        contentValues.put(Mobile, mobile_no);
        contentValues.put(Email, email);
        contentValues.put(Phone_verified, verify);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that is
        // the only thing the boolean result reflects.
        long result = db.insert(TABLE1, null, contentValues);
        Log.d("nbud",String.valueOf(result));
        // The handle is closed right after the write, so every call reopens it through
        // getWritableDatabase.
        db.close();
        if (result != -1)
            return true;
        else
            return false;
    }
}
