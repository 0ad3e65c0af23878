/*
 * Posts an empty JSON body to the colleagues endpoint and decodes the answer with Gson into a
 * person list. While parsing, it writes the list once under "contact_main" and again person by
 * person, then hands it to the callback.
 */
package com.dornemex.eas.eclite.ui.contact.request;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;

import java.util.List;

/**
 * The team's colleagues. The answer is stored as the main contact list ("contact_main") and each
 * person in the local person store.
 */
public class GetColleaguesRequest extends PureJSONRequest<List<PersonDetail>> {

    public GetColleaguesRequest(Response.ResponseCallback<List<PersonDetail>> callback) {
        super(UrlUtils.buildUrl("/contact/colleagues"), callback);
    }

    @Override
    public String getPureJSON() {
        return "{}";
    }

    @Override
    protected List<PersonDetail> parse(String data) {
        List<PersonDetail> persons = new Gson().fromJson(data, new TypeToken<List<PersonDetail>>() {
        }.getType());
        // Saving during parse means the cache is refreshed before the callback sees the list;
        // ContactSelectActivity reads its persons from this same key.
        Cache.savePersonsByKey("contact_main", persons);
        for (PersonDetail person : persons) {
            Cache.savePersonDetail(person);
        }
        return persons;
    }
}
