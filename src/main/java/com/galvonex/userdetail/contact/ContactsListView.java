/*
 * Builds the profile's contacts section from views already in the activity, with one inflated row
 * per contact held both in the rows list and in the rowsView container. setContacts rebuilds
 * everything from a map keyed by type, in E, P, O order. The editing flag is shared state:
 * setEditing stores it, and each rebuild or added row reapplies it through applyEditMode.
 * getEditedContacts reads the rows back in display order, making new LoginContact objects only for
 * own entries.
 */
package com.galvonex.userdetail.contact;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.collection.ArrayMap;

import com.TLEDU.yzj.R;
import com.galvonex.account.login.LoginContact;
import com.melvenix.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts section of the profile screen (views of its layout): one row per contact, grouped
 * E, P, O. In edit mode the user's own entries (publicid empty or "VIRTUAL") can be changed,
 * removed and added; linked entries stay read-only.
 */
public class ContactsListView {
    /**
     * Display order of the groups; setContacts reads only these keys, so contacts stored under any
     * other key are not shown.
     */
    private static final String[] TYPES = {"E", "P", "O"};

    public View sectionTitle;
    public View sectionContent;
    public View sectionDivider;
    private final Activity activity;
    private final LinearLayout rowsView;
    private final View addButton;
    /**
     * Kept in step with rowsView's children: addRow appends to both and a remove click takes the
     * row out of both, so getEditedContacts sees exactly the rows on screen.
     */
    private final List<Row> rows = new ArrayList<>();
    /**
     * Last value given to setEditing; reused when rows are rebuilt or added so they match the
     * current mode.
     */
    private boolean editing;

    public ContactsListView(Activity activity) {
        this.activity = activity;
        sectionTitle = activity.findViewById(R.id.tv_contacts_title);
        sectionContent = activity.findViewById(R.id.ll_contacts_content);
        sectionDivider = activity.findViewById(R.id.divider_contacts);
        rowsView = activity.findViewById(R.id.ll_contacts_rows);
        addButton = activity.findViewById(R.id.tv_contacts_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "O" with an empty publicid makes isOwn true, so the new row is editable; it
                // starts with no name or value.
                LoginContact contact = new LoginContact();
                contact.type = "O";
                contact.publicid = "";
                addRow(contact);
                // addRow leaves the row's fields in their inflated state, so the current mode is
                // reapplied to set the new row's enabled fields and remove button.
                applyEditMode(editing);
            }
        });
    }

    public void setContacts(ArrayMap<String, List<LoginContact>> contacts) {
        sectionTitle.setVisibility(View.VISIBLE);
        sectionContent.setVisibility(View.VISIBLE);
        sectionDivider.setVisibility(View.VISIBLE);
        // Both the container and the list are cleared first, so a repeated call replaces the rows
        // instead of adding duplicates.
        rowsView.removeAllViews();
        rows.clear();
        for (String type : TYPES) {
            List<LoginContact> list = contacts.get(type);
            // A type missing from the map gives no rows.
            if (list != null) {
                for (LoginContact contact : list) {
                    addRow(contact);
                }
            }
        }
        applyEditMode(editing);
    }

    /** Shows the rows as editable (own entries only) or read-only. */
    public void applyEditMode(boolean edit) {
        addButton.setVisibility(edit ? View.VISIBLE : View.GONE);
        for (Row row : rows) {
            // Linked entries stay disabled and keep no remove button even in edit mode.
            boolean editable = edit && isOwn(row.contact);
            row.name.setEnabled(editable);
            row.value.setEnabled(editable);
            row.remove.setVisibility(editable ? View.VISIBLE : View.GONE);
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        applyEditMode(editing);
    }

    /** Every row to save, own entries as edited; null when an own entry has no value. */
    public List<LoginContact> getEditedContacts() {
        List<LoginContact> result = new ArrayList<>();
        for (Row row : rows) {
            LoginContact contact = row.contact;
            // Linked entries are added as the same objects, unchanged; only own entries are
            // rebuilt from the edit texts, keeping their type and publicid.
            if (isOwn(contact)) {
                LoginContact edited = new LoginContact();
                edited.type = contact.type;
                edited.publicid = contact.publicid;
                edited.name = row.name.getText().toString();
                edited.value = row.value.getText().toString();
                if (AppUtils.isEmpty(edited.value)) {
                    // One own entry without a value voids the whole result: rows [linked E, own O
                    // with value ""] return null, not a one-item list.
                    return null;
                }
                contact = edited;
            }
            result.add(contact);
        }
        return result;
    }

    /** The section opens no screens of its own, so no result (4 or 8) comes back to it. */
    public void onActivityResult(int requestCode, Intent data) {
    }

    private void addRow(LoginContact contact) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.contacts_list_row, rowsView, false);
        final Row row = new Row(contact, view);
        row.name.setText(contact.name);
        row.value.setText(contact.value);
        row.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener holds this row and view, so removal works whatever the row's
                // position.
                rows.remove(row);
                rowsView.removeView(view);
            }
        });
        rows.add(row);
        rowsView.addView(view);
    }

    private static boolean isOwn(LoginContact contact) {
        // An entry counts as own when its publicid is empty or exactly "VIRTUAL".
        return AppUtils.isEmpty(contact.publicid) || "VIRTUAL".equals(contact.publicid);
    }

    private static class Row {
        final LoginContact contact;
        final EditText name;
        final EditText value;
        final View remove;

        /**
         * Looks up the row's name, value and remove views inside the inflated row.
         */
        Row(LoginContact contact, View view) {
            this.contact = contact;
            name = view.findViewById(R.id.et_contact_name);
            value = view.findViewById(R.id.et_contact_value);
            remove = view.findViewById(R.id.tv_contact_remove);
        }
    }
}
