package com.melvenix.android.util;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.XtMenu;

/** The app's fixed menu entries. */
public class MenuUtils {

    /** The main menu: the red-packet (wallet) page. */
    public static XtMenu getMainMenu() {
        XtMenu menu = new XtMenu();
        // The name is resolved at call time, in the app's current language.
        menu.name = ResourceUtils.getString(R.string.my_red_packet);
        menu.url = UrlUtils.buildUrl("redpacket");
        return menu;
    }
}
