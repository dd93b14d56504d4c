package adjj.etlkdhefe.pmontjee.database;

import adjj.etlkdhefe.pmontjee.datamodels.SearchLicenseHistory;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * This class  is responsible to access the data from SQLite Database of the device
 */
public class SearchLicenseHistoryTableAdapter {

    public Context context;
    public TradetuDatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public static final String TABLE_SEARCH_LICENSE_HISTORY = "SearchLicenseHistory";
    public static final String QUERY_SELECT_HISTORY = "SELECT * FROM "+TABLE_SEARCH_LICENSE_HISTORY+" ORDER BY search_order DESC";
    public static final String QUERY_SELECT_HISTORY_BY_DL_NO = "SELECT * FROM "+TABLE_SEARCH_LICENSE_HISTORY+" WHERE dl_no = ?";

    /**
     * Constructor
     * @param context is application context
     */
    public SearchLicenseHistoryTableAdapter(Context context)
    {
        this.context = context;
        // Opening and closing at once leaves dbHelper set, so later calls to close() can reach it.
        open();
        close();
    }

    public final void open()throws SQLException, NullPointerException
    {
        // Any failure is only printed, so database can stay null; callers check it before use.
        try {
            dbHelper = TradetuDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void close()
    {
        dbHelper.close();
    }

    /**
     * Method is used to get the item by licence number
     * @param dlno is licence number to search
     * @param shouldCloseDatabaseAfterOperation is flag to specify whether to close the database
     * @return SearchLicenseHistory instance
     */
    public SearchLicenseHistory getSearchLicenseHistoryByDetails(String dlno, boolean shouldCloseDatabaseAfterOperation)
    {

        // Reopens here because an earlier call may have closed the connection with the close flag.
        if(database == null || !database.isOpen())
        {
            open();

        }

        // An empty licence number returns null before any query runs.
        if(Utils.isNullOrEmpty(dlno))
        {
            return null;
        }

        SearchLicenseHistory searchLicenseHistory = null;
        Cursor cursor;

        if(database != null)
        {
            // Only the first matching row is read, so each licence number is expected to have at
            // most one row.
            cursor = database.rawQuery("SELECT * FROM "+TABLE_SEARCH_LICENSE_HISTORY+" WHERE dl_no = ?",new String[]{dlno});
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                searchLicenseHistory = convertCursorToObject(cursor);
            }
            // Closed whether or not a row matched.
            if(cursor != null)
            {
                cursor.close();
            }

            // Pass false when more calls follow on the same connection, as
            // insertSearchLicenseHistory does.
            if(shouldCloseDatabaseAfterOperation)
            {
                database.close();
            }

        }

        return searchLicenseHistory;
    }

    /**
     * Method is used to get the search history, latest first
     * @param shouldCloseDatabaseAfterOperation is flag to specify whether to close the database
     * @param limit is to mention limit of last Searches, no limit if not positive
     * @return ArrayList<SearchLicenseHistory>
     */
    public ArrayList<SearchLicenseHistory> getSearchLicenseHistoryList(boolean shouldCloseDatabaseAfterOperation,int limit)
    {
        if(database == null || !database.isOpen())
        {
            open();

        }
        Cursor cursor;

        ArrayList<SearchLicenseHistory> recentSearchListHistory = new ArrayList<>();

        if(database != null)
        {

            if(limit > 0)
            {
                // The limit is an int, so adding it to the text cannot carry anything but digits.
                cursor = database.rawQuery(QUERY_SELECT_HISTORY+" LIMIT "+limit,null);
            }
            else
            {
                // Zero or a negative limit returns every row, highest search_order first.
                cursor = database.rawQuery(QUERY_SELECT_HISTORY,null);
            }

            if(cursor != null && cursor.getCount() > 0)
            {
                if(cursor.moveToFirst())
                {
                    do {
                        recentSearchListHistory.add(convertCursorToObject(cursor));
                    }while (cursor.moveToNext());
                }
            }
            if(cursor != null)
            {
                cursor.close();
            }


            if(shouldCloseDatabaseAfterOperation)
            {
                database.close();
            }

        }


        return recentSearchListHistory;
    }

    /**
     * Returns 0 for an empty table, so the first insert gets search_order 1.
     */
    public final int getLastSearchOrder(boolean shouldCloseDatabaseAfterOperation)
    {
        int searchOrder = 0;
        if(database == null || !database.isOpen())
        {
            open();

        }

        Cursor cursor;
        if(database != null)
        {
            // Only the first row is read, the one with the highest search_order.
            cursor = database.rawQuery("SELECT * FROM "+TABLE_SEARCH_LICENSE_HISTORY+" ORDER BY search_order DESC",null);
            if(cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                searchOrder =  cursor.getInt(cursor.getColumnIndex("search_order"));
            }
            if(cursor != null)
            {
                cursor.close();
            }

            if(shouldCloseDatabaseAfterOperation)
            {
                database.close();
            }

        }

        return searchOrder;

    }

    /**
     * Method is used to insert new search
     * @param searchLicenseHistory will have details to be inserted into database
     * @param shouldCloseDatabaseAfterOperation is flag to specify whether to close the database
     */
    public void insertSearchLicenseHistory(SearchLicenseHistory searchLicenseHistory,boolean shouldCloseDatabaseAfterOperation)
    {
        if(searchLicenseHistory != null)
        {
            if(database == null || !database.isOpen())
            {
                open();

            }

            // Both lookups pass false so the shared connection stays open for the insert or update
            // below.
            SearchLicenseHistory searchHistoryLocal = getSearchLicenseHistoryByDetails(searchLicenseHistory.getDlNo(),false);
            int lastSearchOrder = getLastSearchOrder(false);

            // A new licence number gets a new row; a known one has its row moved to the top
            // instead.
            if(searchHistoryLocal == null)
            {
                // Example: if the highest order is 7, this search gets 8 and lists first.
                searchLicenseHistory.setSearchOrder(lastSearchOrder+1);

                ContentValues values = createContentValues(searchLicenseHistory);
                if(values != null)
                {
                    database.insert(TABLE_SEARCH_LICENSE_HISTORY,null,values);
                }
            }
            else
            {
                searchHistoryLocal.setSearchOrder(lastSearchOrder+1);
                // A null name keeps the stored name, so a search without a name does not clear it.
                if(searchLicenseHistory.getName() != null)
                {
                    searchHistoryLocal.setName(searchLicenseHistory.getName());
                }

                ContentValues values = createContentValues(searchHistoryLocal);
                if (values != null) {
                    // The update keeps the stored dob and writes the stored id, raising only the
                    // order and maybe the name.
                    database.update(TABLE_SEARCH_LICENSE_HISTORY, values, "_id = ?", new String[]{String.valueOf(searchHistoryLocal.getId())});
                }
            }

            if(shouldCloseDatabaseAfterOperation && database != null && database.isOpen())
            {
            database.close();
            }

        }
    }

    /**
     * Method to delete the History using Id
     * @param id is id to delete
     * @param shouldCloseDatabaseAfterOperation is flag to specify whether to close the database
     */
    public void deleteHistoryById(String id,boolean shouldCloseDatabaseAfterOperation)
    {
        if(database == null || !database.isOpen())
        {
            open();

        }

        if(database != null)
        {
            // The id is matched as text against the _id column.
            database.delete(TABLE_SEARCH_LICENSE_HISTORY, "_id=?", new String[]{id});
            if(shouldCloseDatabaseAfterOperation)
            {
                database.close();
            }

        }
    }

    /**
     * Method is used to convert data of cursor to object
     * @param cursor is cursor returned from database
     * @return SearchLicenseHistory instance
     */
    public final SearchLicenseHistory convertCursorToObject(Cursor cursor)
    {
        SearchLicenseHistory searchLicenseHistory = new SearchLicenseHistory();
        searchLicenseHistory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        searchLicenseHistory.setDlNo(cursor.getString(cursor.getColumnIndex("dl_no")));
        searchLicenseHistory.setDob(cursor.getString(cursor.getColumnIndex("dob")));
        searchLicenseHistory.setName(cursor.getString(cursor.getColumnIndex("name")));
        searchLicenseHistory.setSearchOrder(cursor.getInt(cursor.getColumnIndex("search_order")));
        return  searchLicenseHistory;
    }


    /**
     * Method is used to generate content values for saving data into database
     * @param searchLicenseHistory instance
     * @return ContentValues
     */
    public final ContentValues createContentValues(SearchLicenseHistory searchLicenseHistory)
    {
        // Returns null when there is no licence number; callers then skip the write.
        if(searchLicenseHistory == null || searchLicenseHistory.getDlNo() == null)
        {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put("dl_no",searchLicenseHistory.getDlNo());
        values.put("dob", searchLicenseHistory.getDob());
        values.put("name", searchLicenseHistory.getName());
        values.put("search_order", searchLicenseHistory.getSearchOrder());
        return values;
    }

}
