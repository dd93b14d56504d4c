/*
 * Shows a vehicle valuation handed over in the launching intent as a "VEHICLE_TYPE" string and a
 * serialized "RESPONSE". onCreate sets the toolbar title and fills detail cards for brand, model,
 * year, variant and km driven, hiding each card whose value is absent. It then sorts the price
 * valuations into four condition fields. Four condition tabs each highlight themselves, grey out
 * the other three and redraw the range text through updatePriceRange, which starts on the
 * very-good range. An optional sell button and native ad depend on GlobalReferenceEngine flags.
 * Back presses are counted in Glob.click_counter; at a set count an interstitial is shown and
 * polled until it closes before the screen finishes.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.VehicleValuationData;
import adjj.etlkdhefe.pmontjee.datamodels.VehicleValuationDataResponse;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

public class ResaleValueResultActivity extends AppCompatActivity {

    /**
     * The sell button compares this with "CAR" ignoring case; any other value opens the second of
     * two sell URLs.
     */
    public String vehicleType;

    /**
     * Filled by the condition loop in onCreate and left null when no valuation matches;
     * updatePriceRange shows zeros for a null range.
     */
    public VehicleValuationData fairPriceRange;
    public VehicleValuationData goodPriceRange;
    public VehicleValuationData veryGoodPriceRange;
    public VehicleValuationData excellentPriceRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_resale_value_result);

        this.vehicleType = getIntent().getStringExtra("VEHICLE_TYPE");
        VehicleValuationDataResponse response = (VehicleValuationDataResponse) getIntent().getSerializableExtra("RESPONSE");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The navigation icon exists because home-as-up was enabled just above; it is tinted with
        // header_color.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        // The generic title is used unless both model and year were selected, in which case
        // format_year_model receives the year and the model name.
        if (response == null || response.getData().getSelectedModel() == null || response.getData().getSelectedYear() == null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_resale_value_result);
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(getString(R.string.format_year_model,
                    response.getData().getSelectedYear().getYear(), response.getData().getSelectedModel().getModelName()));
        }

        TextView brandValue = findViewById(R.id.brandValue);
        TextView modelValue = findViewById(R.id.modelValue);
        TextView yearValue = findViewById(R.id.yearValue);
        TextView variantValue = findViewById(R.id.variantValue);
        TextView kmDrivenValue = findViewById(R.id.kmDrivenValue);

        // Each detail card is shown only when its selection is present, so a partly filled
        // response leaves just the cards that apply.
        if (response.getData().getSelectedBrand() != null) {
            findViewById(R.id.cvBrand).setVisibility(View.VISIBLE);
            brandValue.setText(response.getData().getSelectedBrand().getBrandName());
        } else {
            findViewById(R.id.cvBrand).setVisibility(View.GONE);
        }

        if (response.getData().getSelectedModel() != null) {
            findViewById(R.id.cvModel).setVisibility(View.VISIBLE);
            modelValue.setText(response.getData().getSelectedModel().getModelName());
        } else {
            findViewById(R.id.cvModel).setVisibility(View.GONE);
        }

        if (response.getData().getSelectedYear() != null) {
            findViewById(R.id.cvYear).setVisibility(View.VISIBLE);
            yearValue.setText(response.getData().getSelectedYear().getYear());
        } else {
            findViewById(R.id.cvYear).setVisibility(View.GONE);
        }

        if (response.getData().getSelectedVariant() != null) {
            findViewById(R.id.cvVariant).setVisibility(View.VISIBLE);
            variantValue.setText(response.getData().getSelectedVariant().getVariantName());
        } else {
            findViewById(R.id.cvVariant).setVisibility(View.GONE);
        }

        if (response.getData().getSelectedKmDriven() != null) {
            findViewById(R.id.cvKmDriven).setVisibility(View.VISIBLE);
            // Only the text before the first "-" is kept, so "10000-20000" shows as "10000"
            // through format_kms_driven; a value with no dash is shown whole.
            String finalKm = response.getData().getSelectedKmDriven().getKmDriven().split("-")[0];
            kmDrivenValue.setText(getString(R.string.format_kms_driven, finalKm));
        } else {
            findViewById(R.id.cvKmDriven).setVisibility(View.GONE);
        }

        // Without a valuation list the tabs get no listeners, and the range text is never set from
        // code.
        if (response.getData().getPriceValuations() != null) {
            // Conditions match "FAIR", "GOOD" and "VERY_GOOD" ignoring case, and any other
            // condition is treated as excellent. A duplicate overwrites the earlier entry, so for
            // [GOOD, EXCELLENT, GOOD] goodPriceRange holds the third item.
            for (VehicleValuationData valuationData : response.getData().getPriceValuations()) {
                if (valuationData.getCondition().equalsIgnoreCase("FAIR")) {
                    fairPriceRange = valuationData;
                } else if (valuationData.getCondition().equalsIgnoreCase("GOOD")) {
                    goodPriceRange = valuationData;
                } else if (valuationData.getCondition().equalsIgnoreCase("VERY_GOOD")) {
                    veryGoodPriceRange = valuationData;
                } else {
                    excellentPriceRange = valuationData;
                }
            }
            final TextView rangeText = findViewById(R.id.txvExpectedValueRange);
            // The tab called poor shows the FAIR valuation.
            final TextView poorText = findViewById(R.id.poor);
            final TextView goodText = findViewById(R.id.good);
            final TextView veryGoodText = findViewById(R.id.very_good);
            final TextView excellentText = findViewById(R.id.excellent);

            // Only the text is set here; the tab colours stay as inflated until the first click.
            updatePriceRange(rangeText, veryGoodPriceRange);

            // Every tab listener follows the same pattern: the clicked tab gets a theme_color
            // background and header_color text, the other three get window_back_grey_1 and
            // text_color_grey, and then the range text is redrawn for that condition.
            poorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    poorText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.theme_color));
                    poorText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.header_color));

                    goodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    goodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    veryGoodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    veryGoodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    excellentText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    excellentText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    // A FAIR entry missing from the list shows zeros with the single-star marker.
                    updatePriceRange(rangeText, fairPriceRange);
                }
            });

            goodText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    poorText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    poorText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    goodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.theme_color));
                    goodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.header_color));

                    veryGoodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    veryGoodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    excellentText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    excellentText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    updatePriceRange(rangeText, goodPriceRange);
                }
            });

            veryGoodText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    poorText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    poorText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    goodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    goodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    veryGoodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.theme_color));
                    veryGoodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.header_color));

                    excellentText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    excellentText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    // Returns the display to the very-good range shown when the screen opened.
                    updatePriceRange(rangeText, veryGoodPriceRange);
                }
            });

            excellentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    poorText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    poorText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    goodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    goodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    veryGoodText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.window_back_grey_1));
                    veryGoodText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.text_color_grey));

                    excellentText.setBackgroundColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.theme_color));
                    excellentText.setTextColor(ContextCompat.getColor(ResaleValueResultActivity.this, R.color.header_color));

                    // Also shows any condition name not matched by the three named checks, since
                    // the loop puts those into excellentPriceRange.
                    updatePriceRange(rangeText, excellentPriceRange);
                }
            });
        }
        // The sell section needs the flag and a non-empty URL, and the native ad is loaded only in
        // this branch.
        if (GlobalReferenceEngine.showSellCarButton && !Utils.isNullOrEmpty(GlobalReferenceEngine.sellCarUrl)) {
            findViewById(R.id.tvValuateCon).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSell).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With two space-separated urls the first is for cars, the second for bikes
                    if (GlobalReferenceEngine.sellCarUrl.contains(" ")) {
                        // For example, "a b" splits into ["a", "b"]: vehicle type "CAR" opens a
                        // and any other type opens b. A URL without a space is opened unchanged
                        // for every vehicle type.
                        String[] urls = GlobalReferenceEngine.sellCarUrl.split(" ");
                        if (vehicleType.equalsIgnoreCase("CAR")) {
                            Utils.openWebPage(ResaleValueResultActivity.this, urls[0]);
                        } else {
                            Utils.openWebPage(ResaleValueResultActivity.this, urls[1]);
                        }
                    } else {
                        Utils.openWebPage(ResaleValueResultActivity.this, GlobalReferenceEngine.sellCarUrl);
                    }
                }
            });

            //Load Native Ad
            Google_Native_banner.Load_Google_Native(this, (LinearLayout) findViewById(R.id.Nativead));
        } else {
            findViewById(R.id.tvValuateCon).setVisibility(View.GONE);
        }

    }

    /**
     * Builds two coloured parts: the minimum with " - " appended in value_checker_back, then the
     * maximum with a marker in colorTextGreen. Prices go through Utils.formatPrice and then into
     * format_price. A null range prints 0 for both and ends in " *" instead of " **", which sets
     * missing data apart.
     */
    public final void updatePriceRange(TextView rangeText, VehicleValuationData priceRange) {
        if (priceRange != null) {
            SpannableString minVal = SpannableString.valueOf(getString(R.string.format_price, Utils.formatPrice(priceRange.getMinValue())).concat(" - "));
            // The span covers the whole string, including the appended separator, so the entire
            // minimum part takes the colour; TextUtils.concat keeps spans when joining the two
            // parts.
            minVal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.value_checker_back)), 0, minVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString maxVal = SpannableString.valueOf(getString(R.string.format_price, Utils.formatPrice(priceRange.getMaxValue())).concat(" **"));
            maxVal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTextGreen)), 0, maxVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            rangeText.setText(TextUtils.concat(minVal, maxVal));
        } else {
            SpannableString minVal = SpannableString.valueOf(getString(R.string.format_price, String.valueOf(0)).concat(" - "));
            minVal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.value_checker_back)), 0, minVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString maxVal = SpannableString.valueOf(getString(R.string.format_price, String.valueOf(0)).concat(" *"));
            maxVal.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorTextGreen)), 0, maxVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            rangeText.setText(TextUtils.concat(minVal, maxVal));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed, so it is counted toward the interstitial the
        // same way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The result from super is ignored and true is returned, so every item is reported as
        // handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The counter is raised before the checks. For example, with ad_show_position 3, the third
        // counted press takes the ad path.
        Glob.click_counter++;

        if (Glob.click_counter == Glob.ad_show_position) {

            Google_Intertitial.Show_Intertitial_Ad(this);
            final Timer timer = new Timer();
            // Polls every 5 ms from time 0 on the Timer's thread. If no ad was loaded, both flags
            // are cleared and the screen finishes at once. If an ad was loaded, it waits until
            // close turns true, then resets both flags. Cancelling the timer before finish keeps
            // finish from running more than once.
            timer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    if (Google_Intertitial.Load) {

                        if (Google_Intertitial.close) {
                            Log.d("AAA", "" + Google_Intertitial.close);
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;

                            timer.cancel();
                            finish();

                        } else {
                            Log.d("AAA", "" + Google_Intertitial.close);
                        }
                    } else {

                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;

                        timer.cancel();
                        finish();

                    }
                }

            }, 0, 5);
        } else if (Glob.click_counter == Glob.click_count) {

            // Reaching click_count finishes the screen and resets the counter, so the count starts
            // again for later presses.
            finish();
            Glob.click_counter = 0;

        } else {
            // Every other count just closes the screen, with no ad.
            finish();
        }
    }
}
