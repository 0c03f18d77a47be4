/*
 * Carries the fare breakdown of an order as bound from JSON, and lets it cross Android component
 * boundaries as a Parcel. Gson fills the fields through their @SerializedName keys. writeToParcel
 * flattens them in a fixed sequence, and the protected Parcel constructor reads them back in
 * exactly that sequence. That lets a subclass restore the inherited part first and then its own
 * fields from the same parcel. The public no-arg constructor is what subclasses and reflective
 * binders use to create an empty instance.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The fare breakdown of an order. Only its subclass Order is parcelled, so it has no CREATOR.
 */
public class FareDetail implements Parcelable {

    /**
     * Stored in the parcel as a single byte, 1 for true and 0 for false; on reading, any nonzero
     * byte becomes true.
     */
    @SerializedName("is_distance_unit_mile")
    private boolean distanceUnitMile;
    @SerializedName("total_base_price")
    private double totalBasePrice;
    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("base_price_distance")
    private double basePriceDistance;
    @SerializedName("distance_price")
    private double distancePrice;
    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;
    @SerializedName("time_price")
    private double timePrice;
    @SerializedName("price_per_unit_time")
    private double pricePerUnitTime;
    @SerializedName("service_price")
    private double servicePrice;
    @SerializedName("service_tax_price")
    private double serviceTaxPrice;
    @SerializedName("service_tax")
    private double serviceTax;
    @SerializedName("surge_price")
    private double surgePrice;
    @SerializedName("surge_multiplier")
    private double surgeMultiplier;
    @SerializedName("total_service_cost")
    private double totalServiceCost;
    @SerializedName("total_item_cost")
    private double totalItemCost;
    @SerializedName("total_item_count")
    private int totalItemCount;
    @SerializedName("cash_payment")
    private double cashPayment;
    @SerializedName("paid_order_payment")
    private double paidOrderPayment;
    @SerializedName("provider_profit")
    private double providerProfit;

    public FareDetail() {
    }

    /**
     * Must read exactly the types and order that writeToParcel writes: one byte, fourteen doubles,
     * one int, then three doubles. Swapping two doubles silently exchanges their values. Adding a
     * field to only one of the two methods shifts every later read, including the subclass fields
     * that follow in the same parcel.
     */
    protected FareDetail(Parcel in) {
        distanceUnitMile = in.readByte() != 0;
        totalBasePrice = in.readDouble();
        basePrice = in.readDouble();
        basePriceDistance = in.readDouble();
        distancePrice = in.readDouble();
        pricePerUnitDistance = in.readDouble();
        timePrice = in.readDouble();
        pricePerUnitTime = in.readDouble();
        servicePrice = in.readDouble();
        serviceTaxPrice = in.readDouble();
        serviceTax = in.readDouble();
        surgePrice = in.readDouble();
        surgeMultiplier = in.readDouble();
        totalServiceCost = in.readDouble();
        totalItemCost = in.readDouble();
        // totalItemCount is the only int in the sequence; reading it with readDouble would consume
        // eight bytes instead of four and misalign everything after it.
        totalItemCount = in.readInt();
        cashPayment = in.readDouble();
        paidOrderPayment = in.readDouble();
        providerProfit = in.readDouble();
    }

    public boolean isDistanceUnitMile() {
        return distanceUnitMile;
    }

    public double getTotalBasePrice() {
        return totalBasePrice;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getDistancePrice() {
        return distancePrice;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getTimePrice() {
        return timePrice;
    }

    public double getPricePerUnitTime() {
        return pricePerUnitTime;
    }

    public double getServicePrice() {
        return servicePrice;
    }

    public double getServiceTaxPrice() {
        return serviceTaxPrice;
    }

    public double getServiceTax() {
        return serviceTax;
    }

    public double getSurgePrice() {
        return surgePrice;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTotalServiceCost() {
        return totalServiceCost;
    }

    public double getTotalItemCost() {
        return totalItemCost;
    }

    public int getTotalItemCount() {
        return totalItemCount;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public double getPaidOrderPayment() {
        return paidOrderPayment;
    }

    public double getProviderProfit() {
        return providerProfit;
    }

    /**
     * Returns 0 because none of the parcelled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (distanceUnitMile ? 1 : 0));
        dest.writeDouble(totalBasePrice);
        dest.writeDouble(basePrice);
        dest.writeDouble(basePriceDistance);
        dest.writeDouble(distancePrice);
        dest.writeDouble(pricePerUnitDistance);
        dest.writeDouble(timePrice);
        dest.writeDouble(pricePerUnitTime);
        dest.writeDouble(servicePrice);
        dest.writeDouble(serviceTaxPrice);
        dest.writeDouble(serviceTax);
        dest.writeDouble(surgePrice);
        dest.writeDouble(surgeMultiplier);
        dest.writeDouble(totalServiceCost);
        dest.writeDouble(totalItemCost);
        dest.writeInt(totalItemCount);
        dest.writeDouble(cashPayment);
        dest.writeDouble(paidOrderPayment);
        dest.writeDouble(providerProfit);
    }
}
