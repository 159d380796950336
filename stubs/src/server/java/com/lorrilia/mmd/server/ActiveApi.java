/*
 * Stand-in for the app's backend: the daily sign-in (once a day; the reward of the weekday goes to
 * the balance, the food coupons and the experience), the lottery (a draw takes food coupons and
 * gives a prize drawn by weight) and the task wall (each task rewards once; every_day_* once a
 * day). Rewards and prizes are in stub-api/activity.json, the draw's cost in the settings.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

final class ActiveApi {

    /** A movement of the food coupons (bean/active/TicketsRecord). */
    static final class Record {
        final String log;
        final String createTime = StubServer.now();
        final int num;

        Record(String log, int num) {
            this.log = log;
            this.num = num;
        }
    }

    /** A user's sign-in days, food coupons (with their movements, newest first) and tasks done (with the day). */
    static final class Activity {
        final TreeSet<LocalDate> signDays = new TreeSet<>();
        int coupons;
        boolean drawn;
        final List<Record> records = new ArrayList<>();
        final Map<String, LocalDate> tasks = new HashMap<>();
    }

    private static final String[] TASKS = {"first_request", "first_nickname", "first_head", "first_bind_wx",
            "every_day_request", "first_bind_qq", "first_subwx", "first_bind_alipay"};

    private ActiveApi() {
    }

    static void install(StubServer s) {
        JsonObject data = s.readJson("activity.json").getAsJsonObject();
        JsonArray rewards = data.getAsJsonArray("sign_in");
        // bean/sign/SignInDetailData: this week, Sunday first (status 0 past, 1 today, 2 coming)
        s.route("POST", "api/v2/signin/create", call -> {
            Activity activity = s.state(call.user(), Activity.class);
            LocalDate today = LocalDate.now(), sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
            JsonArray rows = new JsonArray();
            for (int i = 0; i < 7; i++) {
                LocalDate day = sunday.plusDays(i);
                JsonObject row = new JsonObject();
                row.addProperty("status", day.isBefore(today) ? 0 : day.isEqual(today) ? 1 : 2);
                row.addProperty("sign_status", activity.signDays.contains(day) ? 1 : 0);
                row.add("detail", rewards.get(i));
                rows.add(row);
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("series", series(activity));
            detail.addProperty("sign_total", activity.signDays.size());
            detail.addProperty("sign_status", activity.signDays.contains(today) ? 1 : 0);
            detail.add("rows", rows);
            return detail;
        });
        // bean/sign/ClickSignInData
        s.route("POST", "api/v2/signin", call -> {
            Account account = call.user();
            Activity activity = s.state(account, Activity.class);
            LocalDate today = LocalDate.now();
            if (!activity.signDays.add(today)) {
                throw new ApiError(403, "今天已经签到过了");
            }
            JsonObject reward = rewards.get(today.getDayOfWeek().getValue() % 7).getAsJsonObject().deepCopy();
            reward(s, account, "签到", reward);
            reward.addProperty("sign_date", today.toString());
            reward.addProperty("user_id", account.id);
            reward.addProperty("sign_time", System.currentTimeMillis() / 1000);
            reward.addProperty("series", String.valueOf(series(activity)));
            return reward;
        });
        // bean/active/Tickets: the coupons and the cost of a draw
        s.route("GET", "api/v2/draw/detail", call -> tickets(s.state(call.user(), Activity.class), consume(s), null));
        // a draw takes the cost in food coupons (403 when too few) and gives a prize: type 1 coupons, 2 cash, 3 nothing
        s.route("POST", "api/v2/draw", call -> {
            Account account = call.user();
            Activity activity = s.state(account, Activity.class);
            int consume = consume(s);
            if (activity.coupons < consume) {
                throw new ApiError(403, "粮票不足");
            }
            coupons(s, account, -consume, "抽奖");
            List<JsonElement> prizes = StubServer.list(data.get("prizes"));
            int ticket = ThreadLocalRandom.current().nextInt(prizes.stream().mapToInt(p -> p.getAsJsonObject().get("weight").getAsInt()).sum());
            JsonObject prize = null;
            for (JsonElement p : prizes) {
                prize = p.getAsJsonObject();
                if ((ticket -= prize.get("weight").getAsInt()) < 0) {
                    break;
                }
            }
            int type = prize.get("type").getAsInt();
            if (type == 1) {
                coupons(s, account, prize.get("price").getAsInt(), "抽奖获得粮票");
            } else if (type == 2) {
                WalletApi.credit(s, account, prize.get("price").getAsDouble(), "抽奖奖励");
            }
            activity.drawn = true;
            return tickets(activity, consume, prize);
        });
        // type 0 all, 2 coupons got, 1 coupons used
        s.route("GET", "api/v2/draw", call -> {
            int type = call.number("type", 0);
            return s.page(call, s.state(call.user(), Activity.class).records.stream()
                    .filter(r -> type == 0 || (type == 2) == (r.num > 0)).collect(Collectors.toList()));
        });
        // bean/user/TaskWallData: is_first 1 for a task done (every_day_request: today), and the rewards
        s.route("GET", "api/v2/taskwall", call -> {
            Activity activity = s.state(call.user(), Activity.class);
            JsonObject done = new JsonObject(), exp = new JsonObject(), coupons = new JsonObject();
            for (Map.Entry<String, JsonElement> task : data.getAsJsonObject("tasks").entrySet()) {
                exp.add(task.getKey(), task.getValue().getAsJsonObject().get("exp"));
                coupons.add(task.getKey(), task.getValue().getAsJsonObject().get("food_coupon"));
            }
            for (String task : TASKS) {
                done.addProperty(task, doneToday(activity, task) ? 1 : 0);
            }
            done.addProperty("sign_status", activity.signDays.contains(LocalDate.now()) ? 1 : 0);
            JsonObject wall = new JsonObject();
            wall.add("is_first", done);
            wall.add("exp", exp);
            wall.add("food_coupons", coupons);
            return wall;
        });
    }

    /** Food coupons one lottery draw takes (a setting). */
    private static int consume(StubServer s) {
        return s.setting("draw_consume").getAsInt();
    }

    private static JsonObject tickets(Activity activity, int consume, JsonObject prize) {
        JsonObject tickets = new JsonObject();
        tickets.addProperty("food_coupon", activity.coupons);
        tickets.addProperty("consume", consume);
        tickets.addProperty("is_first", activity.drawn ? 0 : 1);
        if (prize != null) {
            tickets.add("rank", prize.get("rank"));
            tickets.add("type", prize.get("type"));
            tickets.add("price", prize.get("price"));
        }
        return tickets;
    }

    /** Days signed in a row up to today (or up to yesterday when today is not signed yet). */
    private static int series(Activity activity) {
        LocalDate day = LocalDate.now();
        if (!activity.signDays.contains(day)) {
            day = day.minusDays(1);
        }
        int series = 0;
        while (activity.signDays.contains(day.minusDays(series))) {
            series++;
        }
        return series;
    }

    private static boolean doneToday(Activity activity, String task) {
        LocalDate day = activity.tasks.get(task);
        return day != null && (!task.startsWith("every_day") || day.isEqual(LocalDate.now()));
    }

    /** Gives a reward of price (cash), food_coupon and exp. */
    private static void reward(StubServer s, Account account, String why, JsonObject reward) {
        double price = reward.get("price") == null ? 0 : reward.get("price").getAsDouble();
        if (price > 0) {
            WalletApi.credit(s, account, price, why + "奖励");
        }
        coupons(s, account, reward.get("food_coupon").getAsInt(), why);
        account.exp += reward.get("exp").getAsInt();
    }

    /** Adds food coupons (negative to take them), with the movement the records list. */
    static void coupons(StubServer s, Account account, int num, String log) {
        if (num != 0) {
            Activity activity = s.state(account, Activity.class);
            activity.coupons += num;
            activity.records.add(0, new Record(log, num));
        }
    }

    /** Marks a task of the task wall done, giving its reward the first time (every_day_*: the first time a day). */
    static void task(StubServer s, Account account, String task) {
        Activity activity = s.state(account, Activity.class);
        if (!doneToday(activity, task)) {
            activity.tasks.put(task, LocalDate.now());
            reward(s, account, "任务", s.readJson("activity.json").getAsJsonObject().getAsJsonObject("tasks").getAsJsonObject(task));
        }
    }

    static boolean signedToday(StubServer s, Account account) {
        return s.state(account, Activity.class).signDays.contains(LocalDate.now());
    }
}
