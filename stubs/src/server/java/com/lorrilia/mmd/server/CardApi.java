/*
 * Stand-in for the app's backend: the credit cards of stub-api/cards.json (list with the bank
 * filter and the is_intro, large_amount and fast switches; filter options) and the user's card
 * applications (an application answers the card's page and counts for its apply_num).
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CardApi {

    /** A user's card applications (bean/card/CardsHistoryID), newest first. */
    static final class Applies {
        final List<JsonObject> list = new ArrayList<>();
    }

    /** Card applications of all users: the last id and the count by card. */
    static final class Counts {
        int last;
        final Map<Integer, Integer> byCard = new HashMap<>();
    }

    private CardApi() {
    }

    static void install(StubServer s) {
        JsonObject data = s.readJson("cards.json").getAsJsonObject();
        s.route("GET", "api/v1/card/create", call -> data.get("search"));
        s.route("GET", "api/v1/card", call -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("cards")) {
                JsonObject card = element.getAsJsonObject().deepCopy();
                boolean match = call.number("bank", 0) == 0 || call.number("bank", 0) == card.get("bank").getAsInt();
                for (String flag : new String[]{"is_intro", "large_amount", "fast"}) {
                    match &= call.number(flag, 0) != 1 || card.get(flag).getAsInt() == 1;
                }
                if (match) {
                    card.addProperty("apply_num", String.valueOf(card.get("apply_num").getAsInt()
                            + s.state(s, Counts.class).byCard.getOrDefault(card.get("id").getAsInt(), 0)));
                    found.add(card);
                }
            }
            return s.page(call, found);
        });
        // an application: bean/card/RegisterCard, the card's page
        s.route("POST", "api/v1/card", call -> {
            JsonObject card = null;
            for (JsonElement element : data.getAsJsonArray("cards")) {
                if (element.getAsJsonObject().get("id").getAsString().equals(call.param("id"))) {
                    card = element.getAsJsonObject();
                }
            }
            if (card == null) {
                throw new ApiError(404, "信用卡不存在");
            }
            Counts counts = s.state(s, Counts.class);
            counts.byCard.merge(card.get("id").getAsInt(), 1, Integer::sum);
            JsonObject apply = new JsonObject();
            apply.addProperty("id", ++counts.last);
            apply.add("credit_card_id", card.get("id"));
            apply.add("card", card);
            s.state(call.user(), Applies.class).list.add(0, apply);
            JsonObject url = new JsonObject();
            url.add("url", card.get("url"));
            return url;
        });
        s.route("GET", "api/v1/card/list", call -> s.page(call, s.state(call.user(), Applies.class).list));
        // deletes one application by id, or all with "all"
        s.route("DELETE", "api/v1/card/list", call -> {
            String id = LoanApi.idParam(call);
            if (!s.state(call.user(), Applies.class).list.removeIf(a -> id.equals("all") || id.equals(a.get("id").getAsString()))) {
                throw new ApiError(404, "记录不存在");
            }
            return null;
        });
    }
}
