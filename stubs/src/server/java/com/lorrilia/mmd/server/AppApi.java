/*
 * Stand-in for the app's backend: the app's start (the splash's upgrade and switch information,
 * the startup call), answered from the server's settings (stub-api/settings.json and the values
 * tests set at run time).
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;

final class AppApi {

    private AppApi() {
    }

    static void install(StubServer s) {
        // bean/other/Upgrade: is_bill picks the guide's mode; is_update (1 offer, 2 force) only for an older app
        s.route("POST", "api/v4/init", call -> {
            JsonObject upgrade = new JsonObject();
            for (String key : new String[]{"is_bill", "apptype", "update_url", "version", "version_code", "desc"}) {
                upgrade.add(key, s.setting(key));
            }
            boolean older = Integer.parseInt(call.header("version")) < s.setting("version").getAsInt();
            upgrade.addProperty("is_update", older ? s.setting("is_update").getAsInt() : 0);
            return upgrade;
        });
        // a start of the app; a token sent with it must still be good
        s.route("POST", "api/v1/startup", call -> {
            if (call.header("token") != null) {
                call.user();
            }
            return null;
        });
    }
}
