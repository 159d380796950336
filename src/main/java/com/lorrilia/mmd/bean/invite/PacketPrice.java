package com.lorrilia.mmd.bean.invite;

/**
 * The amounts of the three invite red packets, as text.
 */
public final class PacketPrice {

    private String price1;
    private String price2;
    private String price3;

    public String getPrice1() {
        return price1;
    }

    public String getPrice2() {
        return price2;
    }

    public String getPrice3() {
        return price3;
    }
}
