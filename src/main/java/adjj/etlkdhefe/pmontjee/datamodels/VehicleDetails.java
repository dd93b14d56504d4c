/*
 * Registration details of one vehicle, mostly as text, plus a searchCount, a vehicleType and the
 * catalogue VehicleInfo. identifyVehicleType picks a drawable resource for the placeholder
 * picture. It tries vehicleType first, and when that is neither catalogue value it falls back to
 * the words in vehicleClass. VehicleInfo holds both car and bike members, so callers read the pair
 * that matches vehicleType. There are no setters, so values come in through the fields only.
 */
package adjj.etlkdhefe.pmontjee.datamodels;

import adjj.etlkdhefe.pmontjee.R;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeBrand;
import adjj.etlkdhefe.pmontjee.datamodels.bikes.BikeModel;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarBrand;
import adjj.etlkdhefe.pmontjee.datamodels.cars.CarModel;

import java.io.Serializable;
import java.util.Locale;

/**
 * The registration details of a vehicle. vehicleType ("car_models" or "bike_models") tells which
 * catalogue vehicleInfo comes from.
 */
public class VehicleDetails implements Serializable {

    private String registrationNo;
    private String ownerName;
    private String makerModel;
    private String registrationDate;
    private String registrationAuthority;
    private String fuelType;
    private String fuelNorms;
    private String vehicleClass;
    private String vehicleColor;
    private String engineNo;
    private String chassisNo;
    private String insuranceUpto;
    private String insuranceCompany;
    private String fitnessUpto;
    private String roadTaxPaidUpto;
    private String pucUpto;
    private String ownership;
    private String ownershipDesc;
    private String financierName;
    private String seatCapacity;
    private String unloadWeight;
    private String bodyTypeDesc;
    private String manufactureMonthYear;
    private String rcStatus;
    /**
     * The only numeric field of the details; it stays 0 when not sent.
     */
    private int searchCount;
    /**
     * Compared without regard to case against "car_models" and "bike_models"; any other value,
     * null included, leaves the choice to vehicleClass.
     */
    private String vehicleType;
    /**
     * Stays null when not sent, so check it before reading its members.
     */
    private VehicleInfo vehicleInfo;

    /**
     * The placeholder image for this vehicle: the catalogue's kind when known, otherwise a bike
     * for a two-wheeler class (such as "M-Cycle/Scooter") and a car for any other.
     */
    public int identifyVehicleType() {
        // equalsIgnoreCase is called on the constant, so a null vehicleType just gives false
        // instead of throwing.
        if ("car_models".equalsIgnoreCase(vehicleType)) return R.drawable.ic_default_car;
        if ("bike_models".equalsIgnoreCase(vehicleType)) return R.drawable.ic_default_bike;
        // String.valueOf turns a null vehicleClass into "null", which holds neither word, so a
        // missing class gives the car image. Locale.US keeps the upper-casing the same whatever
        // the device's language.
        String type = String.valueOf(vehicleClass).toUpperCase(Locale.US);
        // Example: "M-Cycle/Scooter" upper-cases to "M-CYCLE/SCOOTER", which holds "CYCLE", so the
        // bike image is chosen; "Motor Car" holds neither word and gets the car image. The check
        // looks for substrings, so "BICYCLE" would also count as a bike.
        return type.contains("CYCLE") || type.contains("SCOOTER") ? R.drawable.ic_default_bike : R.drawable.ic_default_car;
    }

    public String getRegistrationNo() {
        return registrationNo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getMakerModel() {
        return makerModel;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getRegistrationAuthority() {
        return registrationAuthority;
    }

    public String getFuelType() {
        return fuelType;
    }

    public String getFuelNorms() {
        return fuelNorms;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getChassisNo() {
        return chassisNo;
    }

    public String getInsuranceUpto() {
        return insuranceUpto;
    }

    public String getInsuranceCompany() {
        return insuranceCompany;
    }

    public String getFitnessUpto() {
        return fitnessUpto;
    }

    public String getRoadTaxPaidUpto() {
        return roadTaxPaidUpto;
    }

    public String getPucUpto() {
        return pucUpto;
    }

    public String getOwnership() {
        return ownership;
    }

    public String getOwnershipDesc() {
        return ownershipDesc;
    }

    public String getFinancierName() {
        return financierName;
    }

    public String getSeatCapacity() {
        return seatCapacity;
    }

    public String getUnloadWeight() {
        return unloadWeight;
    }

    public String getBodyTypeDesc() {
        return bodyTypeDesc;
    }

    public String getManufactureMonthYear() {
        return manufactureMonthYear;
    }

    public String getRcStatus() {
        return rcStatus;
    }

    public int getSearchCount() {
        return searchCount;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public VehicleInfo getVehicleInfo() {
        return vehicleInfo;
    }

    /**
     * The catalogue model of the vehicle: the brand and model to open, as a car or as a bike.
     */
    public static class VehicleInfo implements Serializable {

        private String modelName;
        private String brandName;
        private String imageUrl;
        /**
         * The car and bike members sit side by side; which pair to read follows vehicleType, and
         * the other pair may be null.
         */
        private CarBrand shortCarBrand;
        private CarModel carModel;
        private BikeBrand shortBikeBrand;
        private BikeModel bikeModel;

        public String getModelName() {
            return modelName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public CarBrand getShortCarBrand() {
            return shortCarBrand;
        }

        public CarModel getCarModel() {
            return carModel;
        }

        public BikeBrand getShortBikeBrand() {
            return shortBikeBrand;
        }

        public BikeModel getBikeModel() {
            return bikeModel;
        }
    }
}
