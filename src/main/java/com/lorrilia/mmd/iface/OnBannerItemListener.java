package com.lorrilia.mmd.iface;

/**
 * Single banner tap callback carrying link and position together.
 */
public interface OnBannerItemListener {

    /**
     * @param url 广告栏对应的网页跳转链接地址
     * @param position 位置
     */
    void onItemClick(String url, int position);
}
