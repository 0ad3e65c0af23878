/*
 * A to-do parsed from the server's JSON into public fields, plus its button list. Missing keys
 * become empty strings or 0 through optString and optInt, and checked is set only by the list,
 * never from the JSON.
 */
package com.galvonex.todonoticenew.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One to-do as the server sends it; checked is its tick in batch mode. */
public class TodoNoticeItem implements Serializable {
    public String todosourceid;
    public String appid;
    public String appname;
    public String title;
    public String content;
    public String url;
    public String sourceType;
    public int todoType;
    public int read;
    public int deal;
    public ButtonInfo buttonInfo;
    public boolean checked;

    public TodoNoticeItem(JSONObject json) {
        // A null object leaves every field at its default: null strings, 0 numbers and no
        // buttonInfo.
        if (json == null) {
            return;
        }
        todosourceid = json.optString("todosourceid");
        appid = json.optString("appid");
        appname = json.optString("appname");
        title = json.optString("title");
        content = json.optString("content");
        url = json.optString("url");
        sourceType = json.optString("sourcetype");
        todoType = json.optInt("todotype");
        read = json.optInt("read");
        deal = json.optInt("deal");
        JSONObject buttons = json.optJSONObject("buttonInfo");
        // buttonInfo stays null when the object has no buttonInfo; with one but no btnParamList,
        // it holds an empty list.
        if (buttons != null) {
            buttonInfo = new ButtonInfo();
            JSONArray params = buttons.optJSONArray("btnParamList");
            for (int i = 0; params != null && i < params.length(); i++) {
                JSONObject paramJson = params.optJSONObject(i);
                BtnParam param = new BtnParam();
                param.btnAction = paramJson.optString("btnAction");
                param.btnCode = paramJson.optString("btnCode");
                param.btnName = paramJson.optString("btnName");
                buttonInfo.btnParamList.add(param);
            }
        }
    }

    /** Only an approval not yet dealt with can be ticked for batch approval. */
    public boolean isSelectable() {
        return todoType == 1 && deal == 0;
    }

    /**
     * The nested types are Serializable too, so an item with buttons can still be serialized, for
     * example into an Intent extra.
     */
    public static class ButtonInfo implements Serializable {
        public List<BtnParam> btnParamList = new ArrayList<>();
    }

    /** A button of the item; btnAction "1" moves it to later, "2" marks it read. */
    public static class BtnParam implements Serializable {
        public String btnAction;
        public String btnCode;
        public String btnName;
    }
}
