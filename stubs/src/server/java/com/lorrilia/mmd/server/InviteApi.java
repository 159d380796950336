/*
 * Stand-in for the app's backend: invites. A user's invite link (share_url, its token= names the
 * inviter) leads to the register; an invited friend who applies for a loan meets the target: the
 * inviter earns the commission, and the first three such friends of a week (Sunday to Saturday)
 * each give a red packet of that week, which opens once. Amounts are in the settings.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class InviteApi {

    /** A friend who registered through the user's link. */
    static final class Friend {
        final Account account;
        final LocalDate day = LocalDate.now();
        final String createTime = StubServer.now();
        String price;

        Friend(Account account) {
            this.account = account;
        }
    }

    /** A red packet of a week; price as text. */
    static final class Packet {
        int id;
        String price;
        LocalDate week;
        boolean opened;
    }

    /** A user's invited friends (newest first), red packets and commission earned. */
    static final class Team {
        final List<Friend> friends = new ArrayList<>();
        final List<Packet> packets = new ArrayList<>();
        double commission;
    }

    /** Inviters by friend, and the last red packet id, for all users. */
    static final class Inviters {
        final Map<Account, Account> byFriend = new HashMap<>();
        int lastPacket;
    }

    private InviteApi() {
    }

    static void install(StubServer s) {
        s.route("GET", "api/v1/invite/share", call -> {
            JsonObject share = new JsonObject();
            share.addProperty("share_url", shareUrl(s, call.user()));
            return share;
        });
        // a PNG code drawn from the share link
        s.route("GET", "api/v2/invite/qrcode", call -> qrCode(shareUrl(s, call.user())));
        // bean/invite/Invite (older screens)
        s.route("GET", "api/v1/invite", call -> {
            Account account = call.user();
            Team team = s.state(account, Team.class);
            JsonObject invite = new JsonObject();
            invite.addProperty("register", team.friends.size());
            invite.addProperty("total_exp", account.exp);
            invite.addProperty("redpacket", thisWeek(team).stream().filter(p -> !p.opened).count());
            invite.addProperty("share_url", shareUrl(s, account));
            return invite;
        });
        // bean/invite/InviteRank: the top ten inviters by friends, type 1 this week, else all time
        s.route("GET", "api/v1/invite/rank/{type}", call -> {
            boolean week = "1".equals(call.param("type"));
            List<JsonObject> rank = new ArrayList<>();
            for (Account account : s.accounts()) {
                long score = s.state(account, Team.class).friends.stream().filter(f -> !week || !f.day.isBefore(weekStart())).count();
                if (score > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("nickname", account.nickName);
                    row.addProperty("score", score);
                    rank.add(row);
                }
            }
            rank.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
            return rank.subList(0, Math.min(10, rank.size()));
        });
        // bean/invite/MakeMoney: redpacket counts the week's packets not opened, detail the week's packets
        s.route("GET", "api/v3/invite", call -> {
            Team team = s.state(call.user(), Team.class);
            List<JsonObject> detail = new ArrayList<>();
            for (Packet packet : thisWeek(team)) {
                JsonObject row = new JsonObject();
                row.addProperty("id", packet.id);
                row.addProperty("price", packet.price);
                row.addProperty("open_state", packet.opened ? 1 : 0);
                detail.add(row);
            }
            JsonObject money = new JsonObject();
            money.addProperty("register", team.friends.size());
            money.addProperty("commision", WalletApi.round(team.commission));
            money.addProperty("redpacket", thisWeek(team).stream().filter(p -> !p.opened).count());
            money.addProperty("open_red", thisWeek(team).stream().filter(p -> p.opened).count());
            money.addProperty("max_price", maxPacket(s));
            money.add("detail", s.gson.toJsonTree(detail));
            return money;
        });
        // bean/invite/PacketPrice
        s.route("GET", "api/v4/invite/set", call -> {
            JsonObject prices = new JsonObject();
            for (int i = 0; i < 3; i++) {
                prices.add("price" + (i + 1), s.setting("red_packet_prices").getAsJsonArray().get(i));
            }
            return prices;
        });
        // the invited friends (bean/invite/RedPacket), status 1 for those who met the target (filter: status)
        s.route("GET", "api/v4/invite/repacket", call -> {
            List<JsonObject> friends = new ArrayList<>();
            for (Friend friend : s.state(call.user(), Team.class).friends) {
                JsonObject row = new JsonObject();
                String phone = friend.account.phone;
                row.addProperty("phone", phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
                row.addProperty("status", friend.price != null ? 1 : 0);
                row.addProperty("price", friend.price != null ? friend.price : friend.day.isBefore(weekStart()) ? "已过期" : "0");
                row.addProperty("create_time", friend.createTime);
                if (call.param("status") == null || call.param("status").equals(row.get("status").getAsString())) {
                    friends.add(row);
                }
            }
            return s.page(call, friends);
        });
        // opens a red packet of this week once
        s.route("PUT", "api/v3/invite/redpacket", call -> {
            Account account = call.user();
            for (Packet packet : s.state(account, Team.class).packets) {
                if (String.valueOf(packet.id).equals(call.param("id"))) {
                    if (packet.opened || !packet.week.equals(weekStart())) {
                        throw new ApiError(403, packet.opened ? "红包已领取" : "红包已过期");
                    }
                    packet.opened = true;
                    WalletApi.credit(s, account, Double.parseDouble(packet.price), "邀请红包");
                    JsonObject answer = new JsonObject();
                    answer.addProperty("price", packet.price);
                    return answer;
                }
            }
            throw new ApiError(404, "红包不存在");
        });
        // bean/invite/RandomMoney: totals of the activity centre over all users
        s.route("GET", "api/v4/other", call -> {
            double commission = 0;
            for (Account account : s.accounts()) {
                commission += s.state(account, Team.class).commission;
            }
            JsonObject money = new JsonObject();
            money.addProperty("total_commision", StubServer.money(commission));
            money.addProperty("amount", String.valueOf(CashbackApi.rewarded(s)));
            money.addProperty("periods", s.setting("carve_periods").getAsString());
            money.addProperty("enchashment", String.valueOf(s.state(s, WalletApi.Count.class).withdrawals));
            money.addProperty("price", s.setting("invite_commission").getAsString());
            return money;
        });
    }

    private static String shareUrl(StubServer s, Account account) {
        return s.setting("share_url").getAsString() + "?token=mmd" + account.id;
    }

    private static LocalDate weekStart() {
        LocalDate today = LocalDate.now();
        return today.minusDays(today.getDayOfWeek().getValue() % 7);
    }

    private static List<Packet> thisWeek(Team team) {
        return team.packets.stream().filter(p -> p.week.equals(weekStart())).collect(Collectors.toList());
    }

    static double maxPacket(StubServer s) {
        double max = 0;
        for (int i = 0; i < s.setting("red_packet_prices").getAsJsonArray().size(); i++) {
            max = Math.max(max, s.setting("red_packet_prices").getAsJsonArray().get(i).getAsDouble());
        }
        return max;
    }

    /** A register through an invite link: the token names the inviter. */
    static void invited(StubServer s, String token, Account friend) {
        for (Account inviter : s.accounts()) {
            if (("mmd" + inviter.id).equals(token) && inviter != friend) {
                s.state(inviter, Team.class).friends.add(0, new Friend(friend));
                s.state(s, Inviters.class).byFriend.put(friend, inviter);
            }
        }
    }

    /** The user applied for a loan: as an invited friend, the first time, this pays the inviter. */
    static void metTarget(StubServer s, Account friend) {
        Account inviter = s.state(s, Inviters.class).byFriend.get(friend);
        if (inviter == null) {
            return;
        }
        Team team = s.state(inviter, Team.class);
        for (Friend f : team.friends) {
            if (f.account == friend && f.price == null) {
                double commission = s.setting("invite_commission").getAsDouble();
                f.price = StubServer.money(commission);
                team.commission += commission;
                WalletApi.credit(s, inviter, commission, "邀请佣金");
                List<Packet> week = thisWeek(team);
                if (week.size() < 3) {
                    Packet packet = new Packet();
                    packet.id = ++s.state(s, Inviters.class).lastPacket;
                    packet.price = s.setting("red_packet_prices").getAsJsonArray().get(week.size()).getAsString();
                    packet.week = weekStart();
                    team.packets.add(packet);
                }
            }
        }
    }

    /** A 29-module square code of the text's hash with three corner marks, 6 pixels a module. */
    private static byte[] qrCode(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            BufferedImage image = new BufferedImage(29 * 6, 29 * 6, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 29 * 6; x++) {
                for (int y = 0; y < 29 * 6; y++) {
                    int mx = x / 6, my = y / 6, cx = mx > 21 ? mx - 22 : mx, cy = my > 21 ? my - 22 : my;
                    boolean corner = cx < 7 && cy < 7 && (mx < 7 || my < 7);
                    boolean ink = corner ? (cx % 6 == 0 || cy % 6 == 0 || (cx > 1 && cx < 5 && cy > 1 && cy < 5))
                            : (hash[(mx * 29 + my) % 32] >> ((mx + my) % 8) & 1) == 1;
                    image.setRGB(x, y, ink ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
