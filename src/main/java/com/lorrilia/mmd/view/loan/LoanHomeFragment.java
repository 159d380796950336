package com.lorrilia.mmd.view.loan;

import com.lorrilia.mmd.view.common.WebPageView;

/**
 * 首页会话
 */
public class LoanHomeFragment extends WebPageView {
}
