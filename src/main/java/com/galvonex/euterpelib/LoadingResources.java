/*
 * Re-exports the app's R ids under nested classes, so the loading-dialog code reads its one
 * layout, one view id and one animation from here.
 */
package com.galvonex.euterpelib;

import com.TLEDU.yzj.R;

/** The app's resources that the loading dialogs use. */
public class LoadingResources {
    public static class layout {
        public static final int dialog_transalte = R.layout.dialog_transalte;
    }

    public static class id {
        public static final int iv_translate_anim = R.id.iv_translate_anim;
    }

    public static class anim {
        public static final int anim_translating = R.anim.anim_translating;
    }
}
