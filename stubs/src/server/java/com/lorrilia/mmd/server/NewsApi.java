/*
 * Stand-in for the app's backend: the user's messages (bean/news/News). A new user's inbox holds
 * the welcome messages of stub-api/content.json; the other parts add messages when something
 * happens to the user (a withdrawal or a return-cash claim reviewed). Reading marks read.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.util.ArrayList;
import java.util.List;

public final class NewsApi {

    /** One message; served with bean/news/News's keys. */
    static final class News {
        int id, type, status;
        long createdAt = System.currentTimeMillis() / 1000;
        String createTime = StubServer.now();
        JsonObject message;
    }

    /** A user's inbox, newest first. */
    static final class Inbox {
        final List<News> news = new ArrayList<>();
        boolean welcomed;
    }

    /** Message ids of all users. */
    static final class Ids {
        int last;
    }

    private NewsApi() {
    }

    static void install(StubServer s) {
        s.route("GET", "api/v3/news", call -> s.page(call, inbox(s, call.user()).news));
        // reading a message marks it read
        s.route("POST", "api/v3/news/{id}", call -> {
            for (News news : inbox(s, call.user()).news) {
                if (String.valueOf(news.id).equals(call.param("id"))) {
                    news.status = 1;
                    return news;
                }
            }
            throw new ApiError(404, "消息不存在");
        });
        s.route("POST", "api/v1/news/all", call -> {
            inbox(s, call.user()).news.forEach(news -> news.status = 1);
            return null;
        });
        s.route("DELETE", "api/v1/news/all", call -> {
            inbox(s, call.user()).news.clear();
            return null;
        });
    }

    /** The user's inbox, with the welcome messages on first use. */
    static Inbox inbox(StubServer s, Account account) {
        Inbox inbox = s.state(account, Inbox.class);
        if (!inbox.welcomed) {
            inbox.welcomed = true;
            for (JsonElement welcome : StubServer.list(s.readJson("content.json").getAsJsonObject().get("news"))) {
                add(s, inbox, welcome.getAsJsonObject().get("type").getAsInt(), welcome.getAsJsonObject().getAsJsonObject("message"));
            }
        }
        return inbox;
    }

    /**
     * Sends the user a message: type 1 leads to a page by the message type (0, 1 and 11 the wallet,
     * 10 return cash, 30 and 31 cash-out), other types open the detail. Also the test API for a
     * notice the operators send.
     */
    public static void send(StubServer s, Account account, int type, int messageType, String title, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("type", messageType);
        message.addProperty("title", title);
        message.addProperty("one_word", content);
        message.addProperty("content", content);
        message.addProperty("img", "");
        add(s, inbox(s, account), type, message);
    }

    private static void add(StubServer s, Inbox inbox, int type, JsonObject message) {
        News news = new News();
        news.id = ++s.state(s, Ids.class).last;
        news.type = type;
        news.message = message.deepCopy();
        inbox.news.add(0, news);
    }

    /** Messages the user has not read. */
    static int unread(StubServer s, Account account) {
        return (int) inbox(s, account).news.stream().filter(news -> news.status == 0).count();
    }
}
