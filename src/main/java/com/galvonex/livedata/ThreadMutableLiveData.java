package com.galvonex.livedata;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * MutableLiveData whose setValue may be called from any thread: off the main thread the value is
 * posted to the main looper, each value in turn (postValue would drop all but the last).
 */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {
    private final Handler main = new Handler(Looper.getMainLooper());

    @Override
    public void setValue(final T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ThreadMutableLiveData.super.setValue(value);
                }
            });
        }
    }

    public void observeData(LifecycleOwner owner, Observer<T> observer) {
        observe(owner, observer);
    }

    /** Registers on the main looper, whichever thread calls. */
    public void observeOnMain(final LifecycleOwner owner, final ValueObserver<T> observer) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                observe(owner, observer);
            }
        });
    }

    /** Registers on the main looper, whichever thread calls. */
    public void observeForeverOnMain(final Observer<T> observer) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                observeForever(observer);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    /** Gets only the values that are not null. */
    public abstract static class EntityObserver<T> implements Observer<T> {
        @Override
        public void onChanged(T value) {
            if (value != null) {
                onEntityChanged(value);
            }
        }

        protected abstract void onEntityChanged(T value);
    }

    /** Gets every value, null included. */
    public abstract static class ValueObserver<T> implements Observer<T> {
    }
}
