/*
 * Reads and writes app preferences in one private store named app_preferences, held in a static
 * field that init fills from the application context. Objects are saved as Gson JSON under fixed
 * keys and read back into the requested class; times are saved as longs. Writes use apply, so
 * memory is updated at once and the disk write happens in the background.
 */
package adjj.etlkdhefe.pmontjee.utils;

import adjj.etlkdhefe.pmontjee.datamodels.FuelCity;
import adjj.etlkdhefe.pmontjee.datamodels.FuelCityResponse;
import adjj.etlkdhefe.pmontjee.datamodels.FuelPricesResponse;
import adjj.etlkdhefe.pmontjee.datamodels.InitDataResponse;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Static access to the app's saved preferences; objects are stored as JSON. {@code init} must be called before any other method.
 * */
public class PreferencesHelper
{
    /**
     * Null until init runs; any other method called before that throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context)
    {
        preferences = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    private static void putObject(String key, Object value)
    {
        // A new Gson is built per call; a null value is written as the JSON text null.
        preferences.edit().putString(key, new Gson().toJson(value)).apply();
    }

    private static <T> T getObject(String key, Class<T> type)
    {
        // A missing key gives a null string, which Gson turns into a null result, so each object
        // getter returns null before anything is saved.
        return new Gson().fromJson(preferences.getString(key, null), type);
    }

    public static void setInitDataResponse(InitDataResponse response)
    {
        putObject("INIT_DATA_RESPONSE", response);
    }

    public static long getLastConnectionTimeToServer()
    {
        // 0 when never saved; with Utils.isHoursDiff(0, 24) this is false, so a time that was
        // never saved counts as out of date.
        return preferences.getLong("LAST_CONNECTION_TIME_TO_SERVER", 0);
    }

    public static void setLastConnectionTimeToServer(long time)
    {
        preferences.edit().putLong("LAST_CONNECTION_TIME_TO_SERVER", time).apply();
    }

    public static FuelPricesResponse getFuelPricesResponse()
    {
        return getObject("FUEL_PRICES_RESPONSE", FuelPricesResponse.class);
    }

    public static void setFuelPricesResponse(FuelPricesResponse response)
    {
        putObject("FUEL_PRICES_RESPONSE", response);
    }

    public static FuelCity getSelectedFuelCity()
    {
        return getObject("SELECTED_FUEL_CITY", FuelCity.class);
    }

    public static void setSelectedFuelCity(FuelCity city)
    {
        putObject("SELECTED_FUEL_CITY", city);
    }

    public static long getFuelCitySearchingLastFetchTime()
    {
        // Same default of 0 as the server connection time, so a fetch that was never done counts
        // as out of date.
        return preferences.getLong("FUEL_CITY_SEARCHING_LAST_FETCH_TIME", 0);
    }

    public static void setFuelCitySearchingLastFetchTime(long time)
    {
        preferences.edit().putLong("FUEL_CITY_SEARCHING_LAST_FETCH_TIME", time).apply();
    }

    public static FuelCityResponse getFuelCityResponse()
    {
        return getObject("FUEL_CITY_RESPONSE", FuelCityResponse.class);
    }

    public static void setFuelCityResponse(FuelCityResponse response)
    {
        putObject("FUEL_CITY_RESPONSE", response);
    }
}
