/*
 * Answer to a resale valuation: a status code and a Valuation. The Valuation echoes each choice
 * made on the form as a ResaleValueVehicleData, one for each step from brand to km driven. It also
 * lists a VehicleValuationData price range for each condition.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import java.io.Serializable;
import java.util.List;

public class VehicleValuationDataResponse implements Serializable {

    private int statusCode;
    private Valuation data;

    public int getStatusCode() {
        return statusCode;
    }

    public Valuation getData() {
        return data;
    }

    /**
     * The choices the valuation was made for, and its price range in each condition.
     */
    public static class Valuation implements Serializable {

        /**
         * Each selected step is a full ResaleValueVehicleData, but only the members of its own
         * step carry values, such as brandId and brandName for the brand.
         */
        private ResaleValueVehicleData selectedBrand;
        private ResaleValueVehicleData selectedModel;
        private ResaleValueVehicleData selectedYear;
        private ResaleValueVehicleData selectedVariant;
        private ResaleValueVehicleData selectedKmDriven;
        private List<VehicleValuationData> priceValuations;

        public ResaleValueVehicleData getSelectedBrand() {
            return selectedBrand;
        }

        public ResaleValueVehicleData getSelectedModel() {
            return selectedModel;
        }

        public ResaleValueVehicleData getSelectedYear() {
            return selectedYear;
        }

        public ResaleValueVehicleData getSelectedVariant() {
            return selectedVariant;
        }

        public ResaleValueVehicleData getSelectedKmDriven() {
            return selectedKmDriven;
        }

        public List<VehicleValuationData> getPriceValuations() {
            return priceValuations;
        }
    }
}
