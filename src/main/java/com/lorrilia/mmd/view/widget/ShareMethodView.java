/*
 * Shows the available share targets as a single-row grid and turns a tap into a call on one of six
 * empty protected hooks, which a subclass overrides to do the actual sharing. setShareTypes takes
 * a bit mask and builds one ShareMethod for each set bit. The click handler then switches on that
 * same bit value to pick the hook.
 */
package com.lorrilia.mmd.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;
import com.lorrilia.mmd.bean.other.ShareMethod;

import java.util.ArrayList;
import java.util.List;

public class ShareMethodView extends FrameLayout implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rvMethod;

    /**
     * Each hook does nothing here; only the one matching the tapped item's value is called.
     */
    protected void onWechatGroup() {
    }

    protected void onMoments() {
    }

    protected void onQqGroup() {
    }

    protected void onContacts() {
    }

    protected void onQrCode() {
    }

    protected void onCopyUrl() {
    }

    public ShareMethodView(@NonNull Context context) {
        this(context, null);
    }

    public ShareMethodView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Object item = adapter.getItem(position);
        if (!(item instanceof ShareMethod)) {
            return;
        }
        // Values other than the six single-bit constants fall through the switch and nothing
        // happens.
        switch (((ShareMethod) item).getValue()) {
            case 1:
                onWechatGroup();
                break;
            case 2:
                onMoments();
                break;
            case 4:
                onQqGroup();
                break;
            case 8:
                onContacts();
                break;
            case 16:
                onQrCode();
                break;
            case 32:
                onCopyUrl();
                break;
        }
    }

    /**
     * 设置分享方式
     *
     * @param types 分享类型
     * @return 当前视图
     */
    public ShareMethodView setShareTypes(int types) {
        List<ShareMethod> values = new ArrayList<>();
        // Each bit adds one entry, always in this fixed order. For example, types 1 | 2 | 32 = 35
        // gives three items, for bits 1, 2 and 32.
        if ((types & 1) == 1) {
            values.add(new ShareMethod(R.drawable.ic_login_wechat, "微信群", 1));
        }
        if ((types & 2) == 2) {
            values.add(new ShareMethod(R.drawable.ic_invite_share_circle, "朋友圈", 2));
        }
        if ((types & 4) == 4) {
            values.add(new ShareMethod(R.drawable.ic_login_qq, "QQ群", 4));
        }
        if ((types & 8) == 8) {
            values.add(new ShareMethod(R.drawable.ic_invite_share_concact, "通讯录", 8));
        }
        if ((types & 16) == 16) {
            values.add(new ShareMethod(R.drawable.ic_invite_share_qrcode, "二维码", 16));
        }
        if ((types & 32) == 32) {
            values.add(new ShareMethod(R.drawable.ic_invite_share_url, "复制链接", 32));
        }

        // The span count equals the item count, so all targets sit in one row. types must set at
        // least one of these bits, because GridLayoutManager rejects a span count below 1.
        GridLayoutManager manager = new GridLayoutManager(getContext(), values.size());
        rvMethod.setLayoutManager(manager);
        // A new layout manager and adapter are attached on every call, replacing the previous
        // items.
        MethodAdapter adapter = new MethodAdapter(values);
        adapter.setOnItemClickListener(this);
        rvMethod.setAdapter(adapter);
        return this;
    }

    private void initView() {
        // Passing this as the root attaches the inflated layout to this view, so rvMethod can be
        // found right after.
        LayoutInflater.from(getContext()).inflate(R.layout.widget_choose_share_method, this);
        rvMethod = (RecyclerView) findViewById(R.id.rv_method);
    }

    private class MethodAdapter extends BaseQuickAdapter<ShareMethod, BaseViewHolder> {

        MethodAdapter(@Nullable List<ShareMethod> data) {
            super(R.layout.item_share_method, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, ShareMethod t) {
            holder.setText(R.id.tv_method, t.getMethod());
            holder.setImageResource(R.id.iv_logo, t.getResId());
        }
    }
}
