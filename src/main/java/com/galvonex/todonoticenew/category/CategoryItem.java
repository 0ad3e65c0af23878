package com.galvonex.todonoticenew.category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One choice of a filter: a tag of the notifications, or an app (its id as tagId, its name as
 * tagName). select marks the chosen one.
 */
public class CategoryItem {
    private String tagId;
    private String tagName;
    /**
     * Chooses the highlight colour in AppFilterPopup; false until setSelect.
     */
    private boolean select;

    /**
     * An empty choice, to be filled through the setters.
     */
    public CategoryItem() {
    }

    public CategoryItem(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    /** The apps of todoapplist's data array (appId, appName); null or empty gives an empty list. */
    public static List<CategoryItem> parseList(JSONArray array) {
        List<CategoryItem> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            // Entries that are not JSON objects are skipped.
            JSONObject appJson = array.optJSONObject(i);
            if (appJson != null) {
                // A missing appId or appName becomes an empty string through optString.
                list.add(new CategoryItem(appJson.optString("appId"), appJson.optString("appName")));
            }
        }
        return list;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
