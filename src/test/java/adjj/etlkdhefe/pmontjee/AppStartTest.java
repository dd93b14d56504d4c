/*
 * Robolectric tests of app start against the AppTestSupport test server: splash to home with each
 * tile and bottom-navigation item, ad settings without games_on, the maintenance and migrate
 * dialogs from the settings node, a failed init and an offline start. A test that changes shared
 * server state (ads, settings, unavailable) puts it back in finally, and also resets the matching
 * GlobalReferenceEngine static, since loaded settings stay in statics after the test. Helpers poll
 * with waitFor because some work runs off the main thread.
 */
package adjj.etlkdhefe.pmontjee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adjj.etlkdhefe.pmontjee.datamodels.TrendingPersonList;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AppStartTest extends AppTestSupport
{
    /** The next screen the activity opens (a tile on the ad position opens it from a timer thread). */
    private static Intent next(Activity from) throws InterruptedException
    {
        // The one-slot array lets the lambda keep the first intent found across polls;
        // getNextStartedActivity removes the intent it returns, so it must not be asked again once
        // one is found.
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String screen(Intent intent)
    {
        // Example: component .SearchVehicleActivity with TYPE RC gives ".SearchVehicle RC";
        // without a TYPE extra the text after the space is "null".
        return intent.getComponent().getShortClassName().replace("Activity", "") + " " + intent.getStringExtra("TYPE");
    }

    private static boolean showing(String title)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Looks only at the latest dialog, so an older dialog with that title stops counting once
        // another is shown.
        return dialog.isShowing() && title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()));
    }

    private static void tapPositive()
    {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void splashToHomeTilesEachOpenTheirScreen() throws Exception
    {
        // This fixed ANDROID_ID is the regID the registration check below looks for.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        MainActivity main = follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());
        // Waits until the loader has closed and the app_id value stored in the preferences is 1
        // before checking the server.
        waitFor(() -> !main.progress.isShowing() && main.preferences.getInt(Glob.app_id, 0) == 1);
        // Exactly one registration with this device and this app id must reach the server.
        assertEquals(1, server.registrations.stream().filter(r -> r.get("regID").equals("device-7") && r.get("app_id").equals(Glob.app_id)).count());
        assertEquals("http://games.example/play", Glob.game_link1);

        View home = main.getWindow().getDecorView();
        // Each row: the view tag, the label shown, and the expected screen as screen() formats it.
        String[][] tiles = {{"VEHICLE_DETAILS", "Vehicle Details", ".SearchVehicle RC"}, {"CHECK_INSURANCE", "Check Insurance", ".SearchVehicle INSURANCE"},
                {"CHECK_FINANCE", "Check Finance", ".SearchVehicle FINANCE"}, {"DRIVING_LICENSE", "Driving Licence", ".SearchLicenseNew null"},
                {"SEARCH_CHALLAN", "Check Challan", ".SearchChallan null"}, {"RESALE_VALUE_CALCULATOR", "Resale Value", ".ResaleValueCalculator null"},
                {"CAR_INFO", "Car Info", ".CarBrands null"}, {"BIKE_INFO", "Bike Info", ".BikeBrands null"}};
        for (String[] tile : tiles) {
            View row = home.findViewWithTag(tile[0]);
            assertEquals(tile[1], ((TextView) row.findViewById(R.id.categoryName)).getText().toString());
            row.performClick();
            // next removes the intent it reads, so each tile is checked against the screen its own
            // click opened.
            assertEquals(tile[2], screen(next(main)));
        }
        RecyclerView widgets = main.findViewById(R.id.widgetsRecyclerView);
        // Scrolling to the last widget makes the RecyclerView bind it, so its text can be found.
        widgets.scrollToPosition(widgets.getAdapter().getItemCount() - 1);
        ArrayList<View> celebrities = new ArrayList<>();
        // findViewsWithText adds to the list, so the poll ends once any view with that text
        // exists.
        waitFor(() -> {
            home.findViewsWithText(celebrities, "Sports Persons", View.FIND_VIEWS_WITH_TEXT);
            return !celebrities.isEmpty();
        });
        ((View) celebrities.get(0).getParent()).performClick();
        Intent opened = next(main);
        assertEquals(".TrendingPersonsVehicles null", screen(opened));
        assertEquals("SPORTS_PERSONS", ((TrendingPersonList) opened.getSerializableExtra("DATA")).getTag());

        // Selecting these bottom-navigation items opens the brand screens and leaves home in
        // place.
        main.navView.setSelectedItemId(R.id.navigation_car_info);
        assertEquals(".CarBrands null", screen(next(main)));
        main.navView.setSelectedItemId(R.id.navigation_bike_info);
        assertEquals(".BikeBrands null", screen(next(main)));

        // Back from home opens the exit screen instead of finishing home.
        main.onBackPressed();
        assertEquals(".Exit null", screen(next(main)));
        // The exit screen is launched on its own; tapping No finishes it while home stays open.
        ExitActivity exit = launch(ExitActivity.class, new Intent());
        exit.findViewById(R.id.imgNo).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void malformedAdSettingsOpenHomeOnce() throws Exception
    {
        // Without games_on the ad settings are incomplete; home must still open, and only once.
        JsonElement gamesOn = server.ads.remove("games_on");
        try {
            SplashActivity splash = launch(SplashActivity.class, new Intent());
            assertEquals(".Main null", screen(next(splash)));
            // Runs the main looper and real time on for about a second, so a delayed or threaded
            // second start would show up.
            for (int step = 0; step < 20; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // No second start: the one Main intent was already taken by next.
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            server.ads.add("games_on", gamesOn);
        }
    }

    @Test
    public void maintenanceDialogExitClosesTheApp() throws Exception
    {
        // Settings keys are copied into GlobalReferenceEngine statics by name, so this turns
        // serverUnderMaintenance on.
        server.settings.addProperty("serverUnderMaintenance", true);
        try {
            MainActivity main = launch(MainActivity.class, new Intent());
            waitFor(() -> showing(main.getString(R.string.dialog_server_down_title)));
            // The maintenance dialog cannot be dismissed except by its button.
            assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
            assertEquals(2, ShadowDialog.getShownDialogs().size()); // the loader and this: no migrate dialog
            tapPositive();
            waitFor(main::isFinishing);
        } finally {
            server.settings.addProperty("serverUnderMaintenance", false);
            // The loaded static outlives the test, so it is reset along with the server value.
            GlobalReferenceEngine.serverUnderMaintenance = false;
        }
    }

    @Test
    public void migrateDialogWhenAskedOpensThePage() throws Exception
    {
        // A non-empty appMigrateUrl makes the app offer the migrate dialog; its install button
        // opens this url.
        server.settings.addProperty("appMigrateUrl", "http://new-app.example/");
        try {
            MainActivity main = launch(MainActivity.class, new Intent());
            waitFor(() -> showing(main.getString(R.string.msi_utils_update_dialog_required_header)));
            tapPositive();
            assertEquals("http://new-app.example/", next(main).getDataString());
        } finally {
            server.settings.addProperty("appMigrateUrl", "");
            // Reset for the same reason as serverUnderMaintenance above.
            GlobalReferenceEngine.appMigrateUrl = "";
        }
    }

    @Test
    public void failedInitShowsErrorToast() throws Exception
    {
        // Makes the init request fail: the error toast shows, the loader closes and the pager gets
        // no adapter.
        server.unavailable.add("init");
        try {
            MainActivity main = launch(MainActivity.class, new Intent());
            waitFor(() -> main.getString(R.string.error_message).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(main.progress.isShowing());
            assertNull(main.viewPager.getAdapter());
        } finally {
            server.unavailable.clear();
        }
        // With no active network the no-network toast is already shown when launch returns,
        // without waiting.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = launch(MainActivity.class, new Intent());
        assertEquals(offline.getString(R.string.no_network_message), ShadowToast.getTextOfLatestToast());
        assertFalse(offline.progress.isShowing());
    }

    @Test
    public void offlineSplashRetriesOnceOnline() throws Exception
    {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored for the second tap.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SplashActivity splash = launch(SplashActivity.class, new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Retrying while offline only shows a toast and keeps the dialog open, with no screen
        // started.
        dialog.findViewById(R.id.img_views).performClick();
        assertEquals("Turn On Intenet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once online, the same button closes the dialog and opens home.
        dialog.findViewById(R.id.img_views).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(".Main null", screen(next(splash)));
    }
}
