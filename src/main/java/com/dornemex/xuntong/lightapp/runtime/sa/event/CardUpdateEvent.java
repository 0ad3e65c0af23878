/*
 * Unlike the plain events, handle sends the pushed card's own JSON.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.event;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.JsWebView;
import com.galvonex.request.IProguardKeeper;
import com.google.gson.JsonParser;

/** The page's "cardUpdate" event: the page gets the pushed card object itself. */
public class CardUpdateEvent extends JsEventHandler {
    public CardUpdateEvent() {
        super("cardUpdate");
    }

    @Override
    public void handle(JsWebView webView, IProguardKeeper params) throws Exception {
        // params must be a CloudWorkUpdateEvent with a JSONObject set; reparsing its text as a
        // Gson JsonElement makes trigger write that same JSON.
        trigger(webView, "cardUpdate", JsonParser.parseString(((CloudWorkUpdateEvent) params).getJsonObject().toString()));
    }
}
