package tracking;

/** What hosts the AR tracking: it is told when tracking starts or stops. */
public interface TrackingHost {
    void setTrackingActive(boolean active);
}
