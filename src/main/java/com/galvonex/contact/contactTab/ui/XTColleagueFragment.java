/*
 * Builds the colleague tab around a presenter that it creates once its view exists, and that
 * answers through the ColleagueView methods. On creation it loads the contact list, asks whether
 * the user is a space user and expands the department list. Tapping the department header
 * refreshes the departments, and tapping the loading row retries the load. Department and contact
 * rows are rebuilt from scratch on each callback. While the tab is started it is registered on the
 * event bus, so an address-book change reloads the contacts.
 */
package com.galvonex.contact.contactTab.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TLEDU.yzj.R;
import com.bus.annotation.Subscribe;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.org.OrgInfo;
import com.galvonex.contact.contactTab.presenters.ColleagueView;
import com.galvonex.contact.contactTab.presenters.XTColleagueFragmentPresenter;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.events.contact.ContactsChangedEvent;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.image.ImageUrlHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.PersonDetailNavigator;

import java.util.List;

/**
 * The colleague tab: the user's departments (folding under "My departments"), the cooperative
 * space row for space users, and the contact list of the team's contact style.
 */
public class XTColleagueFragment extends KDBaseFragment implements ColleagueView {
    /**
     * This is set in onViewCreated, and every click handler and load uses it, so none of them may
     * run before the view is created.
     */
    protected XTColleagueFragmentPresenter presenter;
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fag_colleague, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        root = view;
        presenter = new XTColleagueFragmentPresenter(getActivity());
        // The view is attached before loadData runs, because the loads report back through this
        // fragment's ColleagueView methods.
        presenter.attachView(this);
        view.findViewById(R.id.ll_myorgs_header).setOnClickListener(v -> presenter.refreshOrgList());
        view.findViewById(R.id.ll_myorgs_loading).setOnClickListener(v -> presenter.ensureOrgListLoaded());
        // Subclasses can override loadData; the personal-space tab replaces it to hide the
        // departments and skip the space-user check.
        loadData();
    }

    protected void loadData() {
        loadContacts();
        // Each of these three loads answers separately through its own view callback.
        presenter.checkIsSpaceUser();
        presenter.expandOrgList(true);
    }

    /** The contact list of the team's contact style. */
    protected void loadContacts() {
        String style = TeamSettings.getStringSetting("contactStyle");
        // An empty or unset contactStyle falls back to "A". For example, no setting loads list
        // "A", and a setting of "B" loads "B".
        presenter.loadContactList(TextUtils.isEmpty(style) ? "A" : style);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts only from onStart to onStop, so contact changes posted while the tab
        // is stopped are not received here.
        BusHelper.register(this);
    }

    @Override
    public void onStop() {
        // This unregisters before super.onStop, mirroring the registration done after
        // super.onStart.
        BusHelper.unregister(this);
        super.onStop();
    }

    /** The address book changed: the contact list loads again while the tab is shown. */
    @Subscribe
    public void onContactsChanged(ContactsChangedEvent event) {
        loadContacts();
    }

    /**
     * Gives subclasses the root view saved in onViewCreated; it is null before that call.
     */
    protected View root() {
        return root;
    }

    @Override
    public void updateOrgArrow(boolean expanded, float degrees) {
        // A collapsed list always resets the arrow to 0 degrees. For example, (true, 90) shows 90
        // and (false, 90) shows 0.
        root.findViewById(R.id.tv_myorgs_arrow).setRotation(expanded ? degrees : 0);
    }

    @Override
    public void onSpaceUserChecked(boolean isSpaceUser) {
        root.findViewById(R.id.tv_cooperative_space).setVisibility(isSpaceUser ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showOrgList(List<OrgInfo> orgs, boolean show) {
        LinearLayout list = root.findViewById(R.id.ll_myorgs_list);
        // The old rows are removed first, so repeated calls never duplicate departments.
        list.removeAllViews();
        list.setVisibility(show ? View.VISIBLE : View.GONE);
        // When show is false the loop ends before orgs.size() is read, so orgs may then be empty
        // or null.
        for (int i = 0; show && i < orgs.size(); i++) {
            final OrgInfo org = orgs.get(i);
            TextView row = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.setting_phones_item, list, false);
            row.setText(org.getName());
            // Each row captures its own OrgInfo, so a tap opens that department by its id.
            row.setOnClickListener(v -> presenter.openOrgStructure(org.getId()));
            list.addView(row);
        }
    }

    @Override
    public void showOrgLoadingState(boolean show, boolean loading, String text) {
        root.findViewById(R.id.ll_myorgs_loading).setVisibility(show ? View.VISIBLE : View.GONE);
        // The spinner and the row are toggled on their own, so the row can show only a message
        // text, with no spinner.
        root.findViewById(R.id.pb_myorgs_loading).setVisibility(loading ? View.VISIBLE : View.GONE);
        ((TextView) root.findViewById(R.id.tv_myorgs_loading)).setText(text);
    }

    @Override
    public void showContactList(List<PersonDetail> persons) {
        LinearLayout list = root.findViewById(R.id.ll_colleague_list);
        list.removeAllViews();
        String section = null;
        for (final PersonDetail person : persons) {
            // Section titles assume the persons arrive in section order. A title is added each
            // time a non-empty stort differs from the last title. For example, A, A, B gives
            // titles A and B, while A, B, A gives A twice. A person with an empty stort stays
            // under the current section.
            if (!TextUtils.isEmpty(person.stort) && !person.stort.equals(section)) {
                section = person.stort;
                TextView title = (TextView) LayoutInflater.from(list.getContext()).inflate(R.layout.colleague_section_item, list, false);
                title.setText(section);
                list.addView(title);
            }
            View row = LayoutInflater.from(list.getContext()).inflate(R.layout.colleague_person_item, list, false);
            ((TextView) row.findViewById(R.id.tv_colleague_name)).setText(person.name);
            ((TextView) row.findViewById(R.id.tv_colleague_job)).setText(person.jobTitle);
            ImageView avatar = row.findViewById(R.id.iv_colleague_avatar);
            // The placeholder row of an empty list (identity_postion "5") has no person behind it.
            if ("5".equals(person.identity_postion)) {
                // The placeholder row gets no avatar and no click handler, so tapping it does
                // nothing.
                avatar.setVisibility(View.GONE);
            } else {
                ImageLoader.displayWithPlaceholder(mActivity, ImageUrlHelper.getAvatarUrl(person.photoUrl), avatar, R.drawable.common_img_people);
                row.setOnClickListener(v -> PersonDetailNavigator.openPersonDetail(mActivity, person.name, person.id));
            }
            list.addView(row);
        }
    }
}
