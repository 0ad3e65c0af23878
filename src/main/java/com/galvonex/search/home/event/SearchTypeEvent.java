package com.galvonex.search.home.event;

/** Asks the search screen to list only the results of one type ("more"). */
public class SearchTypeEvent {
    /**
     * One of SearchActivity's type constants; it becomes onlyType there.
     */
    private final int searchType;

    public SearchTypeEvent(int searchType) {
        this.searchType = searchType;
    }

    public int getSearchType() {
        return searchType;
    }
}
