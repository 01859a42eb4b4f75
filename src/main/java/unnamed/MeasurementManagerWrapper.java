/*
 * An abstract base that keeps one platform MeasurementManager for its subclasses to call.
 */
package unnamed;

import android.adservices.measurement.MeasurementManager;

/** Holds the platform MeasurementManager. */
public abstract class MeasurementManagerWrapper {
    public final MeasurementManager manager;

    public MeasurementManagerWrapper(MeasurementManager manager) {
        this.manager = manager;
    }
}
