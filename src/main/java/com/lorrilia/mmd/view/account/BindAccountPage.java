/*
 * Shows four account-binding rows, each a container layout holding a logo, a name and a state
 * label. initWidget records the container ids in display order and fills every row as unbound.
 * After that, callers address rows by index through setBindState and isBound. The bound state
 * exists only as the label text, so isBound reads back whatever text was last written.
 */
package com.lorrilia.mmd.view.account;

import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.util.ObjectUtils;
import com.lorrilia.mmd.view.BaseView;

public class BindAccountPage extends BaseView {
    /**
     * Row containers in index order, with index 0 the first container and index 3 the last. The
     * array is assigned in initWidget.
     */
    private int[] containerIds;

    @Override
    public void initWidget() {
        super.initWidget();
        containerIds = new int[]{
                R.id.rl_container_1, R.id.rl_container_2,
                R.id.rl_container_3, R.id.rl_container_4
        };
        initBindItems();
    }

    @Override
    public Toolbar getToolbar() {
        return getView(R.id.toolbar);
    }

    private void initBindItems() {
        setupBindItems();
    }

    @Override
    public TextView getTitleView() {
        return getView(R.id.tv_title);
    }

    private void setupBindItems() {
        setBindItem(R.id.rl_container_1, R.drawable.ic_bind_wechat, "微信", false);
        setBindItem(R.id.rl_container_2, R.drawable.ic_bind_qq, "QQ", false);
        setBindItem(R.id.rl_container_3, R.drawable.ic_bind_wechat, "微信", false);
        setBindItem(R.id.rl_container_4, R.drawable.ic_bind_alipay, "支付宝", false);
    }

    /**
     * Looks up the child views inside the given container, so each container must hold views with
     * these three ids.
     */
    private void setBindItem(int containerId, int logo, String name, boolean isBind) {
        View container = getView(containerId);
        ImageView iv_logo = container.findViewById(R.id.iv_logo);
        TextView tv_name = container.findViewById(R.id.tv_name);
        TextView tv_bind = container.findViewById(R.id.tv_state);
        iv_logo.setImageResource(logo);
        tv_name.setText(name);
        // Bound rows show the bound label in the muted third-level font color. Unbound rows show
        // the other label in the accent color.
        tv_bind.setText(isBind ? "已绑定" : "未绑定");
        tv_bind.setTextColor(ContextCompat
                .getColor(getActivity(), isBind ? R.color.color_common_font_third : R.color.colorAccent));
    }

    /**
     * Applies the same label and color rule as setBindItem and leaves the logo and name as they
     * are.
     */
    private void updateBindStateView(@IdRes int containerId, boolean isBind) {
        View container = getView(containerId);
        TextView tv_bind = container.findViewById(R.id.tv_state);
        tv_bind.setText(isBind ? "已绑定" : "未绑定");
        tv_bind.setTextColor(ContextCompat
                .getColor(getActivity(), isBind ? R.color.color_common_font_third : R.color.colorAccent));
    }

    private boolean isItemBound(@IdRes int containerId) {
        View container = getView(containerId);
        TextView tv_bind = container.findViewById(R.id.tv_state);
        // The label is compared against the exact bound text. If that text changes in one place
        // but not the others, every row reads as unbound.
        return TextUtils.equals("已绑定", tv_bind.getText().toString());
    }

    public void setBindState(int index, boolean isBind) {
        // An index of 4 or more is ignored instead of throwing.
        if (ObjectUtils.isNotEmpty(containerIds) && containerIds.length > index) {
            updateBindStateView(containerIds[index], isBind);
        }
    }

    public boolean isBound(int index) {
        // Returns false for an index of 4 or more, as it does for rows whose label shows unbound.
        return ObjectUtils.isNotEmpty(containerIds)
                && containerIds.length > index && isItemBound(containerIds[index]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_account;
    }
}
