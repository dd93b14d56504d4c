/*
 * Drives the driving-licence lookup through Robolectric: a test opens a search screen, from the
 * home tile or by launching it directly, types a number, taps search and follows the loader screen
 * to LicenseDetailsActivity, then checks what that screen shows. Counting server.requests tells
 * whether a lookup caused a new details request or was answered without one. Tests change shared
 * state such as server.settings, GlobalReferenceEngine statics, the connectivity shadow or the
 * history table. The settings test sets its values back to NEW and false in finally so later tests
 * see them again.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.database.TradetuDatabaseHelper;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LicenseSearchTest extends AppTestSupport
{
    @Before
    public void resetAdCounter()
    {
        // Zeroes Glob.click_counter before each test, so every test starts from the same count
        // whatever earlier tests did.
        Glob.click_counter = 0;
    }

    /** Once the home screen has applied the settings, taps its licence tile and returns the search screen it opens. */
    private static <T extends SearchLicenseNewActivity> T fromHome(Class<T> screen, BooleanSupplier settingsApplied) throws Exception
    {
        MainActivity main = launch(MainActivity.class, new Intent());
        // A one-element array lets the lambda below store the tile it finds, because a lambda can
        // only capture effectively final locals.
        View[] tile = new View[1];
        // Because && short-circuits, the tile is looked up only once the caller's condition holds,
        // and the wait ends only when a view tagged DRIVING_LICENSE also exists.
        waitFor(() -> settingsApplied.getAsBoolean() && (tile[0] = main.getWindow().getDecorView().findViewWithTag("DRIVING_LICENSE")) != null);
        tile[0].performClick();
        return follow(main, screen);
    }

    private static LicenseDetailsActivity search(SearchLicenseNewActivity screen, String dlNo) throws Exception
    {
        // Fills the number field and taps search, then follows two hops: the loader is expected
        // from the search screen and the details screen from the loader, and the second result is
        // returned.
        screen.etDlNumber.setText(dlNo);
        screen.btnSearchDetails.performClick();
        return follow(follow(screen, SearchLicenseDetailsLoaderActivity.class), LicenseDetailsActivity.class);
    }

    private static long detailsRequests()
    {
        // Tests take this count before and after a search; an equal count shows the search added
        // no /license/details request.
        return server.requests.stream().filter(r -> r.contains("/license/details")).count();
    }

    @Test
    public void licenceFromServerIsShown() throws Exception
    {
        // The condition given to fromHome is always true, so only the tile's appearance is waited
        // for.
        LicenseDetailsActivity details = search(fromHome(SearchLicenseNewActivity.class, () -> true), "MH12 20110012345");
        assertEquals(View.VISIBLE, details.contentLayout.getVisibility());
        assertEquals("Rahul Kulkarni", details.txvHolderNameValue.getText().toString());
        assertEquals("14-08-2030", details.txvValidToValue.getText().toString());
        assertEquals(View.VISIBLE, details.cvChallan.getVisibility());
    }

    @Test
    public void secondSearchFromHistoryReadsLocalDatabase() throws Exception
    {
        // The first search fills the history, and the count taken right after it is the baseline
        // for the second lookup.
        search(launch(SearchLicenseNewActivity.class, new Intent()), "DL0420150067890");
        long requests = detailsRequests();

        SearchLicenseNewActivity screen = launch(SearchLicenseNewActivity.class, new Intent());
        RecyclerView history = screen.findViewById(R.id.recyclerViewSearchHistories);
        // The history rows appear only once the list has bound them, so the first row is awaited
        // before it is tapped.
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        LicenseDetailsActivity details = follow(follow(screen, SearchLicenseDetailsLoaderActivity.class), LicenseDetailsActivity.class);

        assertEquals("Priya Sharma", details.txvHolderNameValue.getText().toString());
        // An unchanged count shows that the lookup started from the history row made no new
        // details request.
        assertEquals(requests, detailsRequests());
    }

    @Test
    public void localSourceWithDateOfBirth() throws Exception
    {
        // The served settings select the OLD screen with server-data logging on, and fromHome
        // waits until both values reach GlobalReferenceEngine, so the tile opens
        // SearchLicenseActivity with its date-of-birth field.
        server.settings.addProperty("licenseScreen", "OLD");
        server.settings.addProperty("isLogLicenseServerData", true);
        try
        {
            SearchLicenseActivity screen = fromHome(SearchLicenseActivity.class, () -> GlobalReferenceEngine.isLogLicenseServerData && "OLD".equals(GlobalReferenceEngine.licenseScreen));
            long requests = detailsRequests();
            screen.etDob.setText("21-11-1995");
            LicenseDetailsActivity details = search(screen, "KA0120190054321");

            assertEquals("Anita Rao", details.txvHolderNameValue.getText().toString());
            assertEquals(requests, detailsRequests());
            // No details request is expected, yet exactly one licence log must arrive, so its
            // count is awaited before the logged number is checked.
            waitFor(() -> server.licenceLogs.size() == 1);
            assertEquals("KA0120190054321", server.licenceLogs.get(0).get("licenseNo").getAsString());
        }
        finally
        {
            // The static fields are reset as well as the served settings, since the statics would
            // otherwise keep OLD and true for later tests in the same process.
            server.settings.addProperty("licenseScreen", "NEW");
            server.settings.addProperty("isLogLicenseServerData", false);
            GlobalReferenceEngine.licenseScreen = "NEW";
            GlobalReferenceEngine.isLogLicenseServerData = false;
        }
    }

    @Test
    public void savesThatKeepFailingEndInErrorState() throws Exception
    {
        // Dropping the history table makes saving into it fail; the loader, launched directly with
        // a number and a date of birth, must then leave the details screen on the no_license_info
        // subtitle.
        TradetuDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TABLE SearchLicenseHistory");
        Intent intent = new Intent().putExtra("DL_NO", "MH1220110012345").putExtra("DOB", "15-08-1990");
        LicenseDetailsActivity details = follow(launch(SearchLicenseDetailsLoaderActivity.class, intent), LicenseDetailsActivity.class);
        assertEquals(details.getString(R.string.no_license_info), details.txvSubTitle.getText().toString());
    }

    @Test
    public void unknownLicenceIsNotFound() throws Exception
    {
        // This number is expected to find no licence, so the error container shows the no-result
        // subtitle.
        LicenseDetailsActivity details = search(launch(SearchLicenseNewActivity.class, new Intent()), "MH1220209999999");
        assertEquals(View.VISIBLE, details.errorContainer.getVisibility());
        assertEquals(details.getString(R.string.no_result_found_license_info), details.txvSubTitle.getText().toString());
    }

    @Test
    public void offlineLoaderShowsNoInternetState() throws Exception
    {
        // Clearing the active network info makes Robolectric report no connection; the loader,
        // launched with ACTION SAVE, must still reach the details screen showing the
        // connection-error title.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent intent = new Intent().putExtra("DL_NO", "MH1220110012345").putExtra("ACTION", "SAVE");
        LicenseDetailsActivity details = follow(launch(SearchLicenseDetailsLoaderActivity.class, intent), LicenseDetailsActivity.class);
        assertEquals(View.VISIBLE, details.errorContainer.getVisibility());
        assertEquals(details.getString(R.string.txt_connection_error_title), details.txvTitle.getText().toString());
    }

    @Test
    public void malformedNumberOrOfflineIsRefused() throws Exception
    {
        SearchLicenseNewActivity screen = launch(SearchLicenseNewActivity.class, new Intent());
        for (String dlNo : new String[]{"MH12AB", "MH12AB20110012"})
        {
            // The reset keeps an earlier toast from passing the check for the second number.
            ShadowToast.reset();
            screen.etDlNumber.setText(dlNo);
            screen.btnSearchDetails.performClick();
            assertEquals("Please enter the valid driving license no!", ShadowToast.getTextOfLatestToast());
        }
        // A well-formed number with no network gives the internet message instead, and no activity
        // is started.
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.etDlNumber.setText("MH1220110012345");
        screen.btnSearchDetails.performClick();
        assertEquals(screen.getString(R.string.app_internet_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
