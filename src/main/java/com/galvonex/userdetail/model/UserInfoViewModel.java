/*
 * Two independent loads, each enqueueing a request on the shared NetworkClient and publishing its
 * outcome to its own MutableLiveData, which observers read through the LiveData getters. Both use
 * setValue, which LiveData allows only on the main thread.
 */
package com.galvonex.userdetail.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.account.login.LoginContact;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPersonInfoRequest;

import org.json.JSONArray;

import java.util.Collections;
import java.util.List;

/** Loads a person's profile and visible contacts for the profile screen; a failed load gives null. */
public class UserInfoViewModel extends ViewModel {
    private final MutableLiveData<PersonInfo> personInfoData = new MutableLiveData<>();
    private final MutableLiveData<List<LoginContact>> visibleContactsData = new MutableLiveData<>();

    public LiveData<PersonInfo> getPersonInfoData() {
        return personInfoData;
    }

    public LiveData<List<LoginContact>> getVisibleContactsData() {
        return visibleContactsData;
    }

    public void loadPersonInfo(String personId) {
        GetPersonInfoRequest request = new GetPersonInfoRequest(new Response.ResponseCallback<List<PersonInfo>>() {
            @Override
            protected void onSuccess(List<PersonInfo> persons) {
                // Only the first person in the reply is used; a null or empty reply publishes
                // null, the same as a failure, so observers cannot tell the two apart.
                personInfoData.setValue(persons == null || persons.isEmpty() ? null : persons.get(0));
            }

            @Override
            protected void onFail(NetworkException e) {
                personInfoData.setValue(null);
            }
        });
        // Parameters are the session's open token and the id wrapped in a one-element JSON array,
        // e.g. "p1" becomes ["p1"].
        request.setParams(SessionManager.getInstance().getOpenToken(),
                new JSONArray(Collections.singletonList(personId)).toString());
        NetworkClient.getInstance().enqueue(request);
    }

    public void loadVisibleContacts(String personId) {
        NetworkClient.getInstance().enqueue(new GetVisibleContactsRequest(personId,
                new Response.ResponseCallback<List<LoginContact>>() {
                    @Override
                    protected void onSuccess(List<LoginContact> contacts) {
                        // The list is published as received.
                        visibleContactsData.setValue(contacts);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        visibleContactsData.setValue(null);
                    }
                }));
    }
}
