/*
 * Runnable that ends one exposure of an ad unit on the tracker by decrementing the unit's
 * open-exposure count. When the count reaches zero it logs that unit's exposure duration. When no
 * units remain open it also logs the overall ad exposure and resets its start time to zero.
 */
package app.measurement;

import common.Checks;

public final class EndAdUnitExposureTask implements Runnable {
    public final String adUnitId;
    public final AdExposureTracker owner;
    public final long timestamp;

    public EndAdUnitExposureTask(AdExposureTracker owner, String adUnitId, long timestamp) {
        this.owner = owner;
        this.adUnitId = adUnitId;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        AdExposureTracker tracker = this.owner;
        String unitId = this.adUnitId;
        long now = this.timestamp;
        tracker.verifyOwner();
        tracker.requireThread();
        Checks.requireNonEmpty(unitId);
        Integer count = (Integer)tracker.adUnitCounts.getOrDefault(unitId, null);
        if (count != null) {
            BundleInfo info = tracker.getMeasurementBundles().current();
            // Example: a count of 2 becomes 1 and is stored back; a count of 1 becomes 0 and the
            // unit is removed.
            int remaining = count - 1;
            if (remaining == 0) {
                tracker.adUnitCounts.remove(unitId);
                Long start = (Long)tracker.adUnitStartTimes.getOrDefault(unitId, null);
                if (start == null) {
                    tracker.logger().error.log("First ad unit exposure time was never set");
                } else {
                    long startTime = start;
                    // The duration is the task's timestamp minus the unit's first exposure start,
                    // e.g. 5000 - 2000 = 3000.
                    long duration = now - startTime;
                    tracker.adUnitStartTimes.remove(unitId);
                    tracker.logAdUnitExposure(unitId, duration, info);
                }

                if (tracker.adUnitCounts.isEmpty()) {
                    long adStart = tracker.adExposureStart;
                    // Zero marks an unset start time, which is why the start is reset to zero
                    // after logging.
                    if (adStart == 0L) {
                        tracker.logger().error.log("First ad exposure time was never set");
                    } else {
                        long adDuration = now - adStart;
                        tracker.logAdExposure(adDuration, info);
                        tracker.adExposureStart = 0L;
                    }
                }
            } else {
                tracker.adUnitCounts.put(unitId, remaining);
            }
        } else {
            tracker.logger().error.logValue("Call to endAdUnitExposure for unknown ad unit id", unitId);
        }
    }
}
