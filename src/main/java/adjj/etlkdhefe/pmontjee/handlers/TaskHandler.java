package adjj.etlkdhefe.pmontjee.handlers;

import adjj.etlkdhefe.pmontjee.datamodels.FuelCityResponse;
import adjj.etlkdhefe.pmontjee.datamodels.FuelPricesResponse;
import adjj.etlkdhefe.pmontjee.datamodels.InitDataResponse;
import adjj.etlkdhefe.pmontjee.datamodels.ResaleValueVehicleDataResponse;
import adjj.etlkdhefe.pmontjee.datamodels.VehicleValuationDataResponse;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeBrandsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModelDetailsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModelsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeVariantDetailsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarBrandsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModelDetailsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModelsResponse;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarVariantDetailsResponse;
import adjj.etlkdhefe.pmontjee.helpers.EnHandler;
import adjj.etlkdhefe.pmontjee.utils.GlobalReferenceEngine;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Makes the app's requests to the web service off the main thread and answers on the main thread.
 * A {@code showLoader} flag shows a progress dialog while the request runs, for screens that have no loader of their own.
 * */
public class TaskHandler
{
    /**
     * Receives the parsed answer of a request, or the reason it failed.
     * */
    public interface ResponseHandler<T>
    {
        void onResponse(T response);

        void onError(String message);
    }

    /**
     * The class holds no state, so a fresh instance per call behaves the same.
     */
    public static TaskHandler newInstance()
    {
        return new TaskHandler();
    }

    public void fetchInitData(Context context, boolean showLoader, ResponseHandler<InitDataResponse> handler)
    {
        get(context, "init", showLoader, InitDataResponse.class, handler);
    }

    public void fetchFuelPrices(Context context, String cityId, boolean showLoader, ResponseHandler<FuelPricesResponse> handler)
    {
        get(context, "fuel/prices?cityId=" + encode(cityId), showLoader, FuelPricesResponse.class, handler);
    }

    public void fetchFuelCities(Context context, boolean showLoader, ResponseHandler<FuelCityResponse> handler)
    {
        get(context, "fuel/cities", showLoader, FuelCityResponse.class, handler);
    }

    public void fetchCarBrands(Context context, boolean showLoader, ResponseHandler<CarBrandsResponse> handler)
    {
        get(context, "cars/brands", showLoader, CarBrandsResponse.class, handler);
    }

    public void fetchCarModels(Context context, String brandId, String priceRange, boolean showLoader, ResponseHandler<CarModelsResponse> handler)
    {
        get(context, "cars/models?brandId=" + encode(brandId) + "&priceRange=" + encode(priceRange), showLoader, CarModelsResponse.class, handler);
    }

    public void fetchCarModelDetails(Context context, String modelId, boolean showLoader, ResponseHandler<CarModelDetailsResponse> handler)
    {
        get(context, "cars/model?modelId=" + encode(modelId), showLoader, CarModelDetailsResponse.class, handler);
    }

    public void fetchCarVariantDetails(Context context, String variantId, boolean showLoader, ResponseHandler<CarVariantDetailsResponse> handler)
    {
        get(context, "cars/variant?variantId=" + encode(variantId), showLoader, CarVariantDetailsResponse.class, handler);
    }

    public void fetchBikeBrands(Context context, boolean showLoader, ResponseHandler<BikeBrandsResponse> handler)
    {
        get(context, "bikes/brands", showLoader, BikeBrandsResponse.class, handler);
    }

    public void fetchBikeModels(Context context, String brandId, String priceRange, boolean showLoader, ResponseHandler<BikeModelsResponse> handler)
    {
        get(context, "bikes/models?brandId=" + encode(brandId) + "&priceRange=" + encode(priceRange), showLoader, BikeModelsResponse.class, handler);
    }

    public void fetchBikeModelDetails(Context context, String modelId, boolean showLoader, ResponseHandler<BikeModelDetailsResponse> handler)
    {
        get(context, "bikes/model?modelId=" + encode(modelId), showLoader, BikeModelDetailsResponse.class, handler);
    }

    public void fetchBikeVariantDetails(Context context, String variantId, boolean showLoader, ResponseHandler<BikeVariantDetailsResponse> handler)
    {
        get(context, "bikes/variant?variantId=" + encode(variantId), showLoader, BikeVariantDetailsResponse.class, handler);
    }

    /**
     * The caller builds the whole url, with its query, from {@code GlobalReferenceEngine.RESALE_VALUE_VEHICLE_DATA_NODE}.
     * */
    public void fetchResaleValueVehiclesData(Context context, String url, boolean showLoader, ResponseHandler<ResaleValueVehicleDataResponse> handler)
    {
        // The url is used as given, with no SITE_URL prepended.
        request(context, url, null, showLoader, ResaleValueVehicleDataResponse.class, handler);
    }

    public void fetchVehicleValuationData(Context context, HashMap<String, Object> parameters, boolean showLoader, ResponseHandler<VehicleValuationDataResponse> handler)
    {
        request(context, GlobalReferenceEngine.prependSiteUrl("resale-value/valuation"), parameters, showLoader, VehicleValuationDataResponse.class, handler);
    }

    /**
     * @param forceRefresh asks the web service for a fresh look-up instead of what it keeps.
     * */
    public void fetchLicenseDetails(Context context, String dlNumber, String dob, boolean forceRefresh, boolean showLoader, ResponseHandler<JSONObject> handler)
    {
        get(context, "license/details?dlNo=" + encode(dlNumber) + "&dob=" + encode(dob) + "&refresh=" + forceRefresh, showLoader, JSONObject.class, handler);
    }

    public void pushLicenseDetails(Context context, HashMap<String, Object> requestParams, ResponseHandler<JSONObject> handler)
    {
        // This request never shows a loader, whatever screen calls it.
        request(context, GlobalReferenceEngine.prependSiteUrl("license/log"), requestParams, false, JSONObject.class, handler);
    }

    /**
     * The registration number travels encrypted; the answer is passed on as it comes, its encrypted part is read by the caller.
     * */
    public void fetchVehicleDetails(Context context, String registrationNo, boolean showLoader, ResponseHandler<JSONObject> handler)
    {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("registrationNo", EnHandler.encr(registrationNo));
        request(context, GlobalReferenceEngine.prependSiteUrl("vehicle/details"), parameters, showLoader, JSONObject.class, handler);
    }

    public void fetchChallanDetails(Context context, String number, String searchType, boolean showLoader, ResponseHandler<JSONObject> handler)
    {
        get(context, "challan/details?number=" + encode(number) + "&searchType=" + encode(searchType), showLoader, JSONObject.class, handler);
    }

    /**
     * node is relative to SITE_URL and has no leading slash, e.g. "fuel/cities".
     */
    private <T> void get(Context context, String node, boolean showLoader, Class<T> type, ResponseHandler<T> handler)
    {
        request(context, GlobalReferenceEngine.prependSiteUrl(node), null, showLoader, type, handler);
    }

    /**
     * Sends a GET, or a POST with the parameters as a JSON body, and parses the answer into {@code type} (Gson, or a
     * {@code JSONObject}). Any HTTP status but 200 is an error.
     * */
    @SuppressWarnings("unchecked")
    private <T> void request(Context context, String url, Map<String, Object> parameters, boolean showLoader, Class<T> type, ResponseHandler<T> handler)
    {
        // The dialog is created here, before the thread starts, so a call with showLoader set must
        // come from the main thread. The user cannot cancel it. It goes away only in the posted
        // result.
        final ProgressDialog progress = showLoader ? ProgressDialog.show(context, null, "Loading Data...", true, false) : null;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() ->
        {
            T result = null;
            String error = null;
            try
            {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A null map means GET. Any map, even an empty one, makes a POST with a JSON body,
                // which is "{}" for an empty map.
                if (parameters != null)
                {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream())
                    {
                        out.write(new JSONObject(parameters).toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                // Other 2xx codes such as 201 or 204 are errors too, and their body is not read.
                if (code != HttpURLConnection.HTTP_OK)
                {
                    error = "HTTP " + code;
                }
                else
                {
                    String body = read(connection.getInputStream());
                    // For Gson types, an empty body gives null, which is passed to onResponse. For
                    // JSONObject, an empty body throws and becomes an error.
                    result = type == JSONObject.class ? (T) new JSONObject(body) : new Gson().fromJson(body, type);
                }
                connection.disconnect();
            }
            catch (Exception e)
            {
                // String.valueOf turns a null message into "null". So the error path never leaves
                // message null, and onError is the callback that runs.
                error = String.valueOf(e.getMessage());
            }

            final T response = result;
            final String message = error;
            // Both outcomes are posted, so the loader is always dismissed and the handler always
            // runs on the main thread.
            mainHandler.post(() ->
            {
                if (progress != null && progress.isShowing()) progress.dismiss();
                if (message == null) handler.onResponse(response);
                else handler.onError(message);
            });
        }).start();
    }

    private static String read(InputStream in) throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The bytes are decoded once, at the end, so a UTF-8 character split across two reads
        // stays whole.
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * A null value is sent as an empty parameter, e.g. "cityId=". Uri.encode escapes spaces as
     * "%20" and escapes "&", so a value cannot start another parameter.
     */
    private static String encode(String value)
    {
        return Uri.encode(value == null ? "" : value);
    }
}
