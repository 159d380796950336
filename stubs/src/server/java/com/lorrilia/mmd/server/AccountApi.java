/*
 * Stand-in for the app's backend: the login accounts bound to a user (type 0 WeChat, 1 QQ), the
 * WeChat and QQ logins (an account bound to a phone logs in; one not bound answers 404 with its
 * profile, which the app binds to a phone with api/v1/oauth/bind) and the real-name verification
 * (status 0 none, 1 under review, 2 verified, 3 refused; only the test API reviews it).
 * A WeChat code stands for the WeChat user "wx" + the code (the SDK's server is not reached).
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.util.HashMap;
import java.util.Map;

final class AccountApi {

    /** A user's bound login accounts by type (openid, nickname, headimgurl). */
    static final class Bound {
        final Map<Integer, JsonObject> byType = new HashMap<>();
    }

    /** Login accounts of all users, by type and openid ("0:openid"). */
    static final class Owners {
        final Map<String, Account> byOpenid = new HashMap<>();
    }

    /** A user's real-name verification. */
    static final class RealName {
        int status;
        String name, idCard;
    }

    private static final String[] KEYS = {"wx", "qq"};

    private AccountApi() {
    }

    static void install(StubServer s) {
        // answers 403 with the nickname and avatar when the type is bound (as both bind screens read it), else success
        s.route("POST", "api/v1/personal/isBind", call -> {
            int type = type(call.param("type"));
            JsonObject bound = s.state(call.user(), Bound.class).byType.get(type);
            if (bound != null) {
                JsonObject data = new JsonObject();
                data.add(KEYS[type] + "_nickname", bound.get("nickname"));
                data.add(KEYS[type] + "_head", bound.get("headimgurl"));
                throw new ApiError(403, "已绑定", data);
            }
            return null;
        });
        s.route("POST", "api/v1/personal/bind", call -> {
            bind(s, call.user(), type(call.param("type")), call.need("openid"), call.param("nickname"), call.param("headimgurl"));
            return null;
        });
        s.route("DELETE", "api/v1/personal/bind", call -> {
            int type = type(call.param("type"));
            JsonObject bound = s.state(call.user(), Bound.class).byType.remove(type);
            if (bound == null) {
                throw new ApiError(404, "未绑定");
            }
            s.state(s, Owners.class).byOpenid.remove(type + ":" + bound.get("openid").getAsString());
            return null;
        });
        // login with WeChat; type 1 asks for binding to the logged-in user: a bound WeChat is refused with 403
        s.route("GET", "api/v1/oauth/wx", call -> {
            JsonObject profile = wechat(call.need("code"));
            Account owner = s.state(s, Owners.class).byOpenid.get("0:" + profile.get("openid").getAsString());
            if (owner != null && "1".equals(call.param("type"))) {
                throw new ApiError(403, owner == call.userOrNull() ? "该微信已绑定" : "该微信已绑定其他账号");
            }
            if (owner == null) {
                throw new ApiError(404, "请先绑定手机号", profile);
            }
            return s.login(owner);
        });
        s.route("GET", "api/v1/oauth/qq", call -> {
            String openid = call.need("openid");
            Account owner = s.state(s, Owners.class).byOpenid.get("1:" + openid);
            if (owner == null) {
                JsonObject data = new JsonObject();
                data.addProperty("openid", openid);
                throw new ApiError(404, "请先绑定手机号", data);
            }
            return s.login(owner);
        });
        // binds a WeChat or QQ login to a phone (registered with the password when the phone is new) and logs in
        s.route("POST", "api/v1/oauth/bind", call -> {
            String phone = call.need("phone"), openid = call.need("openid");
            int type = type(call.param("type"));
            Account account = s.account(phone);
            if (account == null) {
                call.need("password");
            }
            if (s.state(s, Owners.class).byOpenid.containsKey(type + ":" + openid)) {
                throw new ApiError(403, "该账号已绑定其他手机号");
            }
            s.checkSms(phone, call.param("msg_code"));
            if (account == null) {
                String nickname = call.param("nickname");
                account = s.addAccount(phone, call.param("password"), nickname == null || nickname.isEmpty() ? phone : nickname);
                ActiveApi.task(s, account, "success_register");
            }
            bind(s, account, type, openid, call.param("nickname"), call.param("headimgurl"));
            return s.login(account);
        });
        s.route("GET", "api/v1/real/status", call -> {
            JsonObject status = new JsonObject();
            status.addProperty("status", s.state(call.user(), RealName.class).status);
            return status;
        });
        // the name, the ID card number and two photos (card_img, card_person_img)
        s.route("POST", "api/v1/real/create", call -> {
            Account account = call.user();
            RealName real = s.state(account, RealName.class);
            if (real.status == 1 || real.status == 2) {
                throw new ApiError(403, real.status == 1 ? "实名认证审核中" : "已完成实名认证");
            }
            String name = call.need("realname"), idCard = call.need("id_card_no");
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                throw new ApiError(403, "身份证号码不正确");
            }
            for (String part : new String[]{"card_img", "card_person_img"}) {
                if (call.files(part).isEmpty()) {
                    throw new ApiError(400, "缺少参数 " + part);
                }
                s.putFile(part + "-" + account.id + "-" + System.currentTimeMillis() + ".png", call.files(part).get(0));
            }
            real.name = name;
            real.idCard = idCard;
            real.status = 1;
            return null;
        });
    }

    private static int type(String type) throws ApiError {
        if (!"0".equals(type) && !"1".equals(type)) {
            throw new ApiError(400, "缺少参数 type");
        }
        return Integer.parseInt(type);
    }

    private static void bind(StubServer s, Account account, int type, String openid, String nickname, String head) throws ApiError {
        Map<String, Account> owners = s.state(s, Owners.class).byOpenid;
        Account owner = owners.get(type + ":" + openid);
        if (owner != null && owner != account) {
            throw new ApiError(403, "该账号已绑定其他手机号");
        }
        JsonObject old = s.state(account, Bound.class).byType.get(type);
        if (old != null) {
            owners.remove(type + ":" + old.get("openid").getAsString());
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("openid", openid);
        profile.addProperty("nickname", nickname == null ? "" : nickname);
        profile.addProperty("headimgurl", head == null ? "" : head);
        s.state(account, Bound.class).byType.put(type, profile);
        owners.put(type + ":" + openid, account);
        ActiveApi.task(s, account, type == 0 ? "first_bind_wx" : "first_bind_qq");
    }

    /** The WeChat user of an authorization code: openid, nickname and headimgurl. */
    static JsonObject wechat(String code) {
        JsonObject profile = new JsonObject();
        profile.addProperty("openid", "wx" + code);
        profile.addProperty("nickname", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
        profile.addProperty("headimgurl", "");
        return profile;
    }

    static int realStatus(StubServer s, Account account) {
        return s.state(account, RealName.class).status;
    }

    /** The verified real name, or "" before verification. */
    static String realName(StubServer s, Account account) {
        RealName real = s.state(account, RealName.class);
        return real.status == 2 ? real.name : "";
    }

    /** Test API: reviews the user's real-name verification under review (passed: 2, else 3). */
    static void reviewRealName(StubServer s, Account account, boolean passed) {
        synchronized (s) {
            RealName real = s.state(account, RealName.class);
            if (real.status != 1) {
                throw new IllegalStateException("no verification under review");
            }
            real.status = passed ? 2 : 3;
        }
    }
}
