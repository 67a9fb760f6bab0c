package callbacks;

/** A preference that follows the airplane mode. */
public interface AirplaneModeObserver {
    void onAirplaneModeChanged();
}
