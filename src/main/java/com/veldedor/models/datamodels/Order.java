/*
 * Extends the fare breakdown with the payment split, the totals and the identifiers of one order,
 * and is the type that actually gets parcelled. Its Parcel constructor and writeToParcel each
 * delegate to FareDetail first. The inherited fields therefore occupy the front of the parcel, and
 * Order's own fields follow in a matching order. CREATOR rebuilds an Order from that stream.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class Order extends FareDetail {

    private String date;
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;
    @SerializedName("wallet_payment")
    private double walletPayment;
    @SerializedName("card_payment")
    private double cardPayment;
    @SerializedName("promo_payment")
    private double promoPayment;
    private double total;
    @SerializedName("total_time")
    private double totalTime;
    @SerializedName("total_distance")
    private double totalDistance;
    @SerializedName("request_id")
    private String requestId;

    public Order() {
    }

    /**
     * super(in) consumes the inherited block of the parcel, which leaves the read position at
     * date, the first field this class wrote.
     */
    protected Order(Parcel in) {
        super(in);
        date = in.readString();
        paymentModeCash = in.readByte() != 0;
        walletPayment = in.readDouble();
        cardPayment = in.readDouble();
        promoPayment = in.readDouble();
        total = in.readDouble();
        totalTime = in.readDouble();
        totalDistance = in.readDouble();
        requestId = in.readString();
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent first keeps the layout the Parcel constructor expects; a null date or
        // requestId is written by writeString and read back as null.
        super.writeToParcel(dest, flags);
        dest.writeString(date);
        dest.writeByte((byte) (paymentModeCash ? 1 : 0));
        dest.writeDouble(walletPayment);
        dest.writeDouble(cardPayment);
        dest.writeDouble(promoPayment);
        dest.writeDouble(total);
        dest.writeDouble(totalTime);
        dest.writeDouble(totalDistance);
        dest.writeString(requestId);
    }
}
