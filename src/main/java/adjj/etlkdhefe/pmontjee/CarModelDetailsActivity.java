/*
 * Shows the details of one car model: it reads a model and brand passed in the launching Intent,
 * fetches full details through TaskHandler and fills a header, an image carousel, a color strip
 * and a tappable variant list. onCreate binds the views and starts fetchData; its callbacks go to
 * updateUI on success or to showOrHideElements, which swaps between the content layout and an
 * error panel with a retry button. Variant taps and back presses both bump a click counter shared
 * through Glob and, at one count, show a Google interstitial and poll its static flags before they
 * navigate or finish.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.CarsRecyclerViewAdapter;
import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarBrand;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModel;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModelDetailsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariant;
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

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarModelDetailsActivity extends AppCompatActivity implements IRecyclerViewClickListener {

    public View errorContainer;
    public ImageView errorImage;
    public TextView txvTitle, txvSubTitle, txvBS6, txvDiscontinued, txvBrandName, txvModelPrice;
    public Button btnAction, btnNegativeAction;
    public LinearLayout contentLayout;
    public CarouselView carImagesCarousel;
    /**
     * Starts as the CAR_MODEL extra and is replaced by the fetched details in updateUI, so the
     * carousel, share text and variant extras use the fetched model after a successful load.
     */
    public CarModel carModel;
    public CarBrand carBrand;
    public RecyclerView recyclerViewVariantList, recyclerViewColorList;
    public CardView cvVariants, cvColors;
    /**
     * Positions reported by the variant adapter index into this list, so it must hold the same
     * items, in the same order, that were given to variantsAdapter.
     */
    public List<CarVariant> variantList = new ArrayList<>();
    public CarsRecyclerViewAdapter variantsAdapter, colorsAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Android framework requires window features to be requested before content is added,
        // so this must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_car_model_details);

        carModel = (CarModel) getIntent().getSerializableExtra("CAR_MODEL");
        carBrand = (CarBrand) getIntent().getSerializableExtra("CAR_BRAND");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // Assumes the toolbar has a navigation icon, which the up-button setting above provides;
        // without it this call would dereference null.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);

        // Without a CAR_MODEL extra the title falls back to the activity's string resource.
        if (carModel != null) {
            TextView title = toolbar.findViewById(R.id.action_bar_title);
            title.setText(carModel.getCarModelName());
        } else {
            TextView title = toolbar.findViewById(R.id.action_bar_title);
            title.setText(R.string.activity_car_model_details);
        }

        errorContainer = findViewById(R.id.errorContainer);
        errorImage = findViewById(R.id.errorImageView);
        txvTitle = findViewById(R.id.titleTextView);
        txvSubTitle = findViewById(R.id.subtitleTextView);
        btnAction = findViewById(R.id.actionButton);
        btnNegativeAction = findViewById(R.id.negativeActionButton);
        contentLayout = findViewById(R.id.contentLayout);
        carImagesCarousel = findViewById(R.id.carImagesCarousel);
        txvBS6 = findViewById(R.id.txvBS6);
        txvDiscontinued = findViewById(R.id.txvDiscontinued);
        txvBrandName = findViewById(R.id.txvBrandName);
        txvModelPrice = findViewById(R.id.txvModelPrice);
        cvColors = findViewById(R.id.cvColors);
        cvVariants = findViewById(R.id.cvVariants);

        recyclerViewColorList = findViewById(R.id.recyclerViewColorList);
        recyclerViewColorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The color adapter gets a null listener, so color taps are not reported; the variant
        // adapter below gets this activity, so its taps reach onItemSelected.
        colorsAdapter = new CarsRecyclerViewAdapter(this, "CAR_COLORS", null);
        recyclerViewColorList.setAdapter(colorsAdapter);

        recyclerViewVariantList = findViewById(R.id.recyclerViewVariantList);
        recyclerViewVariantList.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewVariantList.setNestedScrollingEnabled(false);
        variantsAdapter = new CarsRecyclerViewAdapter(this, "CAR_VARIANTS", this);
        recyclerViewVariantList.setAdapter(variantsAdapter);

        // The fetch goes out before the native ad is requested; both run independently of each
        // other.
        fetchData();
        Google_Native_banner.Load_Google_Native(this, findViewById(R.id.Nativead));

    }

    public final void fetchData() {
        //check network availability
        if (!Utils.isNetworkConnected(this)) {
            showOrHideElements(false, false, getString(R.string.no_network_message));
            return;
        }
        // A missing model is requested with id "0"; the callbacks run updateUI on a response or
        // the generic error panel on failure.
        TaskHandler.newInstance().fetchCarModelDetails(this, carModel != null ? String.valueOf(carModel.getId()) : "0", true, new TaskHandler.ResponseHandler<CarModelDetailsResponse>() {
            @Override
            public void onError(String message) {
                // Passes connected=true so a request failure shows the bug-style error rather than
                // the offline one.
                showOrHideElements(true, false, getString(R.string.error_message));
            }

            @Override
            public void onResponse(CarModelDetailsResponse response) {
                updateUI(response);
            }
        });
    }

    /**
     * Three states: not connected shows the offline panel; connected without data shows the error
     * panel with errorMessage, or a default message if it is null or empty; connected with data
     * hides the panel and shows content without touching the error texts.
     */
    public final void showOrHideElements(boolean isNetworkConnected, boolean hasData, String errorMessage) {
        errorContainer.setVisibility(isNetworkConnected && hasData ? View.GONE : View.VISIBLE);
        contentLayout.setVisibility(isNetworkConnected && hasData ? View.VISIBLE : View.GONE);
        btnNegativeAction.setVisibility(View.GONE);
        if (!isNetworkConnected) {
            errorImage.setImageResource(R.drawable.wifi);
            txvTitle.setText(getString(R.string.txt_connection_error_title));
            txvSubTitle.setText(getString(R.string.txt_connection_error_subtitle));
            btnAction.setText(getString(R.string.btn_retry));
            btnAction.setVisibility(View.VISIBLE);
            // Retry reruns fetchData, which checks the network again before asking for data.
            btnAction.setOnClickListener(v -> fetchData());
        } else {
            if (!hasData) {
                if (Utils.isNullOrEmpty(errorMessage)) {
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(getString(R.string.error_message));
                } else {
                    txvTitle.setText(getString(R.string.txt_error_title));
                    txvSubTitle.setText(errorMessage);
                }
                errorImage.setImageResource(R.drawable.bug);
                btnAction.setText(getString(R.string.btn_try_again));
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setOnClickListener(v -> fetchData());
            }
        }
    }

    public final void updateUI(CarModelDetailsResponse response) {
        // A missing response, any status other than 200, or absent details all count as "no data"
        // and end in the error panel.
        if (response == null || response.getStatusCode() != HttpURLConnection.HTTP_OK || response.getDetails() == null) {
            showOrHideElements(true, false, getString(R.string.error_message));
            return;
        }
        carModel = response.getDetails();
        loadImagesCarousel();
        if (carModel.isBS6Compliant()) {
            txvBS6.setVisibility(View.VISIBLE);
        } else {
            txvBS6.setVisibility(View.GONE);
        }
        if (carModel.isDiscontinued()) {
            txvDiscontinued.setVisibility(View.VISIBLE);
        } else {
            txvDiscontinued.setVisibility(View.GONE);
        }
        txvBrandName.setText(carModel.getBrandName());
        // The ex-showroom price is inserted into the format_price string resource rather than
        // shown raw.
        txvModelPrice.setText(getString(R.string.format_price, carModel.getExShowroomPrice()));
        // Each section card and its list are shown only when the model has at least one entry; a
        // null or empty list hides both.
        if (carModel.getColors() != null && carModel.getColors().size() > 0) {
            cvColors.setVisibility(View.VISIBLE);
            recyclerViewColorList.setVisibility(View.VISIBLE);
        } else {
            cvColors.setVisibility(View.GONE);
            recyclerViewColorList.setVisibility(View.GONE);
        }
        if (carModel.getVariants() != null && carModel.getVariants().size() > 0) {
            cvVariants.setVisibility(View.VISIBLE);
            recyclerViewVariantList.setVisibility(View.VISIBLE);
        } else {
            cvVariants.setVisibility(View.GONE);
            recyclerViewVariantList.setVisibility(View.GONE);
        }
        if (carModel.getVariants() != null) {
            // addAll appends to whatever variantList already holds, and the adapter then receives
            // the whole list.
            variantList.addAll(carModel.getVariants());
        }
        variantsAdapter.updateVariants(variantList);
        colorsAdapter.updateColors(carModel.getColors());
        // Shown last so the content appears only after every field and adapter has been filled.
        showOrHideElements(true, true, "");
    }

    public final void loadImagesCarousel() {
        // The listener reads carModel's image array when each page is drawn; blank paths skip
        // Glide and leave the ImageView unchanged, while failed loads show the default car
        // drawable.
        carImagesCarousel.setImageListener((position, imageView) -> {
            String imagePath = carModel.getImages()[position];
            if (!Utils.isNullOrEmpty(imagePath)) {
                Glide.with(getApplicationContext()).load(imagePath).placeholder(R.drawable.ic_default_car).error(R.drawable.ic_default_car).into(imageView);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        });
        // The page count comes from the image array length, so that array must be non-null here.
        carImagesCarousel.setPageCount(carModel.getImages().length);
        carImagesCarousel.setIndicatorGravity(Gravity.BOTTOM | Gravity.CENTER);
    }

    @Override
    public void onItemSelected(int position) {
        // The list must be non-empty and hold a variant at the tapped position before anything
        // happens.
        if (variantList != null && variantList.size() > 0 && variantList.get(position) != null) {
            Bundle params = new Bundle();
            params.putString("CAR", "CAR_VARIANT " + variantList.get(position).getVariantName());
            params.putString("content_type", "CAR_VARIANT");
            // Glob.click_counter is shared with onBackPressed, so taps and back presses advance
            // the same count.
            Glob.click_counter++;
            // When the count reaches ad_show_position, the interstitial is shown and navigation
            // waits; the counter is not reset on this branch.
            if (Glob.click_counter == Glob.ad_show_position) {

                Google_Intertitial.Show_Intertitial_Ad(CarModelDetailsActivity.this);
                Timer timer = new Timer();

                // Polls the interstitial's static flags every 5 ms, starting at once, until one
                // branch cancels the timer.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        if (Google_Intertitial.Load) {

                            // The ad loaded: navigate only after its close flag turns true, then
                            // clear both flags so the next ad starts from false.
                            if (Google_Intertitial.close) {
                                Log.d("AAA", "" + Google_Intertitial.close);
                                Google_Intertitial.close = false;
                                Google_Intertitial.Load = false;
                                timer.cancel();

                                Intent intent = new Intent(CarModelDetailsActivity.this, CarVariantDetailsActivity.class);
                                intent.putExtra("CAR_VARIANT", variantList.get(position));
                                intent.putExtra("CAR_MODEL", carModel);
                                startActivity(intent);
                            } else {
                                Log.d("AAA", "" + Google_Intertitial.close);
                            }

                        } else {

                            // No loaded ad: clear the flags, stop polling and open the variant
                            // screen at once.
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();
                            Intent intent = new Intent(CarModelDetailsActivity.this, CarVariantDetailsActivity.class);
                            intent.putExtra("CAR_VARIANT", variantList.get(position));
                            intent.putExtra("CAR_MODEL", carModel);
                            startActivity(intent);
                        }
                    }
                }, 0, 5);

            } else if (Glob.click_counter == Glob.click_count) {
                // When the count reaches click_count, it navigates directly and resets the counter
                // to 0, starting the cycle again; e.g. with click_count 5, the fifth tap navigates
                // and the sixth counts as 1.
                Intent intent = new Intent(this, CarVariantDetailsActivity.class);
                intent.putExtra("CAR_VARIANT", variantList.get(position));
                intent.putExtra("CAR_MODEL", carModel);
                startActivity(intent);
                Glob.click_counter = 0;
            } else {
                // Any other count opens the variant screen directly, passing the tapped variant
                // and the current model.
                Intent intent = new Intent(this, CarVariantDetailsActivity.class);
                intent.putExtra("CAR_VARIANT", variantList.get(position));
                intent.putExtra("CAR_MODEL", carModel);
                startActivity(intent);
            }
        }
    }

    public void shareTo3rdPartyApps() {
        // Sharing needs a model; with none, a toast explains it and nothing is sent.
        if (carModel == null) {
            Toast.makeText(this, getString(R.string.share_error), Toast.LENGTH_LONG).show();
            return;
        }
        // The share template takes the model name first and the brand name second.
        String message = String.format(getString(R.string.share_car_model_detail), carModel.getCarModelName(), carModel.getBrandName());
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
        // The chooser lets the user pick the receiving app every time rather than using a saved
        // default.
        Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
        startActivity(shareIntent);
    }

    @Override
    public void onBackPressed() {
        // Back presses add to the same shared counter as variant taps, so either action can
        // trigger the ad.
        Glob.click_counter++;

         if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(CarModelDetailsActivity.this);
            Timer timer = new Timer();

            // Same 5 ms polling as for variant taps, except the activity finishes once the ad
            // closes or if no ad was loaded.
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
            // On the click_count press the screen closes and the counter resets to 0.
            finish();
            Glob.click_counter = 0;
        } else {
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow goes through onBackPressed, so it also advances the counter
            // and may show the ad.
            onBackPressed();
        } else if (id == R.id.action_share) {
            shareTo3rdPartyApps();
        } else {
            super.onOptionsItemSelected(item);
        }
        // Returns true for every item, including ones passed to super, so the result of the super
        // call is ignored.
        return true;
    }
}
