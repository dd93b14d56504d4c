package adjj.etlkdhefe.pmontjee.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database: saved license details and the license and challan search histories.
 */
public class TradetuDatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "tradetu.db";
    /**
     * Raising this makes SQLite call onUpgrade, which changes nothing, so a new column or table
     * also needs code there.
     */
    public static final int DATABASE_VERSION = 1;

    public static TradetuDatabaseHelper instance;

    public Context context;

    /**
     * One helper per application context, shared by every table adapter.
     */
    public static synchronized TradetuDatabaseHelper getInstance(Context context)
    {
        // The helper is compared with the application context it was built from and is rebuilt for
        // a different one; only the application context is ever kept, so the static field never
        // holds an activity.
        if(instance == null || instance.context != context.getApplicationContext())
        {
            instance = new TradetuDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public TradetuDatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE LicenseDetailsHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, dl_no TEXT, dob TEXT, show_data TEXT)");
        // The history tables name their key _id, but LicenseDetailsHistory names it id, so queries
        // must use each table's own name.
        db.execSQL("CREATE TABLE SearchLicenseHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, dl_no TEXT, dob TEXT, name TEXT, search_order INTEGER)");
        db.execSQL("CREATE TABLE SearchChallanHistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, registration_no TEXT, search_type TEXT, search_order INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // There is only the first version of the schema.
    }
}
