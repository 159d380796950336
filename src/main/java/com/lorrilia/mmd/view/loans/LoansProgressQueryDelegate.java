package com.lorrilia.mmd.view.loans;

import com.lorrilia.mmd.view.common.WebViewDelegate;

/**
 * 进度查询界面视图层
 *
 */
public class LoansProgressQueryDelegate extends WebViewDelegate {
}
