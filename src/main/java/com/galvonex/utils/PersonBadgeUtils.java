package com.galvonex.utils;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.view.BadgeView;

public class PersonBadgeUtils {
    /** Marks a person who has not activated the account (status bit 1 clear); else no mark. */
    public static void showBadge(BadgeView badge, PersonDetail person) {
        // For example, status 2 shows the badge and status 3 hides it.
        if ((person.status & 1) == 0) {
            badge.setText(R.string.person_badge_inactive);
            badge.show();
        } else {
            badge.hide();
        }
    }
}
