/*
 * MeasurementManagerWrapper subclass that only passes an Android MeasurementManager to its parent.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;

public final class MeasurementClient extends MeasurementManagerWrapper {
    public MeasurementClient(MeasurementManager measurementManager) {
        super(measurementManager);
    }
}
