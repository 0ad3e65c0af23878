package com.galvonex.utils.pullfresh;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/** Pull-to-refresh frame around one list, with the loading header at its top. */
public class PtrV9TopLoadingFrameLayout extends PtrClassicFrameLayout {
    /**
     * This is the only constructor and it takes XML attributes, so the view is built from a
     * layout.
     */
    public PtrV9TopLoadingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
