package com.galvonex.common.res;

import com.TLEDU.yzj.R;

/** Resource ids of the shared screen transitions. */
public class TransitionResources {
    public static class TransitionAnimResources {
        /**
         * These values are the app's R.anim ids, so they follow any change to those resources.
         */
        public static final int anim_bottom_top_in = R.anim.anim_bottom_top_in;
        public static final int hold = R.anim.hold;
    }
}
