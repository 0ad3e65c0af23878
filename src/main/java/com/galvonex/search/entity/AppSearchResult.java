package com.galvonex.search.entity;

import com.galvonex.room.appcenter.AppEntity;

import java.util.List;

/** One page of the app search: the apps, whether more follow, and how many match in all. */
public class AppSearchResult {
    public boolean hasMore;
    /**
     * count is the total number of matches, not the size of this page's list.
     */
    public int count;
    public List<AppEntity> list;
}
