/*
 * Reply whose data key holds wallet transactions; the list stays empty when that key is absent.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.WalletTransaction;

import java.util.ArrayList;
import java.util.List;

public class WalletTransactionResponse extends ApiResponse {

    private List<WalletTransaction> data = new ArrayList<>();

    public List<WalletTransaction> getData() {
        return data;
    }
}
