package com.galvonex.todonoticenew.center

import com.galvonex.request.IProguardKeeper
import com.galvonex.todonoticenew.category.CategoryItem
import com.galvonex.todonoticenew.data.TodoNoticeData

/**
 * Holds the raw tag and app lists (either may be null) next to the CategoryItem lists built for
 * display.
 */
data class NotifyCenterDataWrapper(
    var viewTagList: List<CategoryItem> = ArrayList(),
    var viewAppList: List<CategoryItem> = ArrayList(),
    val tagList: List<Tag>?,
    val appInfoList: List<AppInfo>?,
    var todoNoticeDataWrapper: TodoNoticeData?
) : IProguardKeeper {

    /**
     * Tag and AppInfo implement IProguardKeeper, so their field names stay intact when they are
     * mapped.
     */
    data class Tag(
        val tagId: String?,
        val tagName: String?
    ) : IProguardKeeper

    data class AppInfo(
        val appName: String?,
        val appId: String?,
        val appImageUrl: String?
    ) : IProguardKeeper
}
