package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.view.View;

/** The feature fellow bar (type 2): title and arrow. */
public class FeatureFellowTitleHolder extends TitleHolder {
    public FeatureFellowTitleHolder(Context context, int type, View root) {
        // type is kept as given; nothing here checks that it is 2.
        super(context, type, root);
    }
}
