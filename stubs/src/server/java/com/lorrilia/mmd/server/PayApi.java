/*
 * Stand-in for the app's backend: payments and the payment password. A payment with the balance
 * (pay_type 1) is done at once; one with WeChat (2) or Alipay (3) makes an order and answers the
 * encrypted pay string the app hands to the SDK, and the order stays unpaid: only the test API's
 * payment notice marks a card swipe paid. Also the VIP level-up (prices in the settings), the credit-card cash-out
 * (swing, its trades and the cash-out of paid swipes) and the 6-digit payment password.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;
import com.lorrilia.mmd.common.utils.EncryptionUtils;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;
import com.lorrilia.mmd.server.StubServer.Call;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class PayApi {

    /** An order paid by WeChat or Alipay, or a cash-out (price below 0), with bean/cashout/TransactionDetailData's keys. */
    static final class Trade {
        String id, outTradeNo, title, price, poundage = "0.00", balancePrice = "0.00", tradeDate = StubServer.now();
        String createTime = tradeDate, account = "", bank = "", payAccount = "";
        int status, tradeType, type;
        transient boolean paid, swipe;
    }

    /** A user's payment password and orders (newest first). */
    static final class Pay {
        String password;
        final List<Trade> trades = new ArrayList<>();
    }

    /** Order numbers of all users. */
    static final class Numbers {
        int last;
    }

    private PayApi() {
    }

    static void install(StubServer s) {
        // envelope status 0 when the password is set, 1 when not
        s.route("POST", "api/v3/pay/isset", call -> {
            call.status(s.state(call.user(), Pay.class).password == null ? 1 : 0);
            return null;
        });
        s.route("POST", "api/v3/pay/password", call -> {
            Pay pay = s.state(call.user(), Pay.class);
            if (pay.password != null) {
                throw new ApiError(403, "支付密码已设置");
            }
            pay.password = sixDigits(call);
            return null;
        });
        // envelope status 1 when the password is correct, 0 when not
        s.route("POST", "api/v3/pay/correct", call -> {
            Pay pay = s.state(call.user(), Pay.class);
            if (pay.password == null) {
                throw new ApiError(403, "请先设置支付密码");
            }
            call.status(pay.password.equals(call.param("password")) ? 1 : 0);
            return null;
        });
        // type 2 with the SMS code of api/v1/withdraw/phone, type 1 with the old password
        s.route("POST", "api/v3/pay/reset", call -> {
            Account account = call.user();
            Pay pay = s.state(account, Pay.class);
            String password = sixDigits(call);
            if ("2".equals(call.param("type"))) {
                s.checkSms(account.phone, call.param("msg_code"));
            } else if (pay.password == null || !pay.password.equals(call.param("old_password"))) {
                throw new ApiError(403, "原支付密码错误");
            }
            pay.password = password;
            return null;
        });
        // bean/user/LevelUp: the price of a level
        s.route("POST", "api/v1/personal/upgrade/{lv}", call -> {
            JsonObject price = new JsonObject();
            price.addProperty("price", levelPrice(s, call.number("lv", -1)));
            return price;
        });
        // bean/other/PayMsg: up_lv above the user's level; pay_type 1 balance (levels up now), 2 WeChat, 3 Alipay
        s.route("POST", "api/v1/personal/upgrade", call -> {
            Account account = call.user();
            int lv = call.number("up_lv", -1);
            if (lv <= account.lv) {
                throw new ApiError(403, "已是该等级会员");
            }
            double price = levelPrice(s, lv);
            JsonObject msg = pay(s, call, account, "会员升级", price);
            if (call.number("pay_type", 0) == 1) {
                account.lv = lv;
            }
            return msg;
        });
        s.route("GET", "api/v3/pay/swing/switch", call -> {
            if (s.setting("swing_switch").getAsInt() != 1) {
                throw new ApiError(403, "暂未开启，敬请期待");
            }
            return null;
        });
        s.route("GET", "api/v3/pay/swing", call -> s.setting("swing_prices"));
        // a card swipe: pay_type 1 Alipay, 0 WeChat; the payment password; answers the pay string
        s.route("POST", "api/v3/pay/swing", call -> {
            Account account = call.user();
            checkPassword(s.state(account, Pay.class), call.param("password"));
            double price = amount(call);
            Trade trade = order(s, account, "信用卡收款", price, call.number("pay_type", 0) == 1 ? 3 : 2);
            trade.swipe = true;
            trade.poundage = StubServer.money(price * s.setting("swing_rate").getAsDouble());
            return payString(trade);
        });
        // bean/cashout/TransactionListData: paid swipes and cash-outs
        s.route("GET", "api/v3/pay/trade", call -> s.page(call, trades(s, call.user())));
        s.route("GET", "api/v3/pay/trade/{id}", call -> {
            for (Trade trade : trades(s, call.user())) {
                if (trade.id.equals(call.param("id"))) {
                    return trade;
                }
            }
            throw new ApiError(404, "交易不存在");
        });
        // bean/cashout/CashOutBalanceData: paid swipes less their fees and the cash-outs
        s.route("GET", "api/v3/pay/draw", call -> {
            JsonObject balance = new JsonObject();
            balance.addProperty("price", StubServer.money(drawable(s, call.user())));
            return balance;
        });
        s.route("POST", "api/v3/pay/draw", call -> {
            Account account = call.user();
            checkPassword(s.state(account, Pay.class), call.param("password"));
            double price = amount(call);
            if (price > drawable(s, account)) {
                throw new ApiError(403, "可提现余额不足");
            }
            Trade draw = order(s, account, "提现", -price, 0);
            draw.tradeType = 0;
            draw.paid = true;
            // to the bound Alipay account, as the app's success page says
            draw.type = 1;
            String alipay = s.state(account, WalletApi.Wallet.class).alipay;
            draw.account = alipay == null ? "" : alipay;
            return null;
        });
    }

    private static String sixDigits(Call call) throws ApiError {
        String password = call.need("password");
        if (!password.matches("\\d{6}")) {
            throw new ApiError(403, "支付密码为6位数字");
        }
        return password;
    }

    private static double amount(Call call) throws ApiError {
        try {
            double price = Double.parseDouble(call.need("price"));
            if (price > 0) {
                return price;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ApiError(403, "请输入正确的金额");
    }

    private static void checkPassword(Pay pay, String password) throws ApiError {
        if (pay.password == null || !pay.password.equals(password)) {
            throw new ApiError(403, pay.password == null ? "请先设置支付密码" : "支付密码错误");
        }
    }

    private static double levelPrice(StubServer s, int lv) throws ApiError {
        if (lv < 1 || lv >= s.setting("level_prices").getAsJsonArray().size()) {
            throw new ApiError(404, "等级不存在");
        }
        return s.setting("level_prices").getAsJsonArray().get(lv).getAsDouble();
    }

    private static List<Trade> trades(StubServer s, Account account) {
        return s.state(account, Pay.class).trades.stream().filter(t -> t.paid).collect(Collectors.toList());
    }

    private static double drawable(StubServer s, Account account) {
        double total = 0;
        for (Trade trade : trades(s, account)) {
            double price = Double.parseDouble(trade.price);
            total += trade.swipe ? price - Double.parseDouble(trade.poundage) : price;
        }
        return WalletApi.round(total);
    }

    /**
     * Pays the price by the call's pay_type: 1 takes it from the balance (403 when too low), 2
     * (WeChat) and 3 (Alipay) make an unpaid order; answers bean/other/PayMsg.
     */
    static JsonObject pay(StubServer s, Call call, Account account, String title, double price) throws ApiError {
        int payType = call.number("pay_type", 0);
        JsonObject msg = new JsonObject();
        msg.addProperty("pay_type", payType);
        if (payType == 1) {
            if (account.balance < price) {
                throw new ApiError(403, "余额不足");
            }
            WalletApi.credit(s, account, -price, title);
        } else if (payType == 2 || payType == 3) {
            msg.addProperty("return_msg", payString(order(s, account, title, price, payType)));
        } else {
            throw new ApiError(400, "请选择支付方式");
        }
        return msg;
    }

    /** A new unpaid order of the user (pay type 2 WeChat, 3 Alipay, 0 none). */
    private static Trade order(StubServer s, Account account, String title, double price, int payType) {
        Trade trade = new Trade();
        trade.id = String.valueOf(++s.state(s, Numbers.class).last);
        trade.outTradeNo = "MMD" + System.currentTimeMillis() + trade.id;
        trade.title = title;
        trade.price = StubServer.money(price);
        trade.tradeType = 1;
        trade.type = payType == 3 ? 1 : 0;
        s.state(account, Pay.class).trades.add(0, trade);
        s.log("order " + trade.outTradeNo + " " + title + " " + trade.price + " (unpaid)");
        return trade;
    }

    /** The encrypted string the app decrypts and hands to the SDK: a WxPayRequest's JSON or an Alipay order string. */
    private static String payString(Trade trade) {
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        if (trade.type == 1) {
            return EncryptionUtils.encrypt("app_id=2000000000000000&method=alipay.trade.app.pay&charset=utf-8"
                    + "&biz_content={\"out_trade_no\":\"" + trade.outTradeNo + "\",\"total_amount\":\"" + trade.price
                    + "\",\"subject\":\"" + trade.title + "\"}&sign_type=RSA2&sign=" + nonce);
        }
        JsonObject request = new JsonObject();
        request.addProperty("appid", "wx0000000000000000");
        request.addProperty("partnerid", "1000000000");
        request.addProperty("prepayid", "wx" + trade.outTradeNo);
        request.addProperty("package", "Sign=WXPay");
        request.addProperty("noncestr", nonce);
        request.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        request.addProperty("sign", nonce.toUpperCase());
        return EncryptionUtils.encrypt(request.toString());
    }
}
