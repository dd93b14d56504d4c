/*
 * Shows the details of one bike model. It reads the model and brand from the launching intent,
 * requests full details for the model id, and fills an image carousel, status labels, price, a
 * color strip and a variant list from the response. fetchData checks connectivity, sends a good
 * response to updateUI and sends failures to showOrHideElements, whose button calls fetchData
 * again. Tapping a variant and pressing back both advance a shared global click counter. When the
 * counter hits a set value, an ad is shown first and a timer polls static flags before the screen
 * navigates or finishes.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.BikesRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeBrand;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModel;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModelDetailsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariant;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.synnapps.carouselview.CarouselView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the adapter click callback so that the variants adapter can report row taps to
 * onItemSelected.
 */
public class BikeModelDetailsActivity extends AppCompatActivity implements IRecyclerViewClickListener {

    /**
     * These are the views of the shared error panel. showOrHideElements toggles this panel against
     * contentLayout and rewrites its image, texts and action button.
     */
    public View errorContainer;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle;
    public Button btnAction, btnNegativeAction;

    /**
     * updateUI fills these. Each card is hidden when its list is null or empty.
     */
    public TextView txvBS6, txvDiscontinued, txvBrandName, txvModelPrice;
    public CardView cvColors, cvVariants;

    public LinearLayout contentLayout;
    public CarouselView bikeImagesCarousel;
    public RecyclerView recyclerViewColorList, recyclerViewVariantList;
    public BikesRecyclerViewAdapter colorsAdapter, variantsAdapter;

    public BikeBrand bikeBrand;
    /**
     * Starts as the intent extra, used only for the title and request id, and updateUI replaces it
     * with the fetched details. The carousel callback, sharing and variant navigation all read it.
     */
    public BikeModel bikeModel;

    /**
     * Backs variantsAdapter and is used for position lookups in onItemSelected. updateUI appends
     * to this list instead of replacing it.
     */
    public List<BikeVariant> variantList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_bike_model_details);

        // Either extra may be absent. A null model falls back to the default title here and to id
        // "0" in fetchData.
        bikeModel = (BikeModel) getIntent().getSerializableExtra("BIKE_MODEL");
        bikeBrand = (BikeBrand) getIntent().getSerializableExtra("BIKE_BRAND");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Tints the up arrow enabled above. This assumes the toolbar already has a navigation icon
        // once setDisplayHomeAsUpEnabled has run.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        if (bikeModel != null) {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(bikeModel.getBikeModelName());
        } else {
            ((TextView) toolbar.findViewById(R.id.action_bar_title)).setText(R.string.activity_bike_model_details);
        }

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);
        contentLayout = findViewById(R.id.contentLayout);

        bikeImagesCarousel = findViewById(R.id.bikeImagesCarousel);
        txvBS6 = findViewById(R.id.txvBS6);
        txvDiscontinued = findViewById(R.id.txvDiscontinued);
        txvBrandName = findViewById(R.id.txvBrandName);
        txvModelPrice = findViewById(R.id.txvModelPrice);
        cvColors = findViewById(R.id.cvColors);
        cvVariants = findViewById(R.id.cvVariants);

        recyclerViewColorList = findViewById(R.id.recyclerViewColorList);
        recyclerViewColorList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The colors adapter gets a null listener, so color items report no taps. The variants
        // adapter below passes this activity as its listener.
        colorsAdapter = new BikesRecyclerViewAdapter(this, "BIKE_COLORS", null);
        recyclerViewColorList.setAdapter(colorsAdapter);

        recyclerViewVariantList = findViewById(R.id.recyclerViewVariantList);
        recyclerViewVariantList.setLayoutManager(new LinearLayoutManager(this));
        // Turning off nested scrolling lets the variant list move with the surrounding content
        // instead of scrolling on its own.
        recyclerViewVariantList.setNestedScrollingEnabled(false);
        variantsAdapter = new BikesRecyclerViewAdapter(this, "BIKE_VARIANTS", this);
        recyclerViewVariantList.setAdapter(variantsAdapter);

        // Both adapters exist before the fetch starts, so updateUI can push data into them
        // whenever the response arrives.
        fetchData();

        // The native ad loads into its own container whatever the outcome of the fetch.
        Google_Native_banner.Load_Google_Native(this, findViewById(R.id.Nativead));
    }

    /**
     * Without a network it shows the connection panel and makes no request. Otherwise it requests
     * details for the model id as a string: id 42 is sent as "42", and a missing model sends "0".
     */
    public final void fetchData() {
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.no_network_message));
        } else {
            TaskHandler.newInstance().fetchBikeModelDetails(this,
                    bikeModel != null ? String.valueOf(bikeModel.getId()) : "0", true,
                    new TaskHandler.ResponseHandler<BikeModelDetailsResponse>() {
                        @Override
                        public void onResponse(BikeModelDetailsResponse response) {
                            updateUI(response);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            // The handler's error text is dropped. Passing hasNetwork true selects
                            // the generic error view with a try-again button.
                            showOrHideElements(true, false, getString(R.string.error_message));
                        }
                    });
        }
    }

    /**
     * Only (true, true) shows the content and hides the panel; every other pair shows the panel. A
     * false hasNetwork takes priority, so (false, x) always gives the connection view. (true,
     * false) gives the bug view, using message as the subtitle when it is non-empty. For (true,
     * true) only visibility changes and message is ignored.
     */
    public final void showOrHideElements(boolean hasNetwork, boolean hasSuccess, String message) {
        errorContainer.setVisibility(hasNetwork && hasSuccess ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(hasNetwork && hasSuccess ? View.VISIBLE : View.GONE);

        // The secondary button is hidden in every case, so the primary button is the only action.
        btnNegativeAction.setVisibility(View.GONE);

        if (!hasNetwork) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry reruns the whole fetch, which checks connectivity again before requesting.
            btnAction.setOnClickListener(v -> fetchData());
        } else if (!hasSuccess) {
            if (Utils.isNullOrEmpty(message)) {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(getString(R.string.error_message));
            } else {
                txvTitle.setText(getString(R.string.txt_error_title));
                txvSubTitle.setText(message);
            }
            errorImage.setImageResource(R.drawable.bug);
            btnAction.setText(getString(R.string.btn_try_again));
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setOnClickListener(v -> fetchData());
        }
    }

    public final void updateUI(BikeModelDetailsResponse response) {
        // Success needs a non-null response with status code 200 and non-null details. Anything
        // else, including a null response, goes to the generic error view.
        if (response == null || response.getStatusCode() != 200 || response.getDetails() == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
        } else {
            // Replaces the intent model with the fetched details. It must be set before
            // loadImagesCarousel, which reads this field.
            bikeModel = response.getDetails();

            loadImagesCarousel();

            if (bikeModel.isBS6Compliant()) {
                txvBS6.setVisibility(View.VISIBLE);
            } else {
                txvBS6.setVisibility(View.GONE);
            }

            if (bikeModel.isDiscontinued()) {
                txvDiscontinued.setVisibility(View.VISIBLE);
            } else {
                txvDiscontinued.setVisibility(View.GONE);
            }

            txvBrandName.setText(bikeModel.getBrandName());
            // Fills the format_price string resource with the ex-showroom price.
            txvModelPrice.setText(getString(R.string.format_price, bikeModel.getExShowroomPrice()));

            if (bikeModel.getColors() != null && bikeModel.getColors().size() > 0) {
                cvColors.setVisibility(View.VISIBLE);
                recyclerViewColorList.setVisibility(View.VISIBLE);
            } else {
                cvColors.setVisibility(View.GONE);
                recyclerViewColorList.setVisibility(View.GONE);
            }

            if (bikeModel.getVariants() != null && bikeModel.getVariants().size() > 0) {
                cvVariants.setVisibility(View.VISIBLE);
                recyclerViewVariantList.setVisibility(View.VISIBLE);
            } else {
                cvVariants.setVisibility(View.GONE);
                recyclerViewVariantList.setVisibility(View.GONE);
            }

            // Variants are added to whatever variantList already holds, and the adapter receives
            // that same list object.
            if (bikeModel.getVariants() != null) {
                variantList.addAll(bikeModel.getVariants());
            }
            variantsAdapter.updateVariants(variantList);
            // Colors are passed as returned and may be null, in which case the card above is
            // already hidden.
            colorsAdapter.updateColors(bikeModel.getColors());

            // Last step: hides the panel and reveals the filled content.
            showOrHideElements(true, true, "");
        }
    }

    /**
     * Registers a per-page callback, then sets the page count from the length of the images array.
     * The callback indexes that same array by position, so each page maps to one entry. An empty
     * or null URL loads nothing into that page but still sets its scale type.
     */
    public final void loadImagesCarousel() {
        bikeImagesCarousel.setImageListener((position, imageView) -> {
            String imageUrl = bikeModel.getImages()[position];
            if (!Utils.isNullOrEmpty(imageUrl)) {
                // Loading through the application context ties the Glide request to the
                // application lifecycle rather than this activity. The default bike drawable shows
                // while loading and on failure.
                Glide.with(getApplicationContext()).load(imageUrl)
                        .placeholder(R.drawable.ic_default_bike)
                        .error(R.drawable.ic_default_bike)
                        .into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        });
        bikeImagesCarousel.setPageCount(bikeModel.getImages().length);
        bikeImagesCarousel.setIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onItemSelected(int position) {
        // A tap does nothing when the list is empty or the entry is null. Otherwise the counter
        // goes up by one. If it now equals ad_show_position, an ad is shown and navigation waits
        // for the timer. If it equals click_count, the screen navigates and the counter resets. In
        // any other case the screen navigates directly. Example: with the counter at 2 and
        // ad_show_position at 3, the next tap takes the ad branch.
        if (variantList != null && variantList.size() > 0 && variantList.get(position) != null) {

            Bundle params = new Bundle();
            params.putString("BIKE", "BIKE_VARIANT " + variantList.get(position).getVariantName());
            params.putString("content_type", "BIKE_VARIANT");

            Glob.click_counter = Glob.click_counter + 1;

            if (Glob.click_counter == Glob.ad_show_position) {

                Google_Intertitial.Show_Intertitial_Ad(BikeModelDetailsActivity.this);
                // The task runs with no delay and a 5 ms period on the timer's own thread until
                // one branch cancels it.
                Timer t = new Timer();
                // Poll until the interstitial is closed (or was never loaded), then open the variant
                t.scheduleAtFixedRate(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // If Load is false, no ad was loaded, so the task navigates at
                                // once. If Load is true, it keeps polling until close becomes
                                // true.
                                if (Google_Intertitial.Load) {

                                    if (Google_Intertitial.close == true)
                                    {

                                        Log.d("AAA", "" + Google_Intertitial.close);

                                        // Both flags are reset and the timer cancelled before
                                        // starting the activity, so this task navigates once and
                                        // the next ad cycle begins from false flags.
                                        Google_Intertitial.close = false;
                                        Google_Intertitial.Load = false;
                                        t.cancel();
                                        Intent intent = new Intent(BikeModelDetailsActivity.this, BikeVariantDetailsActivity.class);
                                        intent.putExtra("BIKE_VARIANT", variantList.get(position));
                                        intent.putExtra("BIKE_MODEL", bikeModel);
                                        startActivity(intent);


                                    } else {
                                        Log.d("AAA", "" + Google_Intertitial.close);
                                    }


                                } else {

                                    Google_Intertitial.close = false;
                                    Google_Intertitial.Load = false;
                                    t.cancel();
                                    Intent intent = new Intent(BikeModelDetailsActivity.this, BikeVariantDetailsActivity.class);
                                    intent.putExtra("BIKE_VARIANT", variantList.get(position));
                                    intent.putExtra("BIKE_MODEL", bikeModel);
                                    startActivity(intent);

                                }


                            }
                        }, 0, 5);


            } else if (Glob.click_counter == Glob.click_count) {

                Intent intent = new Intent(BikeModelDetailsActivity.this, BikeVariantDetailsActivity.class);
                intent.putExtra("BIKE_VARIANT", variantList.get(position));
                intent.putExtra("BIKE_MODEL", bikeModel);
                startActivity(intent);
                // Only this branch resets the counter to 0. The ad branch leaves it equal to
                // ad_show_position.
                Glob.click_counter = 0;

            }
            else {

                Intent intent = new Intent(BikeModelDetailsActivity.this, BikeVariantDetailsActivity.class);
                intent.putExtra("BIKE_VARIANT", variantList.get(position));
                intent.putExtra("BIKE_MODEL", bikeModel);
                startActivity(intent);

            }

        }
    }

    /**
     * With no model it shows a toast and returns. Otherwise it formats the share text from the
     * model name and brand name and opens a chooser titled "Share with".
     */
    public void shareTo3rdPartyApps() {
        if (bikeModel == null) {
            Toast.makeText(BikeModelDetailsActivity.this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }
        String Message = String.format(getString(R.string.share_bike_model_detail), bikeModel.getBikeModelName(), bikeModel.getBrandName());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, Message);
        startActivity(Intent.createChooser(intent, "Share with"));
    }

    @Override
    public void onBackPressed() {

        // Back uses the same counter as variant taps, so both kinds of action together decide when
        // the ad appears. Every branch ends in finish; in the ad branch that happens only after
        // the timer sees the ad closed or not loaded.
        Glob.click_counter = Glob.click_counter + 1;

        if (Glob.click_counter == Glob.ad_show_position)
        {

            Google_Intertitial.Show_Intertitial_Ad(this);
            Timer t = new Timer();
            // Poll until the interstitial is closed (or was never loaded), then finish
            t.scheduleAtFixedRate(
                    new TimerTask() {
                        @Override
                        public void run() {
                            if (Google_Intertitial.Load)
                            {

                                if (Google_Intertitial.close == true)
                                {

                                    Log.d("AAA", "" + Google_Intertitial.close);

                                    Google_Intertitial.close = false;
                                    Google_Intertitial.Load = false;
                                    t.cancel();
                                    finish();


                                } else {
                                    Log.d("AAA", "" + Google_Intertitial.close);
                                }


                            } else {

                                Google_Intertitial.close = false;
                                Google_Intertitial.Load = false;
                                t.cancel();
                                finish();

                            }


                        }
                    }, 0, 5);


        }
        else if (Glob.click_counter == Glob.click_count)
        {


            finish();
            Glob.click_counter = 0;


        }
        else {

            finish();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share_details menu supplies the action_share item handled below.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it counts toward the ad counter just
            // like the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                shareTo3rdPartyApps();
                break;
            default:
                super.onOptionsItemSelected(item);
                break;
        }

        // Returns true for every item, including those passed on to super.
        return true;
    }
}
