/*
 * Adds a list of Address to the common envelope; the list starts empty, not null, and is returned
 * without copying.
 */
package com.veldedor.models.responsemodels;

import com.veldedor.models.datamodels.Address;

import java.util.ArrayList;
import java.util.List;

public class AddressListResponse extends ApiResponse {

    private List<Address> addresses = new ArrayList<>();

    public List<Address> getAddresses() {
        return addresses;
    }
}
