/*
 * Static lookup tables that map tab type keys to string resources for tab titles and empty-list
 * texts, plus tag comparison in which null, empty and "all" all count as the same "all" tag. Both
 * maps and the default tag id are filled once in the static block when the class loads.
 */
package com.galvonex.todonoticenew.model;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.galvonex.module.todo.R.string;

/**
 * 标签处理帮助类
 */
public final class TodoTagHelper {
    /**
     * Keyed -2 to 3; emptyTexts has no entry for -2, so SparseIntArray.get(-2) there returns 0
     * unless a default is passed.
     */
    public static final SparseIntArray tabTitles;
    public static final SparseIntArray emptyTexts;
    /**
     * Null, so isAllTag(defaultTagId) is true and resetting to it selects "all".
     */
    public static final String defaultTagId;


    /**
     * 判断两个标签是否相同，是否都是"全部"
     */
    public static boolean isSameTag(String tagId, String otherTagId) {
        // E.g. (null, "all") and ("", null) are the same tag, while ("3", "all") is not.
        if (TextUtils.equals(tagId, otherTagId)) {
            return true;
        } else {
            return isAllTag(tagId) && isAllTag(otherTagId);
        }
    }

    public static boolean isAllTag(String tagId) {
        return TextUtils.isEmpty(tagId) || TextUtils.equals("all", tagId);
    }

    static {
        tabTitles = new SparseIntArray();
        tabTitles.append(-1, string.todo_tab_title_at_me);
        tabTitles.append(0, string.todo_tab_title_notifications);
        tabTitles.append(1, string.todo_tab_title_approvals);
        tabTitles.append(2, string.todo_tab_title_processed);
        tabTitles.append(3, string.todo_tab_title_later);
        tabTitles.append(-2, string.todo_tab_title_important_msgs);
        emptyTexts = new SparseIntArray();
        emptyTexts.append(-1, string.todo_notice_nodata_at_me);
        emptyTexts.append(0, string.todo_notice_nodata_notifications);
        emptyTexts.append(1, string.todo_notice_nodata_approvals);
        emptyTexts.append(2, string.todo_notice_nodata_processed);
        emptyTexts.append(3, string.todo_notice_nodata_later);
        defaultTagId = null;
    }


}
