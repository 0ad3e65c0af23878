/*
 * Checks two things about the shared helpers: values set on worker threads or produced by async
 * tasks reach their callbacks on the main looper, and emoji codes in text become image spans.
 * Every callback goes through onMain, which asserts that it is on the main looper before appending
 * to got. That one list therefore serves both as the delivery log and as the thread check for each
 * test.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import androidx.lifecycle.Observer;

import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.utils.RichTextHelper;
import com.galvonex.utils.RxUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.exception.AbsException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The threading and text rules the shared helpers rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest extends AppTestBase {
    /**
     * Holds the values that reached a callback on the main thread, in the order they were
     * delivered.
     */
    private final List<Object> got = new ArrayList<>();

    private void onMain(Object value) {
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        got.add(value);
    }

    @Test
    public void liveDataSetFromAWorkerReachesObserversOnMainInOrder() throws Exception {
        // Three values are set from a worker thread. After the join and an idle of the main
        // looper, the observer has received 1 and 2 in order, and the null in between has not
        // reached it.
        final ThreadMutableLiveData<Integer> data = new ThreadMutableLiveData<>();
        data.observeForever(new ThreadMutableLiveData.EntityObserver<Integer>() {
            @Override
            protected void onEntityChanged(Integer value) {
                onMain(value);
            }
        });
        Thread worker = new Thread(() -> {
            data.setValue(1);
            data.setValue(null);
            data.setValue(2);
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 2), got);
    }

    @Test
    public void taskOutcomeOnMainAndCancelledTaskDeliversNothing() throws Exception {
        NetworkManager.startTask("ok", callback(false));
        NetworkManager.startTask("bad", callback(true));
        // startTask returns an id for each task, and the third task is cancelled through that id.
        int canceled = NetworkManager.startTask("canceled", callback(false));
        NetworkManager.getInstance().getTaskManager().cancelTask(canceled, true);
        waitFor(() -> got.size() == 2);
        // Once two results have arrived, the short sleep and a further idle give any late delivery
        // from the cancelled task time to show before the count is checked.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.contains("ok") && got.contains("bad failed"));
        assertEquals(2, got.size());
    }

    private NetworkManager.NetworkCallback<String> callback(final boolean fails) {
        return new NetworkManager.NetworkCallback<String>() {
            @Override
            public void run(String params) throws AbsException {
                if (fails) {
                    // An AbsException thrown from run reaches fail on the main thread with its
                    // message, for example "bad failed".
                    throw new AbsException(params + " failed");
                }
            }

            @Override
            public void success(String params) {
                onMain(params);
            }

            @Override
            public void fail(String params, AbsException exception) {
                onMain(exception.getMessage());
            }
        };
    }

    @Test
    public void runAsyncDeliversOnMainAndSwallowsErrors() throws Exception {
        // The first source throws, and its error reaches no callback. The second emits "later"
        // after a delay of 50. The third consumer records "now" and then throws, and that error
        // does not stop the test; only those two values are waited for.
        RxUtils.<String>runAsync(emitter -> {
            throw new IllegalStateException("source failed");
        }, this::onMain);
        RxUtils.<String>runAsync(emitter -> emitter.onNext("later"), this::onMain, 50);
        RxUtils.<String>runAsync(emitter -> emitter.onNext("now"), value -> {
            onMain(value);
            throw new IllegalStateException("consumer failed");
        });
        waitFor(() -> got.size() == 2);
        assertTrue(got.containsAll(Arrays.asList("now", "later")));
    }

    @Test
    public void emojiCodesBecomeImagesAndTheTextKeepsItsLength() {
        // In this text, two codes get image spans and [nope] stays plain. The first span starts at
        // index 3, where [smile] begins, the string itself is unchanged, and a null text gives an
        // empty spannable.
        String text = "hi [smile] [nope] [ok]";
        SpannableString spannable = RichTextHelper.toSpannable(MelvenixApplication.getContext(), text);
        assertEquals(text, spannable.toString());
        ImageSpan[] spans = spannable.getSpans(0, spannable.length(), ImageSpan.class);
        assertEquals(2, spans.length);
        assertEquals(3, spannable.getSpanStart(spans[0]));
        assertEquals("", RichTextHelper.toSpannable(MelvenixApplication.getContext(), null).toString());
    }
}
