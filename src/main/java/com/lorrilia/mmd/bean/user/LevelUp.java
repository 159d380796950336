package com.lorrilia.mmd.bean.user;

/**
 * The price of upgrading to one level.
 */
public final class LevelUp {

    private double price;

    public double getPrice() {
        return price;
    }
}
