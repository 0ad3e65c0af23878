package com.galvonex.search.entity;

import java.util.List;

/** One page of the document search; esPageIndex is the page index to send for the next page. */
public class SearchKnowledgeDocResult {
    /**
     * Only this flag decides whether another page is asked for.
     */
    public boolean hasMore;
    public int count;
    public int esPageIndex;
    public List<KnowledgeDocBean> list;
}
