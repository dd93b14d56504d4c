/*
 * Runs a step-by-step resale valuation screen: the user picks car, bike or scooter, then brand,
 * model, year, variant and kilometres driven, and the choices are posted for a valuation that
 * opens ResaleValueResultActivity. fetchInitialData loads every brand in one request and updateUI
 * splits them by vehicle type. Each later pick calls updateUIByRadioBtn with the next stage, which
 * clears that stage and all later ones and unlocks its card, then fetchData supplies that stage's
 * list from a cache or the network. updateUIFurther stores fetched lists and re-unlocks the card
 * only while the response still matches the current selection. The selected ids and year are
 * shared by all card listeners, and calculateValue wires the calculate button only once every
 * choice is set.
 */
package adjj.etlkdhefe.pmontjee;

import adjj.etlkdhefe.pmontjee.adapters.IRecyclerViewClickListener;
import adjj.etlkdhefe.pmontjee.ads.Google_Intertitial;
import adjj.etlkdhefe.pmontjee.ads.Google_Native_banner;
import adjj.etlkdhefe.pmontjee.datamodels.ResaleValueVehicleData;
import adjj.etlkdhefe.pmontjee.datamodels.ResaleValueVehicleDataResponse;
import adjj.etlkdhefe.pmontjee.datamodels.VehicleValuationDataResponse;
import adjj.etlkdhefe.pmontjee.fragments.SelectValuationDialogFragment;
import adjj.etlkdhefe.pmontjee.handlers.TaskHandler;
import adjj.etlkdhefe.pmontjee.helpers.ToastHelper;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;
import adjj.etlkdhefe.pmontjee.utils.Utils;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ResaleValueCalculatorActivity extends AppCompatActivity {

    /**
     * Views looked up in onCreate; their click listeners and texts are rewired by updateUI and
     * updateUIByRadioBtn as the user moves through the stages.
     */
    public RadioButton radioCar, radioBike, radioScooter;
    public CardView cvSelectBrand, cvSelectModel, cvSelectYear, cvSelectVariant, cvSelectKmDriven;
    public TextView txvBrand, txvModel, txvYear, txvVariant, txvKmDriven;
    public Button btnCalculateValue;
    /**
     * Brand lists per vehicle type, refilled by updateUI from the initial response; any record
     * whose type is neither CAR nor BIKE ends up in scooterBrandList.
     */
    public final List<ResaleValueVehicleData> bikeBrandList = new ArrayList<>();
    public final List<ResaleValueVehicleData> carBrandList = new ArrayList<>();
    /**
     * Filled once with ten fixed distance bands by updateUIFurther on the first KM_DRIVEN stage
     * and reused afterwards, so it is never fetched.
     */
    public final List<ResaleValueVehicleData> kmDrivenList = new ArrayList<>();
    /**
     * Model lists cached by brand id, so picking a brand again skips the network; fetchData checks
     * this map before building a URL.
     */
    public final Map<Integer, List<ResaleValueVehicleData>> modelListMap = new HashMap<>();
    public final List<ResaleValueVehicleData> scooterBrandList = new ArrayList<>();
    /**
     * Variant lists cached under a key built from model id and year text, for example model 7 and
     * year "2018" give "7/2018"; fetchData, updateUIFurther and the variant card listener each
     * rebuild that same key.
     */
    public final Map<String, List<ResaleValueVehicleData>> variantListMap = new HashMap<>();
    /**
     * Year lists cached by model id alone, without the brand.
     */
    public final Map<Integer, List<ResaleValueVehicleData>> yearListMap = new HashMap<>();
    /**
     * Current selection read by every card listener; the stage resets write 0 to the ids, and
     * calculateValue needs each id above zero and the year to pass Utils.isNullOrEmpty.
     */
    public int selectedBrandId;
    public int selectedModelId;
    public String selectedYear;
    public int selectedVariantId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which the framework requires,
        // and the window is made fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_resale_value_calculator);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar so the up button can be shown; enabling home-as-up
        // here is what gives the toolbar the navigation icon tinted below, and the built-in title
        // is hidden in favour of the toolbar's own text view.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // tint the back button icon
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.header_color), PorterDuff.Mode.SRC_ATOP);
        // custom title text
        TextView title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        title.setText(R.string.activity_resale_value_calculator);
        //Native ad
        final LinearLayout nativeAdLayout = findViewById(R.id.Nativead);
        // The ad container is only handed to the ad loader; this class does not touch it again.
        Google_Native_banner.Load_Google_Native(this, nativeAdLayout);
        radioCar = findViewById(R.id.radioCar);
        radioBike = findViewById(R.id.radioBike);
        radioScooter = findViewById(R.id.radioScooter);
        cvSelectBrand = findViewById(R.id.cvSelectBrand);
        cvSelectModel = findViewById(R.id.cvSelectModel);
        cvSelectYear = findViewById(R.id.cvSelectYear);
        cvSelectVariant = findViewById(R.id.cvSelectVariant);
        cvSelectKmDriven = findViewById(R.id.cvSelectKmDriven);
        txvBrand = findViewById(R.id.txvBrand);
        txvModel = findViewById(R.id.txvModel);
        txvYear = findViewById(R.id.txvYear);
        txvVariant = findViewById(R.id.txvVariant);
        txvKmDriven = findViewById(R.id.txvKmDriven);
        btnCalculateValue = findViewById(R.id.btnCalculateValue);
        // Each radio handler checks itself and unchecks the other two by hand, so one type is
        // checked afterwards, then resets to the BRAND stage, clearing the selection texts and
        // locking the later cards, since their lists belong to the old type.
        radioCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioCar.setChecked(true);
                radioBike.setChecked(false);
                radioScooter.setChecked(false);
                updateUIByRadioBtn("BRAND");
            }
        });
        radioBike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioCar.setChecked(false);
                radioBike.setChecked(true);
                radioScooter.setChecked(false);
                updateUIByRadioBtn("BRAND");
            }
        });
        radioScooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioCar.setChecked(false);
                radioBike.setChecked(false);
                radioScooter.setChecked(true);
                updateUIByRadioBtn("BRAND");
            }
        });
        // Brands are loaded only after every view field is assigned, because the response path
        // runs updateUI, which uses those fields.
        fetchInitialData();
    }

    /**
     * Loads the brand list for all vehicle types in one request. No network, an error callback, a
     * null response, a non-200 status and empty data each show a toast and reset to BRAND; only a
     * non-empty 200 response reaches updateUI, the one place that gives the brand card a click
     * listener.
     */
    public final void fetchInitialData() {
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), true);
            updateUIByRadioBtn("BRAND");
            return;
        }
        // The base data node is requested with no query parameters; fetchData adds brand, model
        // and year parameters to the same node for the later stages.
        TaskHandler.newInstance().fetchResaleValueVehiclesData(this, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE), true
                , new TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse>() {

                    @Override
                    public void onError(String error) {
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                        updateUIByRadioBtn("BRAND");
                    }

                    @Override
                    public void onResponse(ResaleValueVehicleDataResponse response) {
                        // A 200 response with no data still counts as a failure here, and its
                        // status message is shown rather than the generic error text.
                        if (response == null) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                            updateUIByRadioBtn("BRAND");
                        } else if (response.getStatusCode() != 200) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                            updateUIByRadioBtn("BRAND");
                        } else if (response.getData() == null || response.getData().isEmpty()) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                            updateUIByRadioBtn("BRAND");
                        } else {
                            updateUI(response.getData());
                        }
                    }
                });
    }

    /**
     * Supplies the list for the MODEL, YEAR or VARIANT stage. A cached list goes straight to
     * updateUIFurther with no network check; otherwise a URL is built from the stage's ids and the
     * response goes to updateUIFurther. The caller has already unlocked the stage's card, so after
     * a failure clicking it finds an empty cache, resets the stage and shows the no-result toast.
     */
    public final void fetchData(final String stage, final int brandId, final int modelId, final String year) {
        // use the cached list when it was already loaded
        if (stage.equalsIgnoreCase("MODEL")) {
            if (modelListMap.containsKey(brandId)) {
                updateUIFurther(stage, brandId, modelId, year, modelListMap.get(brandId));
                return;
            }
        } else if (stage.equalsIgnoreCase("YEAR")) {
            if (yearListMap.containsKey(modelId)) {
                updateUIFurther(stage, brandId, modelId, year, yearListMap.get(modelId));
                return;
            }
        } else if (stage.equalsIgnoreCase("VARIANT")) {
            if (variantListMap.containsKey(modelId + "/" + year)) {
                updateUIFurther(stage, brandId, modelId, year, variantListMap.get(modelId + "/" + year));
                return;
            }
        }
        // Unlike fetchInitialData, a missing network here only toasts; the stage reset was already
        // done by the caller.
        if (!Utils.isNetworkConnected(this)) {
            ToastHelper.showToast(this, getString(R.string.no_network_message), true);
            return;
        }
        String url = GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE);
        // A "?" is added only when the node URL has none, and each stage's parameters are appended
        // right after the URL. For example VARIANT with brand 12, model 7 and year "2018" appends
        // brandId=12&modelId=7&year=2018, the year text used as given.
        if (!url.contains("?")) {
            url = url.concat("?");
        }
        // append the api parameters
        if (stage.equalsIgnoreCase("MODEL")) {
            url = url.concat("brandId=").concat(String.valueOf(brandId));
        } else if (stage.equalsIgnoreCase("YEAR")) {
            url = url.concat("brandId=").concat(String.valueOf(brandId)).concat("&modelId=").concat(String.valueOf(modelId));
        } else if (stage.equalsIgnoreCase("VARIANT")) {
            url = url.concat("brandId=").concat(String.valueOf(brandId)).concat("&modelId=").concat(String.valueOf(modelId)).concat("&year=").concat(year);
        }
        // fetch the response
        TaskHandler.newInstance().fetchResaleValueVehiclesData(this, url, false
                , new TaskHandler.ResponseHandler<ResaleValueVehicleDataResponse>() {

                    // On any failure nothing is cached, so the next fetchData for the same key
                    // goes to the network again; the null, status and empty checks below match
                    // fetchInitialData but without a stage reset.
                    @Override
                    public void onError(String error) {
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                    }

                    @Override
                    public void onResponse(ResaleValueVehicleDataResponse response) {
                        if (response == null) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.txt_error_title), true);
                        } else if (response.getStatusCode() != 200) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                        } else if (response.getData() == null || response.getData().isEmpty()) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, response.getStatusMessage(), true);
                        } else {
                            updateUIFurther(stage, brandId, modelId, year, response.getData());
                        }
                    }
                });
    }

    /**
     * Splits the initial response by vehicle type, then installs the brand card's listener. The
     * three lists are cleared first so a repeated call does not duplicate brands.
     */
    public final void updateUI(List<ResaleValueVehicleData> dataList) {
        carBrandList.clear();
        bikeBrandList.clear();
        scooterBrandList.clear();
        // Type matching ignores case, and every record that is neither CAR nor BIKE is counted as
        // a scooter.
        for (ResaleValueVehicleData resaleValueVehicleData : dataList) {
            if (resaleValueVehicleData.getVehicleType().equalsIgnoreCase("CAR")) {
                carBrandList.add(resaleValueVehicleData);
            } else if (resaleValueVehicleData.getVehicleType().equalsIgnoreCase("BIKE")) {
                bikeBrandList.add(resaleValueVehicleData);
            } else {
                scooterBrandList.add(resaleValueVehicleData);
            }
        }
        // The listener reads the radio buttons when the card is clicked, not when it is installed,
        // so switching type later shows the matching list without reinstalling it; with neither
        // car nor bike checked the scooter list is used.
        cvSelectBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                if (radioCar.isChecked()) {
                    // car are checked
                    final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("BRAND", carBrandList);
                    // The dialog's position indexes the same list passed to newInstance.
                    // selectedBrandId is set before fetchData because updateUIFurther compares
                    // against it, and updateUIByRadioBtn("MODEL") runs first so a cached model
                    // list can re-unlock the model card at once; that reset keeps the brand text
                    // just set.
                    dialog.setListener(new IRecyclerViewClickListener() {
                        @Override
                        public void onItemSelected(int position) {
                            dialog.dismiss();
                            txvBrand.setText(carBrandList.get(position).getBrandName());
                            selectedBrandId = carBrandList.get(position).getBrandId();
                            updateUIByRadioBtn("MODEL");
                            fetchData("MODEL", carBrandList.get(position).getBrandId(), 0, "");
                        }
                    });
                    // The dialog is shown by adding it to the transaction under its class name as
                    // tag; commitAllowingStateLoss below lets the commit go through even after the
                    // activity state is saved, at the price of the dialog being dropped if that
                    // state is restored.
                    fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                } else if (radioBike.isChecked()) {
                    // bike are checked
                    final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("BRAND", bikeBrandList);
                    dialog.setListener(new IRecyclerViewClickListener() {
                        @Override
                        public void onItemSelected(int position) {
                            dialog.dismiss();
                            txvBrand.setText(bikeBrandList.get(position).getBrandName());
                            selectedBrandId = bikeBrandList.get(position).getBrandId();
                            updateUIByRadioBtn("MODEL");
                            fetchData("MODEL", bikeBrandList.get(position).getBrandId(), 0, "");
                        }
                    });
                    fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                } else {
                    // scooter are checked
                    final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("BRAND", scooterBrandList);
                    dialog.setListener(new IRecyclerViewClickListener() {
                        @Override
                        public void onItemSelected(int position) {
                            dialog.dismiss();
                            txvBrand.setText(scooterBrandList.get(position).getBrandName());
                            selectedBrandId = scooterBrandList.get(position).getBrandId();
                            updateUIByRadioBtn("MODEL");
                            fetchData("MODEL", scooterBrandList.get(position).getBrandId(), 0, "");
                        }
                    });
                    fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        // Whichever type is checked, the same BRAND reset runs, so a fresh brand list starts with
        // empty texts and locked later cards.
        if (radioCar.isChecked()) {
            updateUIByRadioBtn("BRAND");
        } else if (radioBike.isChecked()) {
            updateUIByRadioBtn("BRAND");
        } else {
            updateUIByRadioBtn("BRAND");
        }
    }

    /**
     * Stores a fetched list in the cache for its stage and then, while its brand and model are
     * still the selected ones, unlocks that stage's card. Only the first list for a key is kept,
     * so a later response for the same key never replaces it.
     * Any stage other than MODEL, YEAR or VARIANT is treated as KM_DRIVEN, and data is ignored
     * there, which is why the caller can pass null.
     */
    public final void updateUIFurther(String stage, int brandId, int modelId, String year, List<ResaleValueVehicleData> data) {
        if (stage.equalsIgnoreCase("MODEL")) {
            if (!modelListMap.containsKey(brandId)) {
                modelListMap.put(brandId, data);
            }
        } else if (stage.equalsIgnoreCase("YEAR")) {
            if (!yearListMap.containsKey(modelId)) {
                yearListMap.put(modelId, data);
            }
        } else if (stage.equalsIgnoreCase("VARIANT")) {
            if (!variantListMap.containsKey(modelId + "/" + year)) {
                variantListMap.put(modelId + "/" + year, data);
            }
        } else {
            // The ten bands are added only while the list is empty, so repeated KM_DRIVEN calls
            // never duplicate them; the band text, for example "10000 - 20000", is later sent
            // unchanged as km_driven.
            if (kmDrivenList.size() <= 0) {
                kmDrivenList.add(new ResaleValueVehicleData("0 - 5000"));
                kmDrivenList.add(new ResaleValueVehicleData("5000 - 10000"));
                kmDrivenList.add(new ResaleValueVehicleData("10000 - 20000"));
                kmDrivenList.add(new ResaleValueVehicleData("20000 - 30000"));
                kmDrivenList.add(new ResaleValueVehicleData("30000 - 40000"));
                kmDrivenList.add(new ResaleValueVehicleData("40000 - 50000"));
                kmDrivenList.add(new ResaleValueVehicleData("50000 - 60000"));
                kmDrivenList.add(new ResaleValueVehicleData("60000 - 80000"));
                kmDrivenList.add(new ResaleValueVehicleData("80000 - 100000"));
                kmDrivenList.add(new ResaleValueVehicleData("100000+"));
            }
        }
        // A late list for a brand or model that is no longer selected is only cached, so it does
        // not reset the user's newer choices.
        if (brandId != selectedBrandId || (modelId != 0 && modelId != selectedModelId)) {
            // For example, picking brand 3 and then brand 5 before brand 3's models arrive makes
            // the late call compare brandId 3 against selectedBrandId 5 and return after caching.
            // MODEL calls pass modelId 0, so only the brand is compared for them.
            return;
        }
        // Whichever type is checked, the stage's card is unlocked through updateUIByRadioBtn,
        // which again clears that stage's text and all later ones.
        if (radioCar.isChecked()) {
            updateUIByRadioBtn(stage);
        } else if (radioBike.isChecked()) {
            updateUIByRadioBtn(stage);
        } else {
            updateUIByRadioBtn(stage);
        }
    }

    /**
     * Moves the screen to a stage: the stage's card turns white and gets a click listener, later
     * cards get the app background and no listener, and the texts of that stage and later ones are
     * cleared along with the ids of later stages. BRAND is the exception: it gives no card a
     * listener, as the brand card's comes from updateUI. Each listener reads its list from the
     * cache when clicked, so a card can be unlocked before its data arrives.
     */
    public final void updateUIByRadioBtn(String stage) {
        if (stage.equalsIgnoreCase("BRAND")) {
            cvSelectModel.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            // Later selections are zeroed before calculateValue runs, so with selectedVariantId at
            // 0 the eligibility test fails and the calculate button loses its listener.
            selectedModelId = 0;
            selectedYear = "";
            selectedVariantId = 0;
            calculateValue("");
            // Removing the model, year, variant and distance listeners locks those cards so
            // nothing can be picked out of order.
            cvSelectModel.setOnClickListener(null);
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvBrand.setText("");
            txvModel.setText("");
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");
        } else if (stage.equalsIgnoreCase("MODEL")) {
            // The brand text and id are kept; the model card is unlocked while year, variant and
            // distance are locked and their values cleared.
            cvSelectModel.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            selectedYear = "";
            selectedVariantId = 0;
            calculateValue("");
            cvSelectModel.setOnClickListener(null);
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvModel.setText("");
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");
            // Models are looked up by selectedBrandId when the card is clicked. If the cache has
            // none, because the request failed or has not returned yet, the stage is reset and a
            // no-result toast shown instead of an empty dialog.
            cvSelectModel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final List<ResaleValueVehicleData> models = modelListMap.get(selectedBrandId);
                    if (models == null || models.size() <= 0) {
                        updateUIByRadioBtn(stage);
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_result_found), true);
                        return;
                    }
                    final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (radioCar.isChecked()) {
                        // car are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("MODEL", models);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvModel.setText(models.get(position).getModelName());
                                // selectedModelId is set before the YEAR reset and fetchData so
                                // the year request and the stale check in updateUIFurther both use
                                // the new model.
                                selectedModelId = models.get(position).getModelId();
                                updateUIByRadioBtn("YEAR");
                                fetchData("YEAR", selectedBrandId, selectedModelId, "");
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else if (radioBike.isChecked()) {
                        // bike are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("MODEL", models);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvModel.setText(models.get(position).getModelName());
                                selectedModelId = models.get(position).getModelId();
                                updateUIByRadioBtn("YEAR");
                                fetchData("YEAR", selectedBrandId, selectedModelId, "");
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else {
                        // scooter are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("MODEL", models);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvModel.setText(models.get(position).getModelName());
                                selectedModelId = models.get(position).getModelId();
                                updateUIByRadioBtn("YEAR");
                                fetchData("YEAR", selectedBrandId, selectedModelId, "");
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        } else if (stage.equalsIgnoreCase("YEAR")) {
            cvSelectYear.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            // Zeroing selectedVariantId here means calculateValue withdraws the button listener,
            // just as for the earlier stages.
            selectedVariantId = 0;
            calculateValue("");
            cvSelectYear.setOnClickListener(null);
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvYear.setText("");
            txvVariant.setText("");
            txvKmDriven.setText("");
            cvSelectYear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Years are looked up by the selected model alone, matching how yearListMap is
                    // filled.
                    final List<ResaleValueVehicleData> years = yearListMap.get(selectedModelId);
                    if (years == null || years.size() <= 0) {
                        updateUIByRadioBtn(stage);
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_result_found), true);
                        return;
                    }
                    final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (radioCar.isChecked()) {
                        // car are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("YEAR", years);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvYear.setText(years.get(position).getYear());
                                // The year text is shown, stored and passed to fetchData, where it
                                // becomes both the year query parameter and part of the variant
                                // cache key.
                                selectedYear = years.get(position).getYear();
                                updateUIByRadioBtn("VARIANT");
                                fetchData("VARIANT", selectedBrandId, selectedModelId, years.get(position).getYear());
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else if (radioBike.isChecked()) {
                        // bike are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("YEAR", years);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvYear.setText(years.get(position).getYear());
                                selectedYear = years.get(position).getYear();
                                updateUIByRadioBtn("VARIANT");
                                fetchData("VARIANT", selectedBrandId, selectedModelId, years.get(position).getYear());
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else {
                        // scooter are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("YEAR", years);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvYear.setText(years.get(position).getYear());
                                selectedYear = years.get(position).getYear();
                                updateUIByRadioBtn("VARIANT");
                                fetchData("VARIANT", selectedBrandId, selectedModelId, years.get(position).getYear());
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        } else if (stage.equalsIgnoreCase("VARIANT")) {
            // Unlocks the variant card and locks the distance card; selectedVariantId is not
            // cleared here and is replaced by the next variant pick.
            cvSelectVariant.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.color_app_bg));
            calculateValue("");
            cvSelectVariant.setOnClickListener(null);
            cvSelectKmDriven.setOnClickListener(null);
            txvVariant.setText("");
            txvKmDriven.setText("");
            cvSelectVariant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Variants are looked up by the model id and the year text.
                    final List<ResaleValueVehicleData> variants = variantListMap.get(selectedModelId + "/" + selectedYear);
                    // With no cached variants for the current model and year, the stage is reset
                    // and a no-result toast shown.
                    if (variants == null || variants.size() <= 0) {
                        updateUIByRadioBtn(stage);
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_result_found), true);
                        return;
                    }
                    final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (radioCar.isChecked()) {
                        // car are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("VARIANT", variants);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvVariant.setText(variants.get(position).getVariantName());
                                // The distance stage needs no request, so updateUIFurther is
                                // called directly with null data; it fills kmDrivenList on first
                                // use and, as the current ids are passed, always gets past the
                                // stale check and unlocks the distance card.
                                selectedVariantId = variants.get(position).getVariantId();
                                updateUIByRadioBtn("KM_DRIVEN");
                                updateUIFurther("KM_DRIVEN", selectedBrandId, selectedModelId, selectedYear, null);
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else if (radioBike.isChecked()) {
                        // bike are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("VARIANT", variants);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvVariant.setText(variants.get(position).getVariantName());
                                selectedVariantId = variants.get(position).getVariantId();
                                updateUIByRadioBtn("KM_DRIVEN");
                                updateUIFurther("KM_DRIVEN", selectedBrandId, selectedModelId, selectedYear, null);
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else {
                        // scooter are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("VARIANT", variants);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvVariant.setText(variants.get(position).getVariantName());
                                selectedVariantId = variants.get(position).getVariantId();
                                updateUIByRadioBtn("KM_DRIVEN");
                                updateUIFurther("KM_DRIVEN", selectedBrandId, selectedModelId, selectedYear, null);
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        } else if (stage.equalsIgnoreCase("KM_DRIVEN")) {
            // The distance card is only unlocked here; no later stage exists to reset, and picking
            // a band is what lets calculateValue enable the button.
            cvSelectKmDriven.setCardBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            // kmDrivenList is read when the card is clicked, by which time updateUIFurther has
            // filled it.
            cvSelectKmDriven.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    if (radioCar.isChecked()) {
                        // car are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("KM_DRIVEN", kmDrivenList);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvKmDriven.setText(kmDrivenList.get(position).getKmDriven());
                                // The band text goes to calculateValue, which captures it in the
                                // button listener; picking another band replaces that listener
                                // with one holding the new text.
                                calculateValue(kmDrivenList.get(position).getKmDriven());
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else if (radioBike.isChecked()) {
                        // bike are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("KM_DRIVEN", kmDrivenList);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvKmDriven.setText(kmDrivenList.get(position).getKmDriven());
                                calculateValue(kmDrivenList.get(position).getKmDriven());
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    } else {
                        // scooter are checked
                        final SelectValuationDialogFragment dialog = SelectValuationDialogFragment.newInstance("KM_DRIVEN", kmDrivenList);
                        dialog.setListener(new IRecyclerViewClickListener() {
                            @Override
                            public void onItemSelected(int position) {
                                dialog.dismiss();
                                txvKmDriven.setText(kmDrivenList.get(position).getKmDriven());
                                calculateValue(kmDrivenList.get(position).getKmDriven());
                            }
                        });
                        fragmentTransaction.add(dialog, SelectValuationDialogFragment.class.getSimpleName());
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Installs or removes the calculate button's listener. It is installed only when brand, model
     * and variant ids are above zero and the year and kilometre texts pass Utils.isNullOrEmpty;
     * otherwise the listener is set to null.
     */
    public final void calculateValue(String kmDriven) {
        final boolean isEligible = selectedBrandId > 0 && selectedModelId > 0 && !Utils.isNullOrEmpty(selectedYear) && selectedVariantId > 0 && !Utils.isNullOrEmpty(kmDriven);
        if (isEligible) {
            btnCalculateValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The network is checked when the button is clicked, not when the listener is
                    // installed.
                    if (!Utils.isNetworkConnected(ResaleValueCalculatorActivity.this)) {
                        ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.no_network_message), true);
                        return;
                    }
                    // Every value is sent as a string. For example car with brand 12, model 7,
                    // year "2018", variant 31 and band "10000 - 20000" gives vehicle_type CAR,
                    // brand_id "12", model_id "7", year "2018", variant_id "31" and km_driven
                    // "10000 - 20000"; SCOOTER is sent when neither car nor bike is checked.
                    final HashMap<String, Object> parameters = new HashMap<>();
                    parameters.put("vehicle_type", radioCar.isChecked() ? "CAR" : (radioBike.isChecked() ? "BIKE" : "SCOOTER"));
                    parameters.put("brand_id", String.valueOf(selectedBrandId));
                    parameters.put("model_id", String.valueOf(selectedModelId));
                    parameters.put("year", selectedYear);
                    parameters.put("variant_id", String.valueOf(selectedVariantId));
                    parameters.put("km_driven", kmDriven);
                    TaskHandler.newInstance().fetchVehicleValuationData(ResaleValueCalculatorActivity.this, parameters, true, new TaskHandler.ResponseHandler<VehicleValuationDataResponse>() {
                        @Override
                        public void onError(String error) {
                            ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);
                        }

                        @Override
                        public void onResponse(VehicleValuationDataResponse response) {
                            // A null response, a non-200 status, missing data or an empty price
                            // valuation list all count as errors, so the result screen only opens
                            // with at least one valuation.
                            if (response == null || response.getStatusCode() != 200 || response.getData() == null || response.getData().getPriceValuations() == null || response.getData().getPriceValuations().size() <= 0) {
                                ToastHelper.showToast(ResaleValueCalculatorActivity.this, getString(R.string.error_message), true);
                            } else {
                                // The result screen receives the selection again plus the whole
                                // response, with the vehicle type re-read from the radios when the
                                // response arrives. The response can only be put in the Intent
                                // because its type is one that putExtra accepts.
                                final Intent resultIntent = new Intent(ResaleValueCalculatorActivity.this, ResaleValueResultActivity.class);
                                final String vehicleType = radioCar.isChecked() ? "CAR" : (radioBike.isChecked() ? "BIKE" : "SCOOTER");
                                resultIntent.putExtra("VEHICLE_TYPE", vehicleType);
                                resultIntent.putExtra("SELECTED_BRAND_ID", selectedBrandId);
                                resultIntent.putExtra("SELECTED_MODEL_ID", selectedModelId);
                                resultIntent.putExtra("SELECTED_YEAR", selectedYear);
                                resultIntent.putExtra("SELECTED_VARIANT_ID", selectedVariantId);
                                resultIntent.putExtra("KM_DRIVEN", kmDriven);
                                resultIntent.putExtra("RESPONSE", response);
                                startActivity(resultIntent);
                            }
                        }
                    });
                }
            });
        } else {
            btnCalculateValue.setOnClickListener(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press counts toward the shared click_counter in Glob. Reaching
        // ad_show_position shows an interstitial and hands finishing to a timer; reaching
        // click_count finishes and resets the counter to 0; any other value just finishes. The ad
        // check is tested first.
        ++Glob.click_counter;
        if (Glob.click_counter == Glob.ad_show_position) {
            Google_Intertitial.Show_Intertitial_Ad(this);
            final Timer timer = new Timer();
            // The timer polls every 5 milliseconds from the start. If Google_Intertitial.Load is
            // false the activity finishes at once; if it is true, finishing waits until close
            // turns true. Either way both flags are set back to false and the timer cancelled
            // before finish, so the next ad starts from cleared flags.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (Google_Intertitial.Load) {
                        if (Google_Intertitial.close) {
                            Log.d("AAA", "" + Google_Intertitial.close);
                            Google_Intertitial.close = false;
                            Google_Intertitial.Load = false;
                            timer.cancel();
                            ResaleValueCalculatorActivity.this.finish();
                        } else {
                            Log.d("AAA", "" + Google_Intertitial.close);
                        }
                    } else {
                        Google_Intertitial.close = false;
                        Google_Intertitial.Load = false;
                        timer.cancel();
                        ResaleValueCalculatorActivity.this.finish();
                    }
                }
            }, 0, 5);
        } else if (Glob.click_counter == Glob.click_count) {
            // The counter is reset only on this path; the ad path leaves it at ad_show_position.
            finish();
            Glob.click_counter = 0;
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button goes through onBackPressed, so it also counts toward the ad
        // counter.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other items still reach the superclass, but true is returned whatever it reports.
        super.onOptionsItemSelected(item);
        return true;
    }
}
