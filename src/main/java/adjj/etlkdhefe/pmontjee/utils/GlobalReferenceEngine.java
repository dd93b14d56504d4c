package adjj.etlkdhefe.pmontjee.utils;

import adjj.etlkdhefe.pmontjee.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * The app's settings with their defaults. {@code setCallback} loads them from the server's settings node, a JSON object whose keys
 * are the names of the non-final fields below.
 * */
public class GlobalReferenceEngine
{
    /**
     * The url ends with "/", so prependSiteUrl can append a node that has no leading slash.
     */
    public static final String SITE_URL = "http://api.vehicleinfo.example/";
    public static final String SETTINGS_NODE = "settings";
    public static final String RESALE_VALUE_VEHICLE_DATA_NODE = "resale-value/vehicle-data";

    /**
     * "NEW" opens the license search by number only, anything else the search by number and date of birth.
     * */
    public static String licenseScreen = "NEW";
    public static boolean serverUnderMaintenance = false;
    public static boolean showSearchChallanButton = true;
    public static boolean showSellCarButton = false;
    /**
     * One url, or a car url and a bike url separated by a space.
     * */
    public static String sellCarUrl = "";
    public static boolean isLogLicenseServerData = false;
    public static boolean catchExternalSiteLink = false;
    /**
     * The AES key (16 characters) of the encrypted responses.
     * */
    public static String dataAccessKey = "q7Pf2De4Ux6Ss0Tu";
    /**
     * When set, the url of the app's replacement that the app-migrate dialog offers to install.
     * */
    public static String appMigrateUrl = "";

    /**
     * The license local source: its host, its search form page, its result page and the form's license no. and date of birth fields.
     * */
    public static String localSourceHostUrl = "http://licence-source.example/";
    public static String licenseLocalSourceInitUrl = "http://licence-source.example/dl/search";
    public static String licenseLocalSourceFinalUrl = "http://licence-source.example/dl/result";
    public static String licenseLocalSourceField1 = "dlNumber";
    public static String licenseLocalSourceField2 = "dob";

    private static Callback callback;
    private static AlertDialog migrateDialog;

    public interface Callback
    {
        void onConfigLoaded();
    }

    public static String prependSiteUrl(String node)
    {
        return SITE_URL + node;
    }

    /**
     * Makes the passed callback the one told about loaded settings and loads the settings off the main thread. The callback is
     * called on the main thread once they are applied; nothing is called when loading fails.
     * */
    public static void setCallback(Callback cb)
    {
        // The field is read again when the result is posted, so a later call also replaces the
        // callback that earlier loads notify.
        callback = cb;
        new Thread(() ->
        {
            try
            {
                // A failed request gives null here. That throws, ends the load and keeps every
                // default.
                JSONObject settings = new JSONObject(new HttpHandler().makeServiceCall(prependSiteUrl(SETTINGS_NODE)));
                // getFields lists only public fields, so the private callback and dialog are never
                // set from the server.
                for (Field field : GlobalReferenceEngine.class.getFields())
                {
                    if (Modifier.isFinal(field.getModifiers()) || !settings.has(field.getName())) continue;
                    // Only boolean and String fields are handled. A non-final public field of any
                    // other type makes set throw. That stops the loop with the earlier settings
                    // already applied and skips the callback. Keys missing from the answer keep
                    // their defaults.
                    field.set(null, field.getType() == boolean.class ? settings.getBoolean(field.getName()) : settings.getString(field.getName()));
                }
                new Handler(Looper.getMainLooper()).post(() ->
                {
                    if (callback != null) callback.onConfigLoaded();
                });
            }
            catch (Exception ignored) {}
        }).start();
    }

    /**
     * Asks the user to install the app's replacement when {@code appMigrateUrl} is set; the dialog is shown once at a time.
     * */
    public static void showAppMigrateDialog(Activity activity)
    {
        // Must run on the main thread, because it builds and shows a dialog.
        if (Utils.isNullOrEmpty(appMigrateUrl) || ((migrateDialog != null) && migrateDialog.isShowing())) return;

        migrateDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.msi_utils_update_dialog_required_header)
                .setMessage(R.string.msi_utils_update_dialog_required_message)
                .setPositiveButton(R.string.txt_install, (dialogInterface, i) -> Utils.openWebPage(activity, appMigrateUrl))
                .setNegativeButton(R.string.msi_utils_later, null)
                .show();
    }
}
