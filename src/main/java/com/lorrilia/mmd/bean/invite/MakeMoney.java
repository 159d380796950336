package com.lorrilia.mmd.bean.invite;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's invite earnings and today's red packets.
 */
public final class MakeMoney {

    /**
     * Friends registered through the user's invites.
     */
    private int register;

    private double commision;

    /**
     * Red packets the user may open now.
     */
    private int redpacket;

    @SerializedName("open_red")
    private int openRed;

    @SerializedName("max_price")
    private double maxPrice;

    /**
     * Today's packets, in slot order.
     */
    private List<Detail> detail;

    public int getRegister() {
        return register;
    }

    public double getCommision() {
        return commision;
    }

    public int getRedpacket() {
        return redpacket;
    }

    public int getOpenRed() {
        return openRed;
    }

    public double getMaxPrice() {
        return maxPrice;
    }

    public List<Detail> getDetail() {
        return detail;
    }

    /**
     * One red packet: its id (sent to open it), its amount as text, and open_state 1 once opened.
     */
    public static final class Detail {

        private int id;

        private String price;

        @SerializedName("open_state")
        private int openState;

        public int getId() {
            return id;
        }

        public String getPrice() {
            return price;
        }

        public int getOpenState() {
            return openState;
        }
    }
}
