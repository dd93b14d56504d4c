/*
 * Answer to a fuel-price request: a status code and one FuelPrices object for a city. The prices
 * and their diffs are all kept as text, so any sum, comparison or sign check must parse them
 * first. Data stays null when not set.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;

public class FuelPricesResponse implements Serializable {

    private int statusCode;
    private FuelPrices data;

    public int getStatusCode() {
        return statusCode;
    }

    public FuelPrices getData() {
        return data;
    }

    /**
     * Today's petrol and diesel prices of a city; a diff is the change since the last price, such
     * as "+0.25" or "-1.10".
     */
    public static class FuelPrices implements Serializable {

        private String city;
        private String state;
        /**
         * Kept as a string rather than a number, so the price reaches the screen exactly as it was
         * sent.
         */
        private String petrol;
        private String diesel;
        private String petrolPriceDiff;
        private String dieselPriceDiff;

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPetrol() {
            return petrol;
        }

        public String getDiesel() {
            return diesel;
        }

        public String getPetrolPriceDiff() {
            return petrolPriceDiff;
        }

        public String getDieselPriceDiff() {
            return dieselPriceDiff;
        }
    }
}
