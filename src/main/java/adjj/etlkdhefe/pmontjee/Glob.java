/*
 * Holds process-wide settings in mutable static fields, plus two helpers: a network check, and a
 * launcher that opens a web page when the device is online. The launcher calls the check first. It
 * then reads game_link1 when it is called, so a new value takes effect on the next launch. When
 * offline, it shows a short toast instead.
 */
package adjj.etlkdhefe.pmontjee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

/**
 * Every member is static, so all callers share one copy of each value for the life of the process,
 * and writes are not synchronized.
 */
public class Glob
{
    public static int click_count = 5;
    public static int splash_on = 1;
    public static int open_ads_on = 0;
    public static int game_on = 0;
    public static int ad_show_position = 2;
    public static int click_counter = 0;

    public static String game_link1 = "https://play169.atmequiz.com/";
    public static String game_link2 = "https://play169.atmequiz.com/";

    public static String policy = "https://developer-policy.example/privacy-policy.html";

    public static String app_id = "YOUR_APP_ID";


    public static String admob_banner1 = "";
    public static String admob_interstial_1 = "";
    public static String admob_openad = "";
    public static String admob_splash = "";
    public static String admob_Native1 = "";

    public static String admob_banner2 = "";
    public static String admob_interstial_2 = "";
    public static String admob_Native2 = "";

    public static String admob_banner3 = "";
    public static String admob_interstial_3 = "";
    public static String admob_Native3 = "";

    public static String admob_interstial_4 = "";
    public static String admob_interstial_5 = "";




    /**
     * Returns true only when an active network exists and reports itself connected; a null result
     * from getActiveNetworkInfo gives false instead of a crash.
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    public static void atmegame(Activity activity)
    {
        if(isOnline(activity)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(game_link1));
            // The flag asks the system to start the viewer in a new task rather than the caller's.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(i);
        }else Toast.makeText(activity, "Please Check Your Internet Connection And Try Again.", Toast.LENGTH_SHORT).show();
    }


}
