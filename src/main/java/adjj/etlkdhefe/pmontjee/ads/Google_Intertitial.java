/*
 * Keeps one interstitial ad cached in a static field, shows it behind a brief loading dialog, and
 * requests a replacement after each show. Load_Google_Intertitial requests an ad from one of five
 * unit IDs in rotation and stores the result in mInterstitialAd. Show_Intertitial_Ad shows that
 * cached ad after a 600 ms delay, or starts a load when none is cached. Both methods share
 * process_dialog: the show call creates it, and the load callbacks and the full-screen callbacks
 * dismiss it. The flags Load and close record whether a show was scheduled and whether the ad has
 * finished.
 */
package adjj.etlkdhefe.pmontjee.ads;

import adjj.etlkdhefe.pmontjee.Glob;
import adjj.etlkdhefe.pmontjee.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Google_Intertitial extends Activity {
    /**
     * Null until a load succeeds. It is set back to null when the ad is dismissed, fails to show,
     * or a load fails.
     */
    public static InterstitialAd mInterstitialAd;
    public static boolean Load = false;
    public static boolean close = false;
    public static Dialog process_dialog;
    public static InterstitialAdLoadCallback interstitialAdLoadCallback;
    /**
     * Counts 1 to 5 and then wraps. It starts from 0, so the first load uses unit 1.
     */
    public  static  int adUnitIndex=0;

    public static void Show_Intertitial_Ad(AppCompatActivity ctx) {

        // A new dialog is created on each call and replaces the static reference that the load and
        // full-screen callbacks dismiss. If a load finishes before any show, process_dialog is
        // still null; the dismiss call then throws, and the surrounding catch swallows the
        // exception.
        process_dialog = new Dialog(ctx, R.style.TransparentBackground);
        process_dialog.setContentView(R.layout.ad_loading_dilog);

        // If showing the dialog throws, the error is only printed and the ad flow continues.
        try {
            process_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Load = false;

        if (mInterstitialAd != null) {
            // The ad is shown 600 ms later, after the dialog is dismissed, and only if the
            // activity is at least STARTED. An activity that moved to the background in the
            // meantime gets no ad, and the cached ad is then kept for a later call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        process_dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ctx.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                        mInterstitialAd.show(ctx);

                    }

                }
            }, 600);

            Load = true;
            close = false;

            // The callback is attached before the delayed show runs, so it is in place when the ad
            // appears.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Log.e("googleeee", "--onAdFailedToShowFullScreenContent--" + adError.toString());
                    try {
                        process_dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    close = true;
                    // The ad that failed is dropped and a new one requested, as after a dismissal.
                    mInterstitialAd = null;
                    Load_Google_Intertitial(ctx);
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.e("googleeee", "--onAdShowedFullScreenContent--");
                    super.onAdShowedFullScreenContent();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.e("googleeee", "--onAdDismissedFullScreenContent--");
                    try {
                        process_dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    close = true;
                    // A shown ad cannot be shown again, so it is dropped, and a new ad is
                    // requested so the next call to Show_Intertitial_Ad has one ready.
                    mInterstitialAd = null;
                    Load_Google_Intertitial(ctx);
                    super.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdImpression() {
                    Log.e("googleeee", "--onAdImpression--");
                    super.onAdImpression();
                }
            });
        } else {
            // With nothing cached, this call shows no ad; it only starts a load, which closes the
            // dialog when it ends.
            Load_Google_Intertitial(ctx);
        }
    }

    public static void Load_Google_Intertitial(Context ctx) {
        AdRequest adRequest = new AdRequest.Builder().build();
        // One callback object is stored statically and used for whichever unit is chosen below;
        // each load call replaces it.
        interstitialAdLoadCallback = (new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                mInterstitialAd = interstitialAd;
                // A show call that found no ad waits for this load behind the dialog.
                try {
                    process_dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // With nothing cached after a failure, the next Show_Intertitial_Ad call starts
                // another load instead of showing an ad.
                mInterstitialAd = null;
                try {
                    process_dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Rotation runs 1, 2, 3, 4, 5, 1. The else branch is reached only if adUnitIndex was set
        // outside that range from elsewhere; for example, 7 becomes 8.
        adUnitIndex = adUnitIndex + 1;

        if (adUnitIndex==6){
            adUnitIndex=1;
        }

        if (adUnitIndex==1){
            Log.e("google_intt", "-----" + adUnitIndex);
            InterstitialAd.load(ctx, Glob.admob_interstial_1, adRequest, interstitialAdLoadCallback);

        }else if (adUnitIndex==2){
            Log.e("google_intt", "-----" + adUnitIndex);
            InterstitialAd.load(ctx, Glob.admob_interstial_2, adRequest, interstitialAdLoadCallback);

        }else if (adUnitIndex==3){
            Log.e("google_intt", "-----" + adUnitIndex);
            InterstitialAd.load(ctx, Glob.admob_interstial_3, adRequest, interstitialAdLoadCallback);

        }else if (adUnitIndex==4){
            Log.e("google_intt", "-----" + adUnitIndex);
            InterstitialAd.load(ctx, Glob.admob_interstial_4, adRequest, interstitialAdLoadCallback);

        }else if (adUnitIndex==5){
            Log.e("google_intt", "-----" + adUnitIndex);
            InterstitialAd.load(ctx, Glob.admob_interstial_5, adRequest, interstitialAdLoadCallback);

        }else{
            Log.e("google_intt", "--else---" + adUnitIndex);

            InterstitialAd.load(ctx, Glob.admob_interstial_1, adRequest, interstitialAdLoadCallback);

        }


    }

}
