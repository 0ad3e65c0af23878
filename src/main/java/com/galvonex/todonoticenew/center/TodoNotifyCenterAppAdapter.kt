/*
 * Binds CategoryItem entries to the notify center's app list, sizing each view to a quarter of the
 * screen width minus the list spacing. The selection flag picks the text colour and background,
 * and only the three-argument convert also sets the label. selectItem moves the selection and
 * notifies the old and new positions with an empty-string payload.
 */
package com.galvonex.todonoticenew.center

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.melvenix.android.util.DisplayUtils
import com.galvonex.common.ui.adapter.recyclerview.CommonPayloadsAdapter
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder
import com.galvonex.module.todo.R
import com.galvonex.todonoticenew.category.CategoryItem

/**
 * 通知中心--应用列表
 */
class TodoNotifyCenterAppAdapter(context: Context, appInfos: MutableList<CategoryItem>) :
    CommonPayloadsAdapter<CategoryItem>(context, R.layout.todo_item_app, appInfos) {

    // four items per row across the screen width, minus the list spacing
    private val itemWidthLazy = lazy {
        (DisplayUtils.getScreenWidth(context) - context.resources.getDimensionPixelSize(R.dimen.todo_tag_app_list_space)) / 4
    }

    private fun getItemWidth(): Int {
        // The width is computed once, on first use: a 1080 px screen with 40 px spacing gives
        // (1080 − 40) / 4 = 260 px, and integer division drops any remainder.
        return itemWidthLazy.value
    }

    override fun onItemViewBound(holder: ViewHolder?, itemView: View) {
        super.onItemViewBound(holder, itemView)
        val lp = itemView.layoutParams
        // This runs on every bind, so a reused view keeps the fixed width.
        lp.width = getItemWidth()
        itemView.layoutParams = lp
    }

    override fun convert(holder: ViewHolder, appInfo: CategoryItem, position: Int) {
        if (appInfo.isSelect) {
            holder
                .setTextColorRes(R.id.todo_item_app_tv, R.color.theme_fc18)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_selected_bg)
        } else {
            holder
                .setTextColorRes(R.id.todo_item_app_tv, R.color.fc1)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_bg)
        }
        holder.setText(R.id.todo_item_app_tv, appInfo.tagName)
    }

    /**
     * This payload overload restyles the item but leaves its text as already set.
     */
    override fun convert(holder: ViewHolder, appInfo: CategoryItem, position: Int, list: MutableList<Any>?) {
        if (appInfo.isSelect) {
            holder
                .setTextColorRes(R.id.todo_item_app_tv, R.color.theme_fc18)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_selected_bg)
        } else {
            holder
                .setTextColorRes(R.id.todo_item_app_tv, R.color.fc1)
                .setBackgroundRes(R.id.todo_item_app_tv, R.drawable.todo_tag_bg)
        }
    }

    /**
     * 改变当前item的状态
     */
    fun selectItem(position: Int) {
        // indexOfFirst returns -1 when nothing is selected, and the range check skips that case;
        // only the first selected item is cleared.
        val selectedIndex = datas.indexOfFirst { it.isSelect }
        if (selectedIndex in 0 until datas.size) {
            datas[selectedIndex].isSelect = false
            notifyItemChanged(selectedIndex, "")
        }
        // An out-of-range position selects nothing, but the notify below still runs. Choosing the
        // already selected position clears it above and sets it again here.
        datas.getOrNull(position)?.isSelect = true
        notifyItemChanged(position, "")
    }
}
