package com.galvonex.contact.contactTab.presenters;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.org.OrgInfo;

import java.util.List;

/** What the colleague tab shows; the presenter calls it on the main looper. */
public interface ColleagueView {
    /**
     * The fragment applies degrees only while expanded. Collapsed resets the arrow to 0.
     */
    void updateOrgArrow(boolean expanded, float degrees);

    void onSpaceUserChecked(boolean isSpaceUser);

    /**
     * With show false, the list is emptied and hidden, and orgs is not read.
     */
    void showOrgList(List<OrgInfo> orgs, boolean show);

    void showOrgLoadingState(boolean show, boolean loading, String text);

    void showContactList(List<PersonDetail> persons);
}
