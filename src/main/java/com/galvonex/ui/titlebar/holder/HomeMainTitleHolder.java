package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.view.View;

/** The home screen's bar (type 0): title icon, title and arrow. */
public class HomeMainTitleHolder extends TitleHolder {
    public HomeMainTitleHolder(Context context, int type, View root) {
        // type is kept as given; nothing here checks that it is 0.
        super(context, type, root);
    }
}
