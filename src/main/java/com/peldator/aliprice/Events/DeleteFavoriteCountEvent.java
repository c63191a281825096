/*
 * Carries three delete counts (total, drop and rise), set once through the constructor and
 * readable through public fields.
 */
package com.peldator.aliprice.Events;

public class DeleteFavoriteCountEvent {

    public int deleteCount;
    public int deleteDropCount;
    public int deleteRiseCount;

    public DeleteFavoriteCountEvent(int deleteCount, int deleteDropCount, int deleteRiseCount) {
        this.deleteCount = deleteCount;
        this.deleteDropCount = deleteDropCount;
        this.deleteRiseCount = deleteRiseCount;
    }
}
