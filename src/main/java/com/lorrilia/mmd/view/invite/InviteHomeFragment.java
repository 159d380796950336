package com.lorrilia.mmd.view.invite;

import com.lorrilia.mmd.view.common.WebPageView;

/**
 * 邀请好友会话
 */
public class InviteHomeFragment extends WebPageView {
}
