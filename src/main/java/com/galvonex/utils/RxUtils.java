package com.galvonex.utils;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs the source on the IO scheduler and hands its items to the consumer on the main thread.
 * An error, of the source or of the consumer, is logged and ends the run.
 */
public class RxUtils {
    private static final String TAG = "RxUtils";

    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<T> consumer) {
        return runAsync(source, consumer, 0);
    }

    /** Each item reaches the consumer delayMs after the source emitted it. */
    public static <T> Disposable runAsync(ObservableOnSubscribe<T> source, Consumer<T> consumer, long delayMs) {
        // The source runs on IO. observeOn follows the delay, so items reach the consumer on the
        // main thread.
        Observable<T> observable = Observable.create(source).subscribeOn(Schedulers.io());
        if (delayMs > 0) {
            // delay runs on the computation scheduler. Errors are not delayed, only items are.
            observable = observable.delay(delayMs, TimeUnit.MILLISECONDS);
        }
        // Disposing the returned Disposable stops further delivery. A consumer that throws ends
        // the run through the error handler.
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(consumer, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.e(TAG, "runAsync failed", throwable);
            }
        });
    }
}
