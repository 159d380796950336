/*
 * Adds nothing to WebPageView and inherits all its behaviour unchanged.
 */
package com.lorrilia.mmd.view.product;

import com.lorrilia.mmd.view.common.WebPageView;

public class ProductSearchBase extends WebPageView {
}
