package com.melvenix.android.ui.homemain;

/** Bus event: the unread count shown as a badge on the workbench avatar. */
public class WorkBenchUnReadEvent {
    /**
     * This field is public and mutable. The count is stored as given, with no check on its range.
     */
    public int mUnReadCount;

    public WorkBenchUnReadEvent(int unReadCount) {
        mUnReadCount = unReadCount;
    }
}
