/*
 * Exercises the challan search: the home tile leads to the search screen, and from there to the
 * result loader, which lists challans fetched from the server. Searches saved to the history table
 * are read back after each step through history(), which opens a fresh
 * SearchChallanHistoryTableAdapter on the test application. Other tests launch the loader directly
 * with intent extras, delete history entries through the long-press dialog, and check that an
 * empty or offline search is refused. The offline helper switches the shadow ConnectivityManager
 * between no network and the network info it saved.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.database.SearchChallanHistoryTableAdapter;
import adjj.etlkdhefe.pmontjee.datamodels.SearchChallanHistory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChallanSearchTest extends AppTestSupport
{
    private static List<SearchChallanHistory> history()
    {
        // A new table adapter is opened on each call, so every read sees what the screens have
        // written so far; tests look only at entry 0 and the size.
        return new SearchChallanHistoryTableAdapter(RuntimeEnvironment.getApplication()).getSearchChallanHistoryList(true, 0);
    }

    private static String text(RecyclerView list, int position, int id)
    {
        // Does not wait: callers must first make sure a holder is bound at that position, or this
        // throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Holds the network info captured by offline(true) so that offline(false) can restore it.
     * offline(true) has to run first, or restoring would set a null network.
     */
    private static NetworkInfo network;

    private static void offline(boolean off)
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info is captured only when going offline, so a later restore does not overwrite it
        // with null.
        if (off) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : network);
    }

    @Test
    public void searchFromHomeIsSavedAndItsChallansShown() throws Exception
    {
        MainActivity main = launch(MainActivity.class, new Intent());
        View[] tile = new View[1];
        // The home list binds its tiles asynchronously, so the tile is looked up by tag until it
        // exists; the array lets the lambda store the view it found.
        waitFor(() -> (tile[0] = main.getWindow().getDecorView().findViewWithTag("SEARCH_CHALLAN")) != null);
        // The shared click counter is zeroed for this one click and then put back, so the click
        // runs with the counter at zero and later code sees the earlier value.
        int clicks = Glob.click_counter;
        Glob.click_counter = 0;
        tile[0].performClick();
        Glob.click_counter = clicks;
        SearchChallanActivity search = follow(main, SearchChallanActivity.class);
        search.etFirst.setText("mh12ab1234");
        // Lower-case input is read back upper-case, so the field converts the text as it is
        // entered.
        assertEquals("MH12AB1234", search.etFirst.getText().toString());
        search.btnSearchDetails.performClick();
        // The entry is already saved when the button's click handler returns, before the result
        // screen is even followed.
        assertEquals("MH12AB1234", history().get(0).getRegistrationNo());

        SearchResultLoaderActivity result = follow(search, SearchResultLoaderActivity.class);
        // Visibility alone is not enough, so the wait also requires bound children before rows are
        // read.
        waitFor(() -> result.recyclerView.getVisibility() == View.VISIBLE && result.recyclerView.getChildCount() > 0);
        assertEquals(3, result.recyclerView.getAdapter().getItemCount());
        assertEquals("Paid", text(result.recyclerView, 0, R.id.txvChallanStatus));
        assertEquals("20-Jun-2023", text(result.recyclerView, 0, R.id.txvPaymentDate));
        // The second challan is pending, and its row hides the payment-date layout.
        assertEquals("Pending", text(result.recyclerView, 1, R.id.txvChallanStatus));
        assertEquals(View.GONE, result.recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layoutPaymentDate).getVisibility());

        // A fresh search screen reloads the history, so the recent-searches card appears with the
        // "RC" entry just saved.
        SearchChallanActivity back = launch(SearchChallanActivity.class, new Intent());
        waitFor(() -> back.cvRecentSearches.getVisibility() == View.VISIBLE);
        assertEquals("RC", text(back.findViewById(R.id.recyclerViewSearchHistories), 0, R.id.txvSearchType));
        // History rows are tagged with their position; clicking row 0 starts a search for that
        // number.
        back.findViewById(R.id.recyclerViewSearchHistories).findViewWithTag(0).performClick();
        assertEquals("MH12AB1234", shadowOf(back).getNextStartedActivity().getStringExtra("REGISTRATION_NO"));
    }

    @Test
    public void numberWithNoChallansFromVehicleCard() throws Exception
    {
        // The extras match those of a vehicle card; with "ACTION" set to "SAVE", the number is
        // stored in history during launch, before any wait.
        Intent card = new Intent(RuntimeEnvironment.getApplication(), SearchResultLoaderActivity.class)
                .putExtra("REGISTRATION_NO", "KA01MX4321").putExtra("SEARCH_TYPE", "RC").putExtra("ACTION", "SAVE");
        SearchResultLoaderActivity result = launch(SearchResultLoaderActivity.class, card);
        assertEquals("KA01MX4321", history().get(0).getRegistrationNo());
        waitFor(() -> result.errorContainer.getVisibility() == View.VISIBLE);
        assertEquals(result.getString(R.string.no_challan_info), result.txvSubTitle.getText().toString());
        // In the no-challan state, the action button closes the loader.
        result.btnAction.performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void offlineLicenceSearchRetries() throws Exception
    {
        offline(true);
        Intent card = new Intent(RuntimeEnvironment.getApplication(), SearchResultLoaderActivity.class)
                .putExtra("REGISTRATION_NO", "MH1220110012345").putExtra("SEARCH_TYPE", "DL");
        SearchResultLoaderActivity result = launch(SearchResultLoaderActivity.class, card);
        // While offline, the loader shows the no-network message as soon as it is launched.
        assertEquals(result.getString(R.string.no_network_message), result.txvSubTitle.getText().toString());
        offline(false);
        result.btnAction.performClick();
        waitFor(() -> result.recyclerView.getVisibility() == View.VISIBLE);
        assertEquals(1, result.recyclerView.getAdapter().getItemCount());
        assertEquals(0, history().size());
    }

    @Test
    public void deletingHistoryEntry() throws Exception
    {
        // MH12AB1234 is inserted first and KA01MX4321 second; the list then shows KA01MX4321 on
        // top, newest first.
        for (String no : new String[]{"MH12AB1234", "KA01MX4321"}) {
            SearchChallanHistory entry = new SearchChallanHistory();
            entry.setRegistrationNo(no);
            new SearchChallanHistoryTableAdapter(RuntimeEnvironment.getApplication()).insertSearchChallanHistory(entry, true);
        }
        SearchChallanActivity search = launch(SearchChallanActivity.class, new Intent());
        RecyclerView list = search.findViewById(R.id.recyclerViewSearchHistories);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("KA01MX4321", text(list, 0, R.id.txvRegNo));
        // A long press opens an AlertDialog, and its positive button deletes the entry from the
        // table and from the list.
        list.findViewWithTag(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("MH12AB1234", text(list, 0, R.id.txvRegNo));
        assertEquals(1, history().size());
        list.findViewWithTag(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the last delete there is no child count to wait for, so the main looper is drained
        // to let the card update run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history().size());
        assertEquals(View.GONE, search.cvRecentSearches.getVisibility());
    }

    @Test
    public void emptyOrOfflineNumberRefused() throws Exception
    {
        SearchChallanActivity search = launch(SearchChallanActivity.class, new Intent());
        // Clicking with the field empty is refused with a toast.
        search.btnSearchDetails.performClick();
        assertEquals("Please enter valid RC/DL No. to get challan details", ShadowToast.getTextOfLatestToast());
        offline(true);
        search.etFirst.setText("MH12AB1234");
        search.btnSearchDetails.performClick();
        assertEquals(search.getString(R.string.app_internet_msg), ShadowToast.getTextOfLatestToast());
        // When offline, no screen is started and nothing is saved.
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals(0, history().size());
    }
}
