package com.lorrilia.mmd.server;

import com.lorrilia.mmd.server.StubServer.Account;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;

/**
 * For the money tests: what the back office, a reviewer or the payment provider does on the stub
 * server (money in, reviews, a payment notice), and what it stored.
 */
public final class MoneyDesk {

    private MoneyDesk() {
    }

    private static StubServer server() {
        try {
            return StubServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Adds (or takes, when negative) an amount to the user's balance, with its movement. */
    public static void credit(String phone, double amount, String remark) {
        WalletApi.credit(server(), server().account(phone), amount, remark);
    }

    /** Reviews the user's oldest pending withdrawal: 1 approved, 2 refused. */
    public static void reviewWithdrawal(String phone, int status) {
        WalletApi.review(server(), server().account(phone), status);
    }

    /** The user sent the real-name verification earlier: status 1 under review, 2 passed. */
    public static void realName(String phone, int status) {
        AccountApi.RealName real = server().state(server().account(phone), AccountApi.RealName.class);
        real.name = "张三";
        real.idCard = "110101199001011234";
        real.status = status;
    }

    public static int realNameStatus(String phone) {
        return AccountApi.realStatus(server(), server().account(phone));
    }

    public static String payPassword(String phone) {
        return server().state(server().account(phone), PayApi.Pay.class).password;
    }

    public static void setPayPassword(String phone, String password) {
        server().state(server().account(phone), PayApi.Pay.class).password = password;
    }

    /** The user's orders, newest first, as "title price paid|unpaid". */
    public static List<String> orders(String phone) {
        return server().state(server().account(phone), PayApi.Pay.class).trades.stream()
                .map(t -> t.title + " " + t.price + " " + (t.paid ? "paid" : "unpaid")).collect(Collectors.toList());
    }

    /**
     * Plays the payment provider's notice that the user's newest unpaid card swipe was paid. Only
     * tests do this: nothing in the app or the stub server marks an order paid.
     */
    public static void paid(String phone) {
        synchronized (server()) {
            for (PayApi.Trade trade : server().state(server().account(phone), PayApi.Pay.class).trades) {
                if (trade.swipe && !trade.paid) {
                    trade.paid = true;
                    trade.status = 1;
                    trade.balancePrice = StubServer.money(Double.parseDouble(trade.price) - Double.parseDouble(trade.poundage));
                    return;
                }
            }
        }
        throw new IllegalStateException("no unpaid card swipe");
    }

    /** Reviews the user's return-cash claim under review. */
    public static void reviewCashback(String phone, boolean approved) {
        CashbackApi.review(server(), server().account(phone), approved);
    }

    public static Account account(String phone) {
        return server().account(phone);
    }
}
