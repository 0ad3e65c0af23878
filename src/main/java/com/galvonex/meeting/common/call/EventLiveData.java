package com.galvonex.meeting.common.call;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * LiveData of one-time events: each value reaches one active observer once and is not delivered
 * again to a later observer.
 */
public class EventLiveData<T> extends MutableLiveData<T> {
    private int version;
    private int delivered;

    @Override
    public void setValue(T value) {
        version++;
        super.setValue(value);
    }

    public void observeEvent(LifecycleOwner owner, final Observer<T> observer) {
        delivered = version;
        observe(owner, value -> {
            if (delivered < version) {
                delivered = version;
                observer.onChanged(value);
            }
        });
    }
}
