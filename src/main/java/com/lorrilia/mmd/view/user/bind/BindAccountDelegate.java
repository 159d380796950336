/*
 * Drives the account-binding screen: initWidget records four row container ids and fills each row
 * with a logo, a name and an unbound state label. Callers then address rows by index through
 * setBound and isBoundAt, which map the index through containerIds. The bound flag is kept only in
 * each row's state text, so isBoundAt reads it back from the TextView rather than from a field.
 * Until initWidget has run, both index methods have no effect.
 */
package com.lorrilia.mmd.view.user.bind;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrilia.mmd.R;
import com.lorrilia.mmd.common.utils.ObjectHelper;
import com.lorrilia.mmd.view.AppDelegate;

public class BindAccountDelegate extends AppDelegate {

    /**
     * Row container ids by index, matching the order of the rows in bindAccountItems. Null until
     * initWidget runs, and until then setBound and isBoundAt do nothing.
     */
    private int[] containerIds;

    @Override
    public void initWidget() {
        super.initWidget();

        containerIds = new int[]{R.id.rl_container_1,
                R.id.rl_container_2,
                R.id.rl_container_3,
                R.id.rl_container_4};

        setupBindRows();
    }

    @Override
    public Toolbar getToolbar() {
        return (Toolbar) get(R.id.toolbar);
    }

    private void setupBindRows() {
        bindAccountItems();
    }

    @Override
    public TextView getTitleView() {
        return (TextView) get(R.id.tv_title);
    }

    /**
     * Every row starts unbound; later changes go through updateBindState, which rewrites only the
     * state label and its colour.
     */
    private void bindAccountItems() {
        bindAccountRow(R.id.rl_container_1, R.drawable.ic_bind_wechat, "微信", false);
        bindAccountRow(R.id.rl_container_2, R.drawable.ic_bind_qq, "QQ", false);
        bindAccountRow(R.id.rl_container_3, R.drawable.ic_bind_wechat, "微信", false);
        bindAccountRow(R.id.rl_container_4, R.drawable.ic_bind_alipay, "支付宝", false);
    }

    /**
     * Each row layout holds its own iv_logo, tv_name and tv_state, so the children are looked up
     * inside the given container to reach that row's views.
     */
    private void bindAccountRow(@IdRes int containerId, @DrawableRes int logoResId, String name, boolean isBound) {
        View container = get(containerId);

        ImageView logoIv = (ImageView) container.findViewById(R.id.iv_logo);
        TextView nameTv = (TextView) container.findViewById(R.id.tv_name);
        TextView stateTv = (TextView) container.findViewById(R.id.tv_state);

        logoIv.setImageResource(logoResId);
        nameTv.setText(name);
        stateTv.setText(isBound ? "已绑定" : "未绑定");
        stateTv.setTextColor(ContextCompat.getColor(getActivity(), isBound ? R.color.color_common_font_third : R.color.colorAccent));
    }

    private void updateBindState(@IdRes int containerId, boolean isBound) {
        View container = get(containerId);

        TextView stateTv = (TextView) container.findViewById(R.id.tv_state);

        stateTv.setText(isBound ? "已绑定" : "未绑定");
        stateTv.setTextColor(ContextCompat.getColor(getActivity(), isBound ? R.color.color_common_font_third : R.color.colorAccent));
    }

    /**
     * Bound state is derived from the label, and is true only when the text equals the bound
     * string written by bindAccountRow or updateBindState; changing that string in one place but
     * not the others breaks this check.
     */
    private boolean isBound(@IdRes int containerId) {
        View container = get(containerId);

        TextView stateTv = (TextView) container.findViewById(R.id.tv_state);

        String stateStr = stateTv.getText().toString();

        return TextUtils.equals(stateStr, "已绑定");
    }

    public void setBound(int index, boolean isBound) {

        // With four ids, index 2 passes because 4 > 2, and the rl_container_3 row is updated;
        // index 4 or higher is ignored.
        if (ObjectHelper.isNotEmptyCollection(containerIds) && containerIds.length > index) {
            updateBindState(containerIds[index], isBound);
        }
    }

    public boolean isBoundAt(int index) {
        // Returns false before initWidget or for an index at or past the array length, without
        // touching any view.
        return ObjectHelper.isNotEmptyCollection(containerIds) && containerIds.length > index && isBound(containerIds[index]);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_account;
    }
}
