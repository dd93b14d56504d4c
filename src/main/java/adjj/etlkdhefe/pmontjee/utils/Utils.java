package adjj.etlkdhefe.pmontjee.utils;

import adjj.etlkdhefe.pmontjee.Glob;
import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Scanner;

/**
 * Common static helpers used throughout the app.
 * */
public class Utils
{
    /**
     * True for null and for text that is empty after trimming, so "  " counts as empty.
     */
    public static boolean isNullOrEmpty(String str)
    {
        return str == null || str.trim().isEmpty();
    }

    /**
     * True when the value is null, empty or the "NA" (not available) marker.
     * */
    public static boolean isNullOrEmptyOrNA(String str)
    {
        return isNullOrEmpty(str) || str.trim().equalsIgnoreCase("NA");
    }

    public static boolean isNetworkConnected(Context context)
    {
        return Glob.isOnline(context);
    }

    /**
     * Upper-cases the passed RC/DL no. and drops everything but letters and digits, e.g. "mh 12-ab 1234" becomes "MH12AB1234".
     * */
    public static String formatString(String str)
    {
        if (str == null) return "";
        // Locale.ENGLISH keeps the upper-casing the same on every device. Under a Turkish locale
        // "i" becomes a dotted capital, which the filter would then drop. Null gives "", so
        // callers never see null.
        return str.toUpperCase(Locale.ENGLISH).replaceAll("[^A-Z0-9]", "");
    }

    /**
     * A driving license no. is a state code, a two digit RTO code, the year of issue and seven digits, e.g. "MH12 20110012345".
     * */
    public static boolean isLicensePatternMatches(String dlNo)
    {
        // After formatting this is always 15 characters: 2 letters, 2 digits, a year 19xx or 20xx,
        // then 7 digits. For example "MH1220110012345" matches, and null or "" does not.
        return formatString(dlNo).matches("[A-Z]{2}[0-9]{2}(19|20)[0-9]{2}[0-9]{7}");
    }

    /**
     * @return "DL" for a driving license no., otherwise "RC" for a vehicle registration no.
     * */
    public static String getSearchTypeByNo(String no)
    {
        // Anything that is not a licence number counts as RC, including null and empty input.
        return isLicensePatternMatches(no) ? "DL" : "RC";
    }

    /**
     * True while less than the passed number of hours has gone by since the passed time in milliseconds.
     * */
    public static boolean isHoursDiff(long time, int hours)
    {
        // The 60L widens the product to long. An int product would overflow above 596 hours. A
        // time in the future gives a negative difference and so true.
        return System.currentTimeMillis() - time < hours * 60L * 60L * 1000L;
    }

    /**
     * Formats a price in rupees, without fraction, grouped as the en-IN locale does (on Android "12,34,567"; a JVM groups by three).
     * */
    public static String formatPrice(double price)
    {
        NumberFormat format = NumberFormat.getNumberInstance(new Locale("en", "IN"));
        // The fraction is rounded away, not cut off. For example 1234.6 becomes "1,235".
        format.setMaximumFractionDigits(0);
        return format.format(price);
    }

    /**
     * @param registrationDate The registration date in "dd-MMM-yyyy" form, e.g. "05-Mar-2016".
     * @return The age like "5 Years 2 Months", or an empty string when the date cannot be read.
     * */
    public static String getVehicleAge(String registrationDate)
    {
        try
        {
            Calendar from = Calendar.getInstance();
            // Locale.ENGLISH makes month names like "Mar" parse in any device language. Null or
            // unreadable text throws, which ends up in the catch below.
            from.setTime(new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH).parse(registrationDate));
            Calendar now = Calendar.getInstance();
            // The whole months between the dates. For example, from 05-Mar-2016 to 20-May-2021
            // this is 5 * 12 + 4 - 2 = 62. Zero-based months cancel out in the difference.
            int months = (now.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - from.get(Calendar.MONTH);
            // A month only counts once its day is reached. On 04-May-2021 the 62 above becomes 61.
            if (now.get(Calendar.DAY_OF_MONTH) < from.get(Calendar.DAY_OF_MONTH)) months--;
            // A registration date in the future gives an empty string, not a negative age.
            if (months < 0) return "";
            return (months / 12) + " Years " + (months % 12) + " Months";
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Drops the scheme and host of the passed url, e.g. "https://host.example/a/b?c=1" becomes "/a/b?c=1".
     * */
    public static String formatUrl(String url)
    {
        // Only a scheme made of letters followed by "://" is removed. A url without one, e.g.
        // "host.example/a", comes back unchanged.
        return url.replaceFirst("^[a-zA-Z]+://[^/?#]*", "");
    }

    public static void openWebPage(Activity activity, String url)
    {
        try
        {
            // Shows a toast instead of crashing when no installed app can open the url.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (ActivityNotFoundException e)
        {
            ToastHelper.showToast(activity, activity.getString(R.string.no_browser_error), true);
        }
    }

    /**
     * Shares the app's store link through any app that takes plain text.
     * */
    public static void shareTo3rdPartyApps(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share_app_subject));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text) + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser makes the user pick the target app every time.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send_to)));
    }

    /**
     * Reads a raw resource, e.g. a bundled JSON file, into a string.
     * */
    public static String readJsonFileFromAsset(Context context, int rawResId)
    {
        // The "\A" delimiter makes the whole stream a single token. An empty resource has no
        // token, so the method returns "".
        Scanner scanner = new Scanner(context.getResources().openRawResource(rawResId), "UTF-8").useDelimiter("\\A");
        String json = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return json;
    }

    /**
     * Applies the app's regular font to every text in the passed view, e.g. the tabs of a tab layout.
     * */
    public static void apply(Activity activity, View view)
    {
        apply(activity, view, "regular");
    }

    /**
     * Applies the font assets/fonts/{font}.ttf to every text in the passed view and its children.
     * */
    public static void apply(Activity activity, View view, String font)
    {
        // The font must exist under assets/fonts, or creating the typeface fails.
        applyTypeface(view, Typeface.createFromAsset(activity.getAssets(), "fonts/" + font + ".ttf"));
    }

    /**
     * Walks the whole view tree. Only TextViews and their subclasses get the font, and other leaf
     * views are left alone.
     */
    private static void applyTypeface(View view, Typeface typeface)
    {
        if (view instanceof TextView)
        {
            ((TextView) view).setTypeface(typeface);
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) applyTypeface(((ViewGroup) view).getChildAt(i), typeface);
        }
    }
}
