package adjj.etlkdhefe.pmontjee.datamodels;

/**
 * The vehicle details answer as the server sends it, encrypted. Decrypted by ResponseJuicer, it
 * is a VehicleDetailsResponse and goes on to the details screen as one.
 */
public class ExternalVehicleDetailsResponse extends VehicleDetailsResponse {
}
