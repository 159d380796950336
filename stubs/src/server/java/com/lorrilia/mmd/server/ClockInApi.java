/*
 * Stand-in for the app's backend: the clock-in activity. A user joins one session (time_type 1
 * morning, 2 afternoon, 3 evening) of tomorrow with one of four stakes (price_type 1-4), paid
 * like every payment (only the balance pays at once); on that day they clock in during the
 * session's time. When a session ends, those who clocked in get their stake back and share the
 * stakes of those who did not, in proportion to their own. Times, stakes and rules are in
 * stub-api/activity.json.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

final class ClockInApi {

    /** A user's place in a session of a day. */
    static final class Join {
        Account account;
        LocalDate day;
        int period;
        double price, made;
        boolean clicked, settled;
    }

    /** The joins of all users, newest first. */
    static final class Joins {
        final List<Join> list = new ArrayList<>();
    }

    private static final String[] KEYS = {"morning_time", "afternoon_time", "evening_time"};
    private static final String[] NAMES = {"早场", "午场", "晚场"};

    private ClockInApi() {
    }

    static void install(StubServer s) {
        JsonObject data = s.readJson("activity.json").getAsJsonObject().getAsJsonObject("clock_in");
        // bean/clockin/Active: the session now or next today, tomorrow's sessions and stakes, the last five days
        s.route("GET", "api/v1/active", call -> {
            List<Join> joins = settle(s, data);
            LocalDateTime now = LocalDateTime.now();
            int period = 1;
            while (period < 3 && !now.toLocalTime().isBefore(time(data, period, 1))) {
                period++;
            }
            LocalDateTime start = LocalDateTime.of(now.toLocalDate(), time(data, period, 0));
            LocalDateTime end = LocalDateTime.of(now.toLocalDate(), time(data, period, 1));
            if (!now.isBefore(end)) {
                start = LocalDateTime.of(now.toLocalDate().plusDays(1), time(data, 1, 0));
            }
            JsonObject cooldown = new JsonObject();
            cooldown.addProperty("active", !now.isBefore(start) && now.isBefore(end) ? 1 : 0);
            cooldown.addProperty("diff", Math.max(0, Duration.between(now, start).getSeconds()));
            int p = period;
            List<Join> session = joins.stream().filter(j -> j.day.equals(now.toLocalDate()) && j.period == p).collect(Collectors.toList());
            long clicked = session.stream().filter(j -> j.clicked).count();
            JsonObject today = new JsonObject();
            today.addProperty("period", period);
            today.addProperty("today_total_price", session.stream().mapToDouble(j -> j.price).sum());
            today.addProperty("total_people", session.size());
            today.addProperty("current_price", session.stream().filter(j -> !j.clicked).mapToDouble(j -> j.price).sum());
            today.addProperty("percent", session.isEmpty() ? 0 : clicked * 100 / session.size());
            JsonObject tomorrow = new JsonObject();
            for (String key : KEYS) {
                tomorrow.add(key, data.get(key));
            }
            for (int i = 0; i < 4; i++) {
                tomorrow.add("price" + (i + 1), data.getAsJsonArray("prices").get(i));
            }
            List<JsonObject> five = new ArrayList<>();
            for (int i = 1; i <= 5; i++) {
                LocalDate day = now.toLocalDate().minusDays(i);
                List<Join> ofDay = joins.stream().filter(j -> j.day.equals(day)).collect(Collectors.toList());
                JsonObject result = new JsonObject();
                result.addProperty("today", day.toString());
                result.addProperty("total_price", ofDay.stream().mapToDouble(j -> j.price).sum());
                result.addProperty("total_people", ofDay.size());
                result.addProperty("count_people", ofDay.stream().filter(j -> j.clicked).count());
                five.add(result);
            }
            JsonObject active = new JsonObject();
            active.add("cooldown", cooldown);
            active.add("today_data", today);
            active.add("torrmorning", tomorrow);
            active.add("five", s.gson.toJsonTree(five));
            return active;
        });
        // success while the user may still join tomorrow
        s.route("POST", "api/v1/active/isjoin", call -> {
            joinOf(s, data, call.user(), LocalDate.now().plusDays(1), false);
            return null;
        });
        // bean/other/PayMsg; a balance payment joins at once, WeChat and Alipay answer an unpaid order
        s.route("POST", "api/v1/active", call -> {
            Account account = call.user();
            joinOf(s, data, account, LocalDate.now().plusDays(1), false);
            int period = call.number("time_type", 0), stake = call.number("price_type", 0);
            if (period < 1 || period > 3 || stake < 1 || stake > 4) {
                throw new ApiError(400, "请选择场次和金额");
            }
            Join join = new Join();
            join.account = account;
            join.day = LocalDate.now().plusDays(1);
            join.period = period;
            join.price = data.getAsJsonArray("prices").get(stake - 1).getAsDouble();
            JsonObject msg = PayApi.pay(s, call, account, "参加打卡", join.price);
            if (call.number("pay_type", 0) == 1) {
                s.state(s, Joins.class).list.add(0, join);
            }
            return msg;
        });
        // success when the user may clock in now; 402 when already clocked in today
        s.route("POST", "api/v1/active/ready", call -> {
            ready(s, data, call.user());
            return null;
        });
        s.route("PUT", "api/v1/active", call -> {
            ready(s, data, call.user()).clicked = true;
            return null;
        });
        s.route("GET", "api/v1/active/rules", call -> {
            JsonObject rules = new JsonObject();
            rules.add("rules", data.get("rules"));
            return rules;
        });
        // bean/clockin/ClockInHistory: the user's joins, a page of them by page and limit
        s.route("GET", "api/v1/active/my", call -> {
            Account account = call.user();
            List<Join> mine = settle(s, data).stream().filter(j -> j.account == account).collect(Collectors.toList());
            List<JsonObject> rows = new ArrayList<>();
            for (Join join : mine) {
                JsonObject row = new JsonObject();
                row.addProperty("join_date", join.day.toString());
                row.addProperty("time_type", NAMES[join.period - 1]);
                row.addProperty("join_price", join.price);
                row.addProperty("is_click", join.clicked ? "已打卡" : join.settled ? "未打卡" : "待打卡");
                row.addProperty("make_price", join.made);
                rows.add(row);
            }
            JsonObject page = s.page(call, rows);
            JsonObject history = new JsonObject();
            history.addProperty("total_join_price", mine.stream().mapToDouble(j -> j.price).sum());
            history.addProperty("total_make_price", WalletApi.round(mine.stream().mapToDouble(j -> j.made).sum()));
            history.addProperty("total", mine.stream().filter(j -> j.clicked).count());
            history.addProperty("total_page", (rows.size() + page.get("per_page").getAsInt() - 1) / page.get("per_page").getAsInt());
            history.add("rows", page.get("data"));
            return history;
        });
    }

    /** Start (0) or end (1) of a session. */
    private static LocalTime time(JsonObject data, int period, int end) {
        return LocalTime.parse(data.get(KEYS[period - 1]).getAsString().split("-")[end]);
    }

    /** The user's join of the day; with need, 403 without one, else 403 when there is one. */
    private static Join joinOf(StubServer s, JsonObject data, Account account, LocalDate day, boolean need) throws ApiError {
        for (Join join : settle(s, data)) {
            if (join.account == account && join.day.equals(day)) {
                if (!need) {
                    throw new ApiError(403, "您已参加明天的打卡");
                }
                return join;
            }
        }
        if (need) {
            throw new ApiError(403, "您没有参加今天的打卡");
        }
        return null;
    }

    private static Join ready(StubServer s, JsonObject data, Account account) throws ApiError {
        Join join = joinOf(s, data, account, LocalDate.now(), true);
        LocalTime now = LocalTime.now();
        if (join.clicked) {
            throw new ApiError(402, "今天已打卡");
        }
        if (now.isBefore(time(data, join.period, 0)) || !now.isBefore(time(data, join.period, 1))) {
            throw new ApiError(403, "不在打卡时间内");
        }
        return join;
    }

    /** Settles the sessions that have ended and answers all joins. */
    private static List<Join> settle(StubServer s, JsonObject data) {
        List<Join> joins = s.state(s, Joins.class).list;
        for (Join join : joins) {
            if (!join.settled && LocalDateTime.of(join.day, time(data, join.period, 1)).isBefore(LocalDateTime.now())) {
                List<Join> session = joins.stream().filter(j -> j.day.equals(join.day) && j.period == join.period).collect(Collectors.toList());
                double lost = session.stream().filter(j -> !j.clicked).mapToDouble(j -> j.price).sum();
                double won = session.stream().filter(j -> j.clicked).mapToDouble(j -> j.price).sum();
                for (Join j : session) {
                    j.settled = true;
                    if (j.clicked) {
                        j.made = WalletApi.round(j.price + lost * j.price / won);
                        WalletApi.credit(s, j.account, j.made, "打卡收益");
                    }
                }
            }
        }
        return joins;
    }
}
