/*
 * Loads an anchored adaptive banner into a caller-supplied LinearLayout and rotates through three
 * banner unit IDs from Glob on successive calls. Load_Google_Banner stores the activity's default
 * display, creates the AdView, picks the unit, adds the view to the layout, then asks getAdSize
 * for a width-matched size before sending the request. getAdSize reads the display and outMetrics
 * statics that Load_Google_Banner sets, so that method must run first. The static adView is
 * replaced on each call.
 */
package adjj.etlkdhefe.pmontjee.ads;

import adjj.etlkdhefe.pmontjee.Glob;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class Google_Banner extends Activity {

    /**
     * Refers only to the most recently created banner; earlier banners stay in their layouts but
     * this field no longer points to them.
     */
    public static AdView adView;
    public static Display display;
    public static DisplayMetrics outMetrics;
    /**
     * Shared by all calls and starts at 0, so the first call uses unit 1.
     */
    public  static  int adUnitIndex=0;

    public static void Load_Google_Banner(Activity ctx, LinearLayout linearLayout) {

        display = ctx.getWindowManager().getDefaultDisplay();

        outMetrics = new DisplayMetrics();

        adView = new AdView(ctx);

        // The counter cycles 1, 2, 3, 1... across calls; on reaching 4 it is reset to 1, so the
        // else branch is only reachable if adUnitIndex is changed from outside.
        adUnitIndex = adUnitIndex + 1;

        if (adUnitIndex==4){
            adUnitIndex=1;
        }

        if (adUnitIndex==1){
            Log.e("google_banner", "---1--"+adUnitIndex);
            adView.setAdUnitId(Glob.admob_banner1);
        }else if (adUnitIndex==2){
            Log.e("google_banner", "--2---"+adUnitIndex);
            adView.setAdUnitId(Glob.admob_banner2);

        }else if (adUnitIndex==3){
            Log.e("google_banner", "--3---"+adUnitIndex);
            adView.setAdUnitId(Glob.admob_banner3);

        }else{
            Log.e("google_banner", "--else---"+adUnitIndex);

            adView.setAdUnitId(Glob.admob_banner1);

        }
        // The view is added before its size and request are set. Each call adds a new AdView, so
        // two calls on one layout leave two banners in it.
        linearLayout.addView(adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize(ctx);

        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Every callback is empty, so load results, clicks and closes are not acted on here.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }
        });

        adView.loadAd(adRequest);
    }

    public static AdSize getAdSize(Context ctx) {
        // Determine the screen width (less decorations) to use for the ad width.

        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;



        // Converts pixels to density-independent units, which the adaptive size call takes. For
        // example, 1080 px at density 2.625 gives 411.43, and the int cast truncates it to 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // Return the AdSize object.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( ctx, adWidth);
    }

}
