/*
 * Stand-in for the app's backend: fixed content (home banners, the user tab's banners, customer
 * service contacts, from stub-api/content.json), the activity switches (from the settings) and a
 * small file under /files/ that downloadFile(url) can fetch.
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

final class ContentApi {

    private ContentApi() {
    }

    static void install(StubServer s) {
        JsonObject content = s.readJson("content.json").getAsJsonObject();
        s.putFile("mmd-latest.apk", "stub update package\n".getBytes(StandardCharsets.UTF_8));
        // the ByCache header only tells the app's cache what to do
        s.route("GET", "api/v1/home", call -> content.get("banners"));
        s.route("GET", "api/v1/mytab", call -> s.page(call, StubServer.list(content.get("my_tab"))));
        s.route("GET", "api/v1/customservice", call -> content.get("custom_service"));
        // bean/home/ActiveSwitch: "switch" with invite and play (1 open) and their closed messages
        s.route("GET", "api/v1/switch", call -> {
            JsonObject inner = new JsonObject();
            inner.add("invite", s.setting("invite_switch"));
            inner.add("play", s.setting("play_switch"));
            inner.add("invite_msg", s.setting("invite_msg"));
            inner.add("play_msg", s.setting("play_msg"));
            JsonObject answer = new JsonObject();
            answer.add("switch", inner);
            return answer;
        });
    }
}
