/*
 * Compares two CategoryItem lists for DiffUtil, matching rows by tagId and treating a row as
 * changed only when its selection flag differs.
 */
package com.galvonex.todonoticenew.center

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.galvonex.todonoticenew.category.CategoryItem

/**
 * 应用列表（应用）
 * */
class NotifyCenterAppDiffCallback constructor(
    private val oldTags: List<CategoryItem>,
    private val newTags: List<CategoryItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return oldTags.size
    }

    override fun getNewListSize(): Int {
        return newTags.size
    }

    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean {
        // TextUtils.equals treats two null tagIds as the same item.
        return TextUtils.equals(
            oldTags[oldItemPosition].tagId,
            newTags[newItemPosition].tagId
        )
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Only isSelect is compared, so a tagName change under the same tagId counts as unchanged.
        return oldTags[oldItemPosition].isSelect == newTags[newItemPosition].isSelect
    }

    /**
     * Because this value is never null, every change DiffUtil dispatches carries a payload.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any {
        return ""
    }
}
