package com.galvonex.contact.contactTab.ui;

import android.view.View;

import com.TLEDU.yzj.R;

/** The colleague tab in personal space mode: no departments, no space row; the recent contacts. */
public class XTPersonalSpaceColleagueFragment extends XTColleagueFragment {

    @Override
    protected void loadData() {
        // Does not call super, so the space check and the department list never run here.
        root().findViewById(R.id.ll_myorgs).setVisibility(View.GONE);
        loadContacts();
    }

    @Override
    protected void loadContacts() {
        // Always style "B", whatever the team's contactStyle setting says.
        presenter.loadContactList("B");
    }
}
