/*
 * Mutable holder for a single count that starts at 0 and is changed through setCount.
 */
package com.veldedor.models.datamodels;

public class RequestCounter {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
