/*
 * Saves license lookup results in the LicenseDetailsHistory table, keyed by dl_no, and later
 * returns the newest saved row for a number or deletes all rows for it. Each method gets the
 * database from the shared helper instance and closes it before returning.
 */
package adjj.etlkdhefe.pmontjee.database;

import adjj.etlkdhefe.pmontjee.datamodels.LicenseDetailsDatabaseModel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * This class is used to save, read, delete license-details into database
 */
public class LicenseDetailsTableAdapter {

    public TradetuDatabaseHelper databaseHelper;

    public LicenseDetailsTableAdapter(Context context)
    {
        this.databaseHelper = TradetuDatabaseHelper.getInstance(context);

    }

    /**
     * Appends a new row instead of replacing an old one, so repeated saves for one dl_no
     * accumulate; returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long saveLicenseDetails(String dlno,String dob,String data)
    {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dl_no",dlno);
        values.put("dob",dob);
        values.put("show_data",data);
        long id = database.insert("LicenseDetailsHistory",null,values);
        database.close();
        return id;

    }

    public LicenseDetailsDatabaseModel readLicenseDetails(String dlno)
    {
        LicenseDetailsDatabaseModel model = new LicenseDetailsDatabaseModel();

        SQLiteDatabase database = databaseHelper.getWritableDatabase();

        // ORDER BY id DESC LIMIT 1 selects the most recently inserted row for this number; with no
        // match, the model comes back with its fields unset.
        String query = "SELECT * FROM LicenseDetailsHistory WHERE dl_no = ? ORDER BY id DESC LIMIT 1";

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(dlno)});
        while (cursor.moveToNext())
        {
            try
            {
                model.setId(cursor.getInt(cursor.getColumnIndex("id")));
                model.setDlNo(cursor.getString(cursor.getColumnIndex("dl_no")));
                model.setDob(cursor.getString(cursor.getColumnIndex("dob")));
                model.setData(cursor.getString(cursor.getColumnIndex("show_data")));

            }
            finally {
                database.close();
                cursor.close();
            }
        }
        database.close();
        cursor.close();

        return  model;
    }

    public void deleteHistoryByArgs(String dlno)
    {


        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Removes every row with this dl_no, not only the newest one.
        db.execSQL("DELETE FROM LicenseDetailsHistory WHERE dl_no = ?", new Object[]{String.valueOf(dlno)});
        db.close();

    }
}
