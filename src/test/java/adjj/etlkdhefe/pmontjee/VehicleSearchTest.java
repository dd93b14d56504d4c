/*
 * Covers the vehicle-number search: from the home tile or a launched SearchVehicleActivity, search
 * types a number, taps search and follows the loader to VehicleDetailsActivity. Tests check the
 * fields shown, cards hidden when data is missing, the not-found and offline states, refused
 * input, and that a string made by EnHandler.encr is read back by ResponseJuicer.responseJuice.
 * The challan flag and the security providers that tests change are put back in finally.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.datamodels.ExternalVehicleDetailsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModel;
import adjj.etlkdhefe.pmontjee.helpers.EnHandler;
import adjj.etlkdhefe.pmontjee.helpers.ResponseJuicer;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.security.Provider;
import java.security.Security;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VehicleSearchTest extends AppTestSupport
{
    @Before
    public void resetAdCounter()
    {
        // Zeroes Glob.click_counter before each test, so each test starts from the same count.
        Glob.click_counter = 0;
    }

    /** Types the number into the search screen, taps search and follows the loader to the details. */
    static VehicleDetailsActivity search(SearchVehicleActivity search, String number) throws InterruptedException
    {
        ((EditText) search.findViewById(R.id.first_part)).setText(number);
        search.findViewById(R.id.btnSearchDetails).performClick();
        // Two hops are expected: the loader from the search screen, then the details screen from
        // the loader.
        return follow(follow(search, SearchVehicleDetailsLoaderActivity.class), VehicleDetailsActivity.class);
    }

    static String text(Activity activity, int id)
    {
        // Reads the text of the activity's TextView with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void knownNumberFromHomeTileShowsItsDetailsAndModel() throws Exception
    {
        MainActivity main = launch(MainActivity.class, new Intent());
        View[] tile = new View[1];
        waitFor(() -> (tile[0] = main.getWindow().getDecorView().findViewWithTag("VEHICLE_DETAILS")) != null);
        tile[0].performClick();
        // The number is typed in lower case with spaces, yet the share text later has to contain
        // MH12AB1234.
        VehicleDetailsActivity details = search(follow(main, SearchVehicleActivity.class), "mh 12 ab 1234");

        assertEquals(View.VISIBLE, details.contentLayout.getVisibility());
        assertEquals("Rahul Kulkarni", text(details, R.id.ownerNameValue));
        assertEquals("HDFC BANK LTD", text(details, R.id.financierValue));
        assertEquals("ICICI Lombard General Insurance", text(details, R.id.insuranceCompanyValue));
        assertEquals("Swift", text(details, R.id.txvVehicleModelName));
        details.btnVehicleDetails.performClick();
        // The model button must start CarModelDetailsActivity with a CarModel of id 101 in its
        // CAR_MODEL extra.
        Intent model = shadowOf(details).getNextStartedActivity();
        assertEquals(CarModelDetailsActivity.class.getName(), model.getComponent().getClassName());
        assertEquals(101, ((CarModel) model.getSerializableExtra("CAR_MODEL")).getId());

        // Share the result, then rate the app through the store link.
        shadowOf(details).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser, so the share intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Registration No: MH12AB1234"));
        details.findViewById(R.id.ll_rate_us).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the positive button run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=adjj.etlkdhefe.pmontjee", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void naRowsAreHiddenAndCoverFollowsTheVehicleClass() throws Exception
    {
        // The flag is off only while the search runs, so the challan card must be hidden; finally
        // turns it back to true.
        GlobalReferenceEngine.showSearchChallanButton = false;
        VehicleDetailsActivity details;
        try {
            details = search(launch(SearchVehicleActivity.class, new Intent().putExtra("TYPE", "INSURANCE")), "DL3CAF0007");
        } finally {
            GlobalReferenceEngine.showSearchChallanButton = true;
        }

        assertEquals("Suresh Verma", text(details, R.id.ownerNameValue));
        // For this number the insurance, financier and vehicle-info cards must be hidden, and the
        // cover must fall back to ic_default_car.
        assertEquals(View.GONE, details.cvInsuranceUpto.getVisibility());
        assertEquals(View.GONE, details.cvFinancier.getVisibility());
        assertEquals(View.GONE, details.cvVehicleInfo.getVisibility());
        assertEquals(View.GONE, details.cvChallan.getVisibility());
        assertEquals(R.drawable.ic_default_car, shadowOf(((ImageView) details.findViewById(R.id.ivVehicleCoverImage)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unknownNumberShowsNotFound() throws Exception
    {
        // A number with no record must show the error container with the not-found subtitle and a
        // go-back button.
        VehicleDetailsActivity details = search(launch(SearchVehicleActivity.class, new Intent().putExtra("TYPE", "FINANCE")), "ZZ99ZZ9999");

        assertEquals(View.VISIBLE, details.errorContainer.getVisibility());
        assertEquals(View.GONE, details.contentLayout.getVisibility());
        assertEquals(details.getString(R.string.no_result_found_info), text(details, R.id.subtitleTextView));
        assertEquals(details.getString(R.string.btn_go_back_search_again), details.btnAction.getText().toString());
    }

    @Test
    public void offlineSearchIsRefusedAndTheLoaderShowsNoInternet() throws Exception
    {
        SearchVehicleActivity search = launch(SearchVehicleActivity.class, new Intent().putExtra("TYPE", "INSURANCE"));
        assertEquals(search.getString(R.string.activity_search_insurance), text(search, R.id.action_bar_title));
        // With no active network the search button must only show the internet message and start
        // nothing.
        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((EditText) search.findViewById(R.id.first_part)).setText("MH12AB1234");
        search.findViewById(R.id.btnSearchDetails).performClick();
        assertEquals(search.getString(R.string.app_internet_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The loader, launched directly while offline, must end on the connection-error title with
        // a retry button.
        VehicleDetailsActivity details = follow(launch(SearchVehicleDetailsLoaderActivity.class, new Intent().putExtra("REGISTRATION_NO", "MH12AB1234")), VehicleDetailsActivity.class);
        assertEquals(details.getString(R.string.txt_connection_error_title), text(details, R.id.titleTextView));
        assertEquals(details.getString(R.string.btn_retry), details.btnAction.getText().toString());
    }

    /** Read back on the JDK's own AES (SunJCE), which, unlike Conscrypt and BC, refuses a key not made for AES. */
    @Test
    public void encryptedAnswerIsReadBack()
    {
        String answer = "{\"statusCode\":200,\"details\":{\"registrationNo\":\"MH12AB1234\",\"vehicleType\":\"car_models\"}}";
        // The provider list is saved first, so it can be rebuilt after Conscrypt and BC are
        // removed.
        Provider[] all = Security.getProviders();
        Security.removeProvider("Conscrypt");
        Security.removeProvider("BC");
        try {
            // The same answer is encrypted and then read back, so status 200 and the registration
            // number come out only if the two steps match.
            ExternalVehicleDetailsResponse read = ResponseJuicer.responseJuice(EnHandler.encr(answer));
            assertEquals(200, read.getStatusCode());
            assertEquals("MH12AB1234", read.getDetails().getRegistrationNo());
            // vehicleType car_models must map to the ic_default_car drawable.
            assertEquals(R.drawable.ic_default_car, read.getDetails().identifyVehicleType());
        } finally {
            // Removing every provider and adding each back in its saved order restores the
            // original priority, because addProvider appends to the end.
            for (Provider provider : all) Security.removeProvider(provider.getName());
            for (Provider provider : all) Security.addProvider(provider);
        }
    }

    @Test
    public void emptyNumberIsRefused()
    {
        SearchVehicleActivity search = launch(SearchVehicleActivity.class, new Intent().putExtra("TYPE", "RC"));
        // Search is tapped with the number field empty, which must give the correct-number toast
        // and start no activity.
        search.findViewById(R.id.btnSearchDetails).performClick();
        assertEquals("Please enter the correct vehicle no!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }
}
