/*
 * Stand-in for the app's backend: the wallet (balance and its movements), withdrawals and the
 * withdrawal accounts (pay_type 0 WeChat, 1 Alipay). A withdrawal takes the amount off the
 * balance at once and waits for review (status 0, 待审核); only the test API reviews it
 * (1 approved; 2 refused, which gives the amount back). Each review sends the user a message.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class WalletApi {

    /** A movement of the balance (bean/wallet/WalletHistory); price is negative for money spent. */
    static final class Entry {
        final String createTime = StubServer.now();
        final String remark;
        final double price;

        Entry(String remark, double price) {
            this.remark = remark;
            this.price = price;
        }
    }

    /** A withdrawal (bean/wallet/WithdrawHistory): type 1 Alipay, else WeChat; status 0 pending, 1 approved, 2 refused. */
    static final class Withdrawal {
        final String payDate = StubServer.now();
        int type, status;
        String price;
    }

    /** A user's wallet: movements and withdrawals (newest first) and the bound accounts. */
    static final class Wallet {
        final List<Entry> entries = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        String alipay, wechat;
    }

    /** Withdrawals made by all users. */
    static final class Count {
        int withdrawals;
    }

    private WalletApi() {
    }

    static void install(StubServer s) {
        // bean/wallet/WalletInfo
        s.route("GET", "api/v1/wallet", call -> {
            Account account = call.user();
            List<Entry> entries = s.state(account, Wallet.class).entries;
            JsonObject info = new JsonObject();
            info.addProperty("balance", account.balance);
            info.addProperty("total_make_price", round(entries.stream().filter(e -> e.price > 0).mapToDouble(e -> e.price).sum()));
            info.addProperty("total_pay_price", round(-entries.stream().filter(e -> e.price < 0).mapToDouble(e -> e.price).sum()));
            return info;
        });
        // type 0 all, 2 money in, 1 money out
        s.route("GET", "api/v1/wallet/list", call -> {
            int type = call.number("type", 0);
            return s.page(call, s.state(call.user(), Wallet.class).entries.stream()
                    .filter(e -> type == 0 || (type == 2) == (e.price > 0)).collect(Collectors.toList()));
        });
        // bean/wallet/WithdrawInfo
        s.route("GET", "api/v1/withdraw/create", call -> {
            JsonObject info = new JsonObject();
            info.add("prices", s.setting("withdraw_prices"));
            info.add("pay_type", payTypes());
            return info;
        });
        // price_type price, price1, price2 or price3 picks one of the four amounts; 402 without an account
        s.route("POST", "api/v1/withdraw", call -> {
            Account account = call.user();
            Wallet wallet = s.state(account, Wallet.class);
            int type = call.number("pay_type", -1);
            String priceType = call.need("price_type");
            JsonArray prices = s.setting("withdraw_prices").getAsJsonArray();
            int index = priceType.equals("price") ? 0 : priceType.matches("price[1-3]") ? priceType.charAt(5) - '0' : -1;
            if (index < 0 || index >= prices.size()) {
                throw new ApiError(400, "提现金额不正确");
            }
            if ((type == 1 ? wallet.alipay : type == 0 ? wallet.wechat : null) == null) {
                throw new ApiError(402, "请先绑定提现账户");
            }
            double price = prices.get(index).getAsDouble();
            if (account.balance < price) {
                throw new ApiError(403, "余额不足");
            }
            credit(s, account, -price, "提现");
            Withdrawal withdrawal = new Withdrawal();
            withdrawal.type = type;
            withdrawal.price = StubServer.money(price);
            wallet.withdrawals.add(0, withdrawal);
            s.state(s, Count.class).withdrawals++;
            return null;
        });
        s.route("GET", "api/v1/withdraw", call -> s.page(call, s.state(call.user(), Wallet.class).withdrawals));
        // the SMS code for the withdrawal account and the payment password goes to the user's phone
        s.route("POST", "api/v1/withdraw/phone", call -> {
            s.sendSms(call.user().phone);
            return null;
        });
        // bean/user/BindAccount of a pay type; 404 when none is bound
        s.route("POST", "api/v1/withdraw/bind", call -> {
            Account account = call.user();
            Wallet wallet = s.state(account, Wallet.class);
            String bound = call.number("pay_type", -1) == 1 ? wallet.alipay : call.number("pay_type", -1) == 0 ? wallet.wechat : null;
            if (bound == null) {
                throw new ApiError(404, "未绑定提现账户");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("account", bound);
            answer.addProperty("name", AccountApi.realName(s, account));
            return answer;
        });
        s.route("POST", "api/v1/withdraw/alipay", call -> {
            Account account = call.user();
            String alipay = call.need("alipay_account");
            if (!alipay.matches("1\\d{10}|[^@\\s]+@[^@\\s]+\\.[a-zA-Z]+")) {
                throw new ApiError(403, "请输入正确的支付宝账号");
            }
            s.state(account, Wallet.class).alipay = alipay;
            ActiveApi.task(s, account, "first_bind_alipay");
            return null;
        });
        // a WeChat withdrawal account from a WeChat authorization code
        s.route("GET", "api/v1/withdraw/wx", call -> {
            s.state(call.user(), Wallet.class).wechat = AccountApi.wechat(call.need("code")).get("nickname").getAsString();
            return null;
        });
        // unbinds the Alipay account
        s.route("POST", "api/v1/withdraw/cancel", call -> {
            Wallet wallet = s.state(call.user(), Wallet.class);
            if (wallet.alipay == null) {
                throw new ApiError(404, "未绑定支付宝");
            }
            wallet.alipay = null;
            return null;
        });
    }

    private static JsonArray payTypes() {
        JsonArray types = new JsonArray();
        String[] names = {"微信", "支付宝"};
        for (int i = 0; i < names.length; i++) {
            JsonObject type = new JsonObject();
            type.addProperty("value", i);
            type.addProperty("name", names[i]);
            types.add(type);
        }
        return types;
    }

    /** Adds the amount (negative to take it) to the balance, with the movement the wallet lists. */
    static void credit(StubServer s, Account account, double amount, String remark) {
        account.balance = round(account.balance + amount);
        s.state(account, Wallet.class).entries.add(0, new Entry(remark, round(amount)));
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    /** Test API: reviews the user's oldest pending withdrawal (1 approved, 2 refused: the amount goes back). */
    static void review(StubServer s, Account account, int status) {
        synchronized (s) {
            List<Withdrawal> withdrawals = s.state(account, Wallet.class).withdrawals;
            for (int i = withdrawals.size() - 1; i >= 0; i--) {
                Withdrawal withdrawal = withdrawals.get(i);
                if (withdrawal.status == 0) {
                    withdrawal.status = status;
                    if (status == 2) {
                        credit(s, account, Double.parseDouble(withdrawal.price), "提现退回");
                    }
                    NewsApi.send(s, account, 1, status == 1 ? 0 : 1, status == 1 ? "提现成功" : "提现失败",
                            "您申请的" + withdrawal.price + "元提现" + (status == 1 ? "已到账" : "未通过审核，款项已退回钱包"));
                    return;
                }
            }
            throw new IllegalStateException("no pending withdrawal");
        }
    }
}
