package com.dornemex.eas.eclite.support.net;

import com.google.gson.Gson;

/** A request of the eclite layer: its fields are posted as JSON to its path on the app's server. */
public abstract class Request {
    public abstract String getPath();

    String toJson() {
        // Gson writes the runtime class's fields, so a subclass's own fields go into the body too.
        return new Gson().toJson(this);
    }
}
