package com.galvonex.room.base;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of strings in one text column, as a JSON array; null stays null, order is kept.
 */
public class StringListConverter {

    public String serialize(List<String> list) {
        // For example ["a","b"] is stored as ["a","b"], with the quotes escaped inside the JSON
        // text.
        return list == null ? null : new JSONArray(list).toString();
    }

    public List<String> deserialize(String text) {
        if (text == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
