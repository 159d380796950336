package com.lorrilia.mmd.bean.other;

/**
 * A single amount, e.g. the largest red packet.
 */
public final class Price {

    private double price;

    public double getPrice() {
        return price;
    }
}
