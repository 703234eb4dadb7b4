package billing.tasks;

/** The measurement service that hands its engine to the trigger URI task. */
public final class MeasurementService {
    public final MeasurementEngine engine;

    public MeasurementService(MeasurementEngine engine) {
        this.engine = engine;
    }
}
