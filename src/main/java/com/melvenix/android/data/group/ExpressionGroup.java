package com.melvenix.android.data.group;

import com.melvenix.android.data.entity.ExpressionItem;

import java.util.List;

/** A sticker set: its stickers, downloaded from under its base URI. */
public class ExpressionGroup {
    /**
     * Like baseUri, only reflection fills this field, so it can be null.
     */
    private List<ExpressionItem> items;
    private String baseUri;

    public List<ExpressionItem> getItems() {
        return items;
    }

    public String getBaseUri() {
        return baseUri;
    }
}
