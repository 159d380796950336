/*
 * Stand-in for the app's backend: return cash (返现). A user who applied for a loan and passed the
 * real-name verification claims it with screenshots; the claim waits for review,
 * which only the test API does (approved: the reward goes to the wallet and counts for the pool's
 * shared-out part). The pool, its period, the reward and the claims allowed are settings.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.util.ArrayList;
import java.util.List;

final class CashbackApi {

    /** A claim: 0 under review, 1 approved, 2 refused. */
    static final class Claim {
        int productId, status;
        String cashPhone;
        final List<String> files = new ArrayList<>();
    }

    /** A user's claims. */
    static final class Claims {
        final List<Claim> list = new ArrayList<>();
    }

    /** Approved claims of all users. */
    static final class Paid {
        int people;
        double total;
    }

    private CashbackApi() {
    }

    static void install(StubServer s) {
        // bean/other/Status: 0 never applied for a loan, 1 may claim, 2 under review, 3 rewarded,
        // 4 no claims left, 5 real-name verification needed
        s.route("GET", "api/v1/cashback/info", call -> {
            JsonObject status = new JsonObject();
            status.addProperty("status", status(s, call.user()));
            return status;
        });
        // bean/other/Price: the largest red packet (the older invite screen reads it so)
        s.route("GET", "api/v1/cashback/config", call -> {
            JsonObject price = new JsonObject();
            price.addProperty("price", InviteApi.maxPacket(s));
            return price;
        });
        // the products the user applied for (bean/loans/Loans), at most limit
        s.route("GET", "api/v1/cashback/product", call -> {
            List<JsonObject> products = LoanApi.applied(s, call.user());
            return products.subList(0, Math.min(products.size(), Math.max(0, call.number("limit", 100))));
        });
        // multipart: cash_phone, product_id and at least three screenshots (screenshots0, 1, ...)
        s.route("POST", "api/v1/cashback/create", call -> {
            Account account = call.user();
            int status = status(s, account);
            if (status != 1) {
                throw new ApiError(403, new String[]{"请先申请贷款", "", "您已提交资料，耐心等待审核", "您已获得该奖励",
                        "您的提交次数已达上限", "请先完成实名认证"}[status]);
            }
            int productId = call.number("product_id", 0);
            if (LoanApi.applied(s, account).stream().noneMatch(p -> p.get("id").getAsInt() == productId)) {
                throw new ApiError(403, "请输入正确的平台名称");
            }
            Claim claim = new Claim();
            claim.productId = productId;
            claim.cashPhone = call.need("cash_phone");
            for (int i = 0; !call.files("screenshots" + i).isEmpty(); i++) {
                claim.files.add(s.putFile("cashback-" + account.id + "-" + System.currentTimeMillis() + "-" + i + ".png",
                        call.files("screenshots" + i).get(0)));
            }
            if (claim.files.size() < 3) {
                throw new ApiError(400, "请上传至少3张截图");
            }
            s.state(account, Claims.class).list.add(claim);
            return null;
        });
        // bean/loans/ReturnCashCarve
        s.route("GET", "api/v4/carve", call -> {
            JsonObject carve = new JsonObject();
            carve.add("total_price", s.setting("carve_total"));
            carve.addProperty("carve_up_price", StubServer.money(s.state(s, Paid.class).total));
            carve.add("periods", s.setting("carve_periods"));
            return carve;
        });
    }

    private static int status(StubServer s, Account account) {
        List<Claim> claims = s.state(account, Claims.class).list;
        if (LoanApi.applied(s, account).isEmpty()) {
            return 0;
        } else if (AccountApi.realStatus(s, account) != 2) {
            return 5;
        } else if (claims.stream().anyMatch(c -> c.status == 1)) {
            return 3;
        } else if (claims.stream().anyMatch(c -> c.status == 0)) {
            return 2;
        }
        return claims.size() >= s.setting("cashback_max_submits").getAsInt() ? 4 : 1;
    }

    /** People whose claim was approved. */
    static int rewarded(StubServer s) {
        return s.state(s, Paid.class).people;
    }

    /** Test API: reviews the user's claim under review; approved gives the reward. */
    static void review(StubServer s, Account account, boolean approved) {
        synchronized (s) {
            for (Claim claim : s.state(account, Claims.class).list) {
                if (claim.status == 0) {
                    claim.status = approved ? 1 : 2;
                    if (approved) {
                        double reward = s.setting("cashback_price").getAsDouble();
                        WalletApi.credit(s, account, reward, "返现奖励");
                        s.state(s, Paid.class).people++;
                        s.state(s, Paid.class).total += reward;
                    }
                    NewsApi.send(s, account, 1, 10, approved ? "返现成功" : "返现审核未通过",
                            approved ? "您的返现申请已通过，奖励已发放到钱包" : "您的返现申请未通过审核，请重新提交");
                    return;
                }
            }
            throw new IllegalStateException("no claim under review");
        }
    }
}
