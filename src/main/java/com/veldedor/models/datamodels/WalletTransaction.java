/*
 * Holds one withdrawal request bound from JSON and passable as a Parcel. It carries ids, the
 * creation time, a status code, the requested and approved amounts with their currency, and
 * whether payment is cash. The requested and approved amounts are separate fields, so the approved
 * amount is not derived from the request here. The Parcel constructor and writeToParcel share one
 * fixed field order.
 */
package com.veldedor.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A withdrawal request. Wallet status: 1 created, 2 accepted, 3 transferred, 4 completed,
 * 5 cancelled.
 */
public class WalletTransaction implements Parcelable {

    private String id;
    @SerializedName("unique_id")
    private String uniqueId;
    @SerializedName("created_at")
    private String createdAt;
    /**
     * walletStatus holds the raw code listed on the class; a missing key leaves 0, which matches
     * none of those codes.
     */
    @SerializedName("wallet_status")
    private int walletStatus;
    @SerializedName("approved_amount")
    private double approvedAmount;
    @SerializedName("requested_amount")
    private double requestedAmount;
    private String currency;
    @SerializedName("is_cash_payment")
    private boolean cashPayment;

    public WalletTransaction() {
    }

    /**
     * Reads three strings, an int, two doubles, a string and a byte, matching writeToParcel;
     * cashPayment becomes true for any nonzero byte.
     */
    protected WalletTransaction(Parcel in) {
        id = in.readString();
        uniqueId = in.readString();
        createdAt = in.readString();
        walletStatus = in.readInt();
        approvedAmount = in.readDouble();
        requestedAmount = in.readDouble();
        currency = in.readString();
        cashPayment = in.readByte() != 0;
    }

    public static final Creator<WalletTransaction> CREATOR = new Creator<WalletTransaction>() {
        @Override
        public WalletTransaction createFromParcel(Parcel in) {
            return new WalletTransaction(in);
        }

        @Override
        public WalletTransaction[] newArray(int size) {
            return new WalletTransaction[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * getDate is a second name for createdAt and returns the same unparsed string.
     */
    public String getDate() {
        return createdAt;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public double getApprovedAmount() {
        return approvedAmount;
    }

    public double getRequestedAmount() {
        return requestedAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public boolean isCashPayment() {
        return cashPayment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uniqueId);
        dest.writeString(createdAt);
        dest.writeInt(walletStatus);
        dest.writeDouble(approvedAmount);
        dest.writeDouble(requestedAmount);
        dest.writeString(currency);
        dest.writeByte((byte) (cashPayment ? 1 : 0));
    }
}
