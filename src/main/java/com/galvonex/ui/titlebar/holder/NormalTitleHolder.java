package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.view.View;

/** The normal bar (type 1): title only. */
public class NormalTitleHolder extends TitleHolder {
    public NormalTitleHolder(Context context, int type, View root) {
        // type is kept as given; nothing here checks that it is 1.
        super(context, type, root);
    }
}
