package com.lorrilia.mmd.presenter.invite;

import android.app.Activity;
import android.view.ViewGroup;

import com.lorrilia.mmd.AppHost;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.net.ApiService;
import com.lorrilia.mmd.common.net.RequestHelper;
import com.lorrilia.mmd.common.utils.SystemUtils;
import com.lorrilia.mmd.presenter.home.MainActivityPresenter;
import com.lorrilia.mmd.server.StubServer;

/**
 * A user and the friends who register through the user's invite link (the token of the share
 * link the app is given); a friend who applies for a loan meets the target. Ends logged in as the
 * user.
 */
final class InviteFriends {

    private InviteFriends() {
    }

    /** friends: phone, then "1" for one who applies for a loan or "0", for each friend. */
    static void invite(String phone, String... friends) throws Exception {
        ApiService api = RequestHelper.getInstance().getApiService();
        StubServer server = StubServer.start();
        AppHost.login(phone, "secret1");
        String token = api.getInviteShare().blockingFirst().getData().getShareUrl().split("token=")[1];
        for (int i = 0; i < friends.length; i += 2) {
            api.getCaptcha().blockingFirst().close();
            api.sendSmsCode(AppHost.form("phone", friends[i], "code", server.captcha(SystemUtils.getDeviceId()), "type", "0")).blockingFirst();
            api.register(AppHost.form("nick_name", "好友", "password", "secret1", "msg_code", server.smsCode(friends[i]),
                    "phone", friends[i], "token", token)).blockingFirst();
            if (friends[i + 1].equals("1")) {
                AppHost.login(friends[i], "secret1");
                api.applyLoans("1").blockingFirst();
            }
        }
        AppHost.login(phone, "secret1");
    }

    /** Opens the invite screen from the activity centre tab's 去赚钱. */
    static Activity openInvite() throws Exception {
        MainActivityPresenter main = AppHost.launch(MainActivityPresenter.class, null);
        ((ViewGroup) main.findViewById(R.id.tab)).getChildAt(1).performClick();
        AppHost.run(300);
        main.findViewById(R.id.tv_make_money).performClick();
        Activity invite = AppHost.follow(1000);
        AppHost.run(500);
        return invite;
    }
}
