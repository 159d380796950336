/*
 * Lists service modules. Each is described by the nested Module value class, holding an icon
 * resource, a name and two description lines, which bindModule copies into the
 * item_level_service_module views.
 */
package com.lorrilia.mmd.common.adpter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrilia.mmd.R;

import java.util.List;

public class ModuleListAdapter extends BaseQuickAdapter<ModuleListAdapter.Module, BaseViewHolder> {

    public ModuleListAdapter(@Nullable List<Module> data) {
        super(R.layout.item_level_service_module, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleListAdapter.Module item) {
        bindModule(helper, item);
    }

    protected void bindModule(BaseViewHolder helper, Module item) {

        helper.setImageResource(R.id.iv_logo, item.iconRes);
        helper.setText(R.id.tv_desc, item.desc);
        helper.setText(R.id.tv_desc1, item.subDesc);
        helper.setText(R.id.tv_name, item.name);
    }

    /**
     * The fields are package-private and set only by the constructor, so code in this package can
     * read them directly.
     */
    public static class Module {
        int iconRes;
        String name;
        String desc;
        String subDesc;

        /**
         * The third argument fills desc and the fourth fills subDesc, shown in tv_desc and
         * tv_desc1. iconRes must be a drawable resource id for setImageResource.
         */
        public Module(int iconRes, String name, String des, String subDesc) {
            this.iconRes = iconRes;
            this.name = name;
            this.desc = des;
            this.subDesc = subDesc;
        }
    }
}
