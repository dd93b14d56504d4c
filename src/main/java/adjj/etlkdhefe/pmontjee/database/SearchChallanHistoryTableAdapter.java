package adjj.etlkdhefe.pmontjee.database;

import adjj.etlkdhefe.pmontjee.datamodels.SearchChallanHistory;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * This class  is responsible to access the challan search history from SQLite Database of the device
 */
public class SearchChallanHistoryTableAdapter {

    public Context context;
    public TradetuDatabaseHelper dbHelper;
    public SQLiteDatabase database;

    public static final String TABLE_SEARCH_CHALLAN_HISTORY = "SearchChallanHistory";
    /**
     * Newest first, because the latest search has the highest search_order.
     */
    public static final String QUERY_SELECT_HISTORY = "SELECT * FROM "+TABLE_SEARCH_CHALLAN_HISTORY+" ORDER BY search_order DESC";

    /**
     * Constructor
     * @param context is application context
     */
    public SearchChallanHistoryTableAdapter(Context context)
    {
        // open() then close() runs once at construction. Every method below reopens through open()
        // when database is null or closed.
        this.context = context;
        open();
        close();
    }

    /**
     * Failures are printed and swallowed. database then keeps its old value, null on the first
     * failure, which is why callers check it.
     */
    public final void open()throws SQLException, NullPointerException
    {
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
     * Method is used to get the item by registration or licence number
     * @param registrationNo is number to search
     * @param shouldCloseDatabaseAfterOperation is flag to specify whether to close the database
     * @return SearchChallanHistory instance
     */
    public SearchChallanHistory getSearchChallanHistoryByDetails(String registrationNo, boolean shouldCloseDatabaseAfterOperation)
    {
        if(database == null || !database.isOpen())
        {
            open();
        }

        // An empty number returns null without running a query, though the database was already
        // opened.
        if(Utils.isNullOrEmpty(registrationNo))
        {
            return null;
        }

        SearchChallanHistory searchChallanHistory = null;
        if(database != null)
        {
            // The number is a bound argument, and only the first matching row is returned.
            Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_SEARCH_CHALLAN_HISTORY+" WHERE registration_no = ?",new String[]{registrationNo});
            if(cursor.moveToFirst())
            {
                searchChallanHistory = convertCursorToObject(cursor);
            }
            cursor.close();

            // Passing false keeps the database open for a caller that still needs it, as
            // insertSearchChallanHistory does.
            if(shouldCloseDatabaseAfterOperation)
            {
                database.close();
            }
        }

        return searchChallanHistory;
    }

    /**
     * Method is used to get the search history, latest first
     * @param shouldCloseDatabaseAfterOperation is flag to specify whether to close the database
     * @param limit is to mention limit of last Searches, no limit if not positive
     * @return ArrayList<SearchChallanHistory>
     */
    public ArrayList<SearchChallanHistory> getSearchChallanHistoryList(boolean shouldCloseDatabaseAfterOperation,int limit)
    {
        if(database == null || !database.isOpen())
        {
            open();
        }

        ArrayList<SearchChallanHistory> recentSearchListHistory = new ArrayList<>();
        if(database != null)
        {
            // A positive limit is appended as a number. For example, 5 gives "... ORDER BY
            // search_order DESC LIMIT 5"; 0 or a negative limit returns every row.
            Cursor cursor = database.rawQuery(limit > 0 ? QUERY_SELECT_HISTORY+" LIMIT "+limit : QUERY_SELECT_HISTORY,null);
            while (cursor.moveToNext())
            {
                recentSearchListHistory.add(convertCursorToObject(cursor));
            }
            cursor.close();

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

        if(database != null)
        {
            // The first row of the newest-first query holds the highest search_order.
            Cursor cursor = database.rawQuery(QUERY_SELECT_HISTORY+" LIMIT 1",null);
            if(cursor.moveToFirst())
            {
                searchOrder = cursor.getInt(cursor.getColumnIndex("search_order"));
            }
            cursor.close();

            if(shouldCloseDatabaseAfterOperation)
            {
                database.close();
            }
        }

        return searchOrder;
    }

    /**
     * Method is used to insert new search, or to move a known number's row to the top
     * @param searchChallanHistory will have details to be inserted into database
     * @param shouldCloseDatabaseAfterOperation is flag to specify whether to close the database
     */
    public void insertSearchChallanHistory(SearchChallanHistory searchChallanHistory,boolean shouldCloseDatabaseAfterOperation)
    {
        // A null record or a null number writes nothing.
        if(searchChallanHistory != null && searchChallanHistory.getRegistrationNo() != null)
        {
            if(database == null || !database.isOpen())
            {
                open();
            }

            // Both lookups pass false, so the database stays open for the write below.
            SearchChallanHistory searchHistoryLocal = getSearchChallanHistoryByDetails(searchChallanHistory.getRegistrationNo(),false);
            // The new order is the highest plus one. For example, with orders 1 to 3 stored, this
            // search gets 4 and is listed first.
            searchChallanHistory.setSearchOrder(getLastSearchOrder(false)+1);

            if(searchHistoryLocal == null)
            {
                database.insert(TABLE_SEARCH_CHALLAN_HISTORY,null,createContentValues(searchChallanHistory));
            }
            else
            {
                // A known number keeps its _id, but its type and order are overwritten, so it
                // moves to the top instead of being duplicated.
                database.update(TABLE_SEARCH_CHALLAN_HISTORY, createContentValues(searchChallanHistory), "_id = ?", new String[]{String.valueOf(searchHistoryLocal.getId())});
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
            // An id that matches no row deletes nothing.
            database.delete(TABLE_SEARCH_CHALLAN_HISTORY, "_id=?", new String[]{id});
            if(shouldCloseDatabaseAfterOperation)
            {
                database.close();
            }
        }
    }

    /**
     * Method is used to convert data of cursor to object
     * @param cursor is cursor returned from database
     * @return SearchChallanHistory instance
     */
    public final SearchChallanHistory convertCursorToObject(Cursor cursor)
    {
        SearchChallanHistory searchChallanHistory = new SearchChallanHistory();
        // These column names must match the table, or getColumnIndex gives -1.
        searchChallanHistory.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        searchChallanHistory.setRegistrationNo(cursor.getString(cursor.getColumnIndex("registration_no")));
        searchChallanHistory.setSearchType(cursor.getString(cursor.getColumnIndex("search_type")));
        searchChallanHistory.setSearchOrder(cursor.getInt(cursor.getColumnIndex("search_order")));
        return searchChallanHistory;
    }

    /**
     * Method is used to generate content values for saving data into database
     * @param searchChallanHistory instance
     * @return ContentValues
     */
    public final ContentValues createContentValues(SearchChallanHistory searchChallanHistory)
    {
        ContentValues values = new ContentValues();
        values.put("registration_no", searchChallanHistory.getRegistrationNo());
        values.put("search_type", searchChallanHistory.getSearchType());
        values.put("search_order", searchChallanHistory.getSearchOrder());
        return values;
    }

}
