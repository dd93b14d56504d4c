/*
 * Loads a native ad from one of three unit IDs in rotation and, when it arrives, inflates the
 * google_native_banner layout, fills it and puts it in the given container. Load_Google_Native
 * builds an AdLoader whose loaded-listener calls populateUnifiedNativeAdView and then replaces any
 * earlier content of the container. populateUnifiedNativeAdView registers the asset views with the
 * NativeAdView, fills the headline, media or image, body and call to action, and finally binds the
 * ad with setNativeAd.
 */
package adjj.etlkdhefe.pmontjee.ads;

import adjj.etlkdhefe.pmontjee.Glob;
import adjj.etlkdhefe.pmontjee.R;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class Google_Native_banner extends Activity {

    /**
     * Rebuilt on each call; the static field keeps only the latest builder.
     */
    public static AdLoader.Builder builder;
    public  static  int adUnitIndex=0;

    public static void Load_Google_Native(Activity ctx, LinearLayout native_container) {

        // Rotation runs 1, 2, 3, 1 and starts from 0, so the first call uses unit 1. The else
        // branch is reached only if adUnitIndex is changed from outside.
        adUnitIndex = adUnitIndex + 1;

        if (adUnitIndex==4){
            adUnitIndex=1;
        }
if (adUnitIndex==1){
    Log.e("google_native", "---1--" + adUnitIndex);

    builder = new AdLoader.Builder(ctx, Glob.admob_Native1);
}else if (adUnitIndex==2){
    Log.e("google_native", "--2---" + adUnitIndex);

    builder = new AdLoader.Builder(ctx, Glob.admob_Native2);
}else if (adUnitIndex==3){
    Log.e("google_native", "--3---" + adUnitIndex);

    builder = new AdLoader.Builder(ctx, Glob.admob_Native3);
}else{
    Log.e("google_native", "--else---" + adUnitIndex);

    builder = new AdLoader.Builder(ctx, Glob.admob_Native1);
}
        Log.e("google_native", "--adUnitIndex--" + adUnitIndex);

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd unifiedNativeAd) {
                        // Inflated with a null parent, so the root's layout attributes are not
                        // applied until the view is added to the container.
                        NativeAdView adView = (NativeAdView) ctx.getLayoutInflater()
                                .inflate(R.layout.google_native_banner, null);

                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // Clearing first makes each loaded ad replace the previous one instead of
                        // stacking below it.
                        native_container.removeAllViews();
                        native_container.addView(adView);
                    }
                });

        // Load failures are ignored, so the container keeps whatever it already showed, or stays
        // empty.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public static void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        // The video controller decides below whether the MediaView or the plain ImageView shows
        // the ad's main content.
        VideoController vc = nativeAd.getMediaContent().getVideoController();
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Asset views are registered on the NativeAdView so that the SDK associates them with the
        // ad.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));

        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // With video, the MediaView is used and the static image is hidden. Without video, the
        // ImageView is registered, the MediaView is hidden and the first image is shown.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();

            // An empty image list makes get(0) throw; the exception is swallowed and the image
            // view stays blank.
            try {
                Drawable drawable = images.get(0).getDrawable();
                mainImageView.setImageDrawable(drawable);
            }catch (Exception e){

            }

        }

        // INVISIBLE rather than GONE keeps the body's space in the layout when the ad has no body
        // text.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        // The call-to-action view is treated the same way: it is hidden but keeps its space when
        // the ad has no call-to-action text.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(android.view.View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(android.view.View.VISIBLE);
            ((TextView) adView.getCallToActionView())
                    .setText(nativeAd.getCallToAction());
        }

        // Binding the ad happens after all asset views are registered and filled, so it ties the
        // ad to views that are already complete.
        adView.setNativeAd(nativeAd);
    }
}
