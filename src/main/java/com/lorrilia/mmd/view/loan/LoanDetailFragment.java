package com.lorrilia.mmd.view.loan;

import com.lorrilia.mmd.view.common.WebPageView;

/**
 * 贷款产品详情地址
 */
public class LoanDetailFragment extends WebPageView {
}
