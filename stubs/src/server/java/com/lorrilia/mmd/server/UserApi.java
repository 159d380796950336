/*
 * Stand-in for the app's backend: the user endpoints of ApiService (phone lookup, image captcha,
 * SMS codes, register, login, reset and change the password, the user's info, nickname and
 * avatar), with the form fields the login, register and settings screens send. Passwords are
 * kept as the app sends them (plain text).
 */
package com.lorrilia.mmd.server;

import com.google.gson.JsonObject;
import com.lorrilia.mmd.server.StubServer.Account;
import com.lorrilia.mmd.server.StubServer.ApiError;

import java.util.Collections;
import java.util.List;

final class UserApi {

    private UserApi() {
    }

    static void install(StubServer s) {
        // known phone: success (the password page opens); new phone: 404 (the register page opens)
        s.route("GET", "api/v1/user/{phone}", call -> {
            known(s, call.need("phone"));
            return null;
        });
        s.route("GET", "api/v1/captcha", call -> s.newCaptcha(call.header("did")));
        // type 0 register, 1 find password, 2 bind a phone; the captcha's text comes back as "code"
        s.route("POST", "api/v1/message", call -> {
            if (!s.takeCaptcha(call.header("did"), call.param("code"))) {
                throw new ApiError(403, "图形验证码不正确");
            }
            s.sendSms(call.need("phone"));
            return null;
        });
        s.route("POST", "api/v1/register", call -> {
            String phone = call.need("phone"), password = call.need("password");
            if (s.account(phone) != null) {
                throw new ApiError(403, "该手机号已注册");
            }
            s.checkSms(phone, call.param("msg_code"));
            String nickName = call.param("nick_name");
            Account account = s.addAccount(phone, password, nickName == null ? phone : nickName);
            ActiveApi.task(s, account, "success_register");
            // a register from the share page of an invite link carries the inviter's token
            InviteApi.invited(s, call.param("token"), account);
            return null;
        });
        s.route("POST", "api/v1/login", call -> {
            Account account = known(s, call.need("phone"));
            if (!account.password.equals(call.param("password"))) {
                throw new ApiError(403, "密码错误");
            }
            return s.login(account);
        });
        s.route("POST", "api/v1/reset", call -> {
            Account account = known(s, call.need("phone"));
            String password = call.need("password");
            s.checkSms(account.phone, call.param("msg_code"));
            account.password = password;
            s.logout(account);
            return null;
        });
        s.route("POST", "api/v1/password", call -> {
            Account account = call.user();
            if (!account.password.equals(call.param("password"))) {
                throw new ApiError(403, "原密码错误");
            }
            String password = call.need("new_password");
            if (!password.equals(call.param("new_password_repeat"))) {
                throw new ApiError(403, "两次输入的新密码不一致");
            }
            account.password = password;
            s.logout(account);
            return null;
        });
        // common/db/table/User
        s.route("GET", "api/v1/personal", call -> {
            JsonObject user = s.gson.toJsonTree(call.user()).getAsJsonObject();
            user.add("qq_group", s.setting("qq_group"));
            user.add("wx_notice", s.setting("wx_notice"));
            user.addProperty("is_sign", ActiveApi.signedToday(s, call.user()) ? 1 : 0);
            return user;
        });
        s.route("POST", "api/v1/nickname", call -> {
            call.user().nickName = call.need("nickname");
            ActiveApi.task(s, call.user(), "first_nickname");
            return null;
        });
        // bean/other/HeadImg; the file comes as the part "file"
        s.route("POST", "api/v1/headimg", call -> {
            Account account = call.user();
            List<byte[]> files = call.files("file");
            if (files.isEmpty()) {
                throw new ApiError(400, "缺少参数 file");
            }
            account.headImg = s.putFile("head-" + account.id + "-" + System.currentTimeMillis() + ".png", files.get(0));
            ActiveApi.task(s, account, "first_head");
            return Collections.singletonMap("head_img", account.headImg);
        });
    }

    /** The account of the phone; 404 for a phone that is not registered. */
    private static Account known(StubServer s, String phone) throws ApiError {
        Account account = s.account(phone);
        if (account == null) {
            throw new ApiError(404, "该手机号未注册");
        }
        return account;
    }
}
