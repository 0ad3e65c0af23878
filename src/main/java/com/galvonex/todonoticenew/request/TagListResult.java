/*
 * Holds the category list that CategoryItem.parseList builds from the data array of a JSON answer.
 */
package com.galvonex.todonoticenew.request;

import com.galvonex.todonoticenew.category.CategoryItem;

import java.util.List;

import org.json.JSONObject;

public class TagListResult  {
    private List<CategoryItem> tagList;

    public TagListResult(JSONObject json) {
        // A null object leaves tagList null, so getTagList can return null.
        if (json != null) {
            tagList = CategoryItem.parseList(json.optJSONArray("data"));
        }
    }

    public List<CategoryItem> getTagList() {
        return tagList;
    }
}
