/*
 * Read-only statistics for a provider as sent by the server: online and job time, order counts by
 * outcome, and a ratio beside each count. The ratios are stored values and are not computed from
 * the counts here. Nothing in this class checks that a ratio agrees with its count divided by
 * total_orders.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class ProviderStatistics {

    /**
     * Time totals are doubles in whatever unit the server sends; no conversion happens here.
     */
    @SerializedName("total_online_time")
    private double totalOnlineTime;
    @SerializedName("total_job_time")
    private double totalJobTime;
    /**
     * Counts are ints and ratios are doubles; a missing key leaves either one at zero, so a zero
     * cannot distinguish an absent value from a real 0.
     */
    @SerializedName("total_orders")
    private int totalOrders;
    @SerializedName("not_answered_orders")
    private int notAnsweredOrders;
    @SerializedName("accepted_orders")
    private int acceptedOrders;
    @SerializedName("accepted_ratio")
    private double acceptedRatio;
    @SerializedName("completed_orders")
    private int completedOrders;
    @SerializedName("completed_ratio")
    private double completedRatio;
    @SerializedName("rejected_orders")
    private int rejectedOrders;
    @SerializedName("rejected_ratio")
    private double rejectedRatio;
    @SerializedName("cancelled_orders")
    private int cancelledOrders;
    @SerializedName("cancelled_ratio")
    private double cancelledRatio;

    public double getTotalOnlineTime() {
        return totalOnlineTime;
    }

    public double getTotalJobTime() {
        return totalJobTime;
    }

    public int getTotalOrders() {
        return totalOrders;
    }

    public int getNotAnsweredOrders() {
        return notAnsweredOrders;
    }

    public int getAcceptedOrders() {
        return acceptedOrders;
    }

    public double getAcceptedRatio() {
        return acceptedRatio;
    }

    public int getCompletedOrders() {
        return completedOrders;
    }

    public double getCompletedRatio() {
        return completedRatio;
    }

    public int getRejectedOrders() {
        return rejectedOrders;
    }

    public double getRejectedRatio() {
        return rejectedRatio;
    }

    public int getCancelledOrders() {
        return cancelledOrders;
    }

    public double getCancelledRatio() {
        return cancelledRatio;
    }
}
