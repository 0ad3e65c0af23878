/*
 * Checks three shared helpers under Robolectric: the event bus's reach to inherited and private
 * subscriber methods, the name-card screen together with the input dialog, and the fast-click
 * guard together with link spans added to text. Each test calls a helper's static entry points and
 * then asserts on what the callbacks collected, using lists and one-element arrays to gather what
 * the lambdas receive.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bus.annotation.Subscribe;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.MyNameCardActivity;
import com.galvonex.utils.dialog.DialogHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.ClickGuard;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.TextLinkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest extends AppTestBase {
    /**
     * Collects every event its onText receives. onText accepts any CharSequence, so a posted
     * String reaches it and a posted Integer does not.
     */
    static class Base {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void onText(CharSequence event) {
            got.add(event);
        }
    }

    static class Derived extends Base {
    }

    /**
     * A private nested class with a private subscriber that takes Object. It receives every post,
     * in addition to the inherited onText.
     */
    private static class Hidden extends Base {
        @Subscribe
        private void onAny(Object event) {
            got.add("any");
        }
    }

    @Test
    public void busReachesSuperclassAndPrivateClassSubscribers() {
        Derived derived = new Derived();
        Hidden hidden = new Hidden();
        BusHelper.register(derived);
        BusHelper.register(hidden);
        BusHelper.post("hi");
        // The Integer matches only onAny, so derived gets nothing from it and hidden gets a second
        // "any".
        BusHelper.post(5);
        BusHelper.unregister(derived);
        BusHelper.unregister(hidden);
        // Both objects are unregistered by now, so "late" must reach neither list.
        BusHelper.post("late");
        assertEquals(Arrays.asList("hi"), derived.got);
        // hidden.got holds "hi", "any", "any": "hi" hits both onText and onAny, and 5 hits only
        // onAny. The set ignores which method ran first, and the size check catches a missing or
        // doubled call.
        assertEquals(new HashSet<Object>(Arrays.asList("hi", "any")), new HashSet<>(hidden.got));
        assertEquals(3, hidden.got.size());
    }

    @Test
    public void myCardShowsMeAndTheInputDialogHandsItsTextAsTheTag() {
        signIn();
        Intent intent = new Intent(MelvenixApplication.getContext(), MyNameCardActivity.class)
                .putExtra("intent_is_from_person_qrcode", true);
        // Opened with intent_is_from_person_qrcode set, the card shows the signed-in user's name
        // and its QR code view.
        MyNameCardActivity card = Robolectric.buildActivity(MyNameCardActivity.class, intent).setup().get();
        assertEquals(Me.get().name, ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_qrcode).getVisibility());

        String[] entered = new String[1];
        DialogHelper.showInputDialog(card, "Name", "", "old", "Cancel", null, "OK",
                v -> entered[0] = (String) v.getTag(), false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("new");
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals("new", entered[0]);
        // Pressing the right button both hands over the text and dismisses the dialog.
        assertFalse(dialog.isShowing());

        card.findViewById(R.id.btn_left).performClick();
        assertTrue(card.isFinishing());
        // isActivityDestroyed counts an activity that is finishing as destroyed, and the
        // application context, which is not an activity, as not destroyed.
        assertTrue(TextLinkHelper.isActivityDestroyed(card));
        assertFalse(TextLinkHelper.isActivityDestroyed(MelvenixApplication.getContext()));
    }

    @Test
    public void fastClicksAndLinksInText() {
        // After init(null), the first call is not fast and an immediate second call is. Once 500
        // ms pass on the Robolectric clock, the window has gone by.
        ClickGuard.init(null);
        assertFalse(ClickGuard.isFastClick());
        assertTrue(ClickGuard.isFastClick());
        SystemClock.sleep(500);
        assertFalse(ClickGuard.isFastClick());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView view = new TextView(activity);
        SpannableString text = new SpannableString("mail ann@x.com, see www.x.com, call 13812345678, @Bob");
        List<String> clicks = new ArrayList<>();
        // The listeners are passed as mention, then telephone, mail and URL, to match the trailing
        // parameters. setLinkText puts its spans on the given SpannableString, which is why the
        // spans are read back from text.
        TextLinkHelper.setLinkText(activity, view, text, p -> clicks.add("at " + p), TextLinkHelper.defaultLinkTypes,
                null, R.color.fc32, true, p -> clicks.add("tel " + p), p -> clicks.add("mail " + p),
                p -> clicks.add("url " + p));
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            span.onClick(view);
        }
        assertEquals(new HashSet<>(Arrays.asList("mail ann@x.com", "url www.x.com", "tel 13812345678", "at @Bob")),
                new HashSet<>(clicks));
        // Exactly four clicks means the mail address, web address, phone number and mention each
        // got one span, and nothing was matched twice.
        assertEquals(4, clicks.size());
    }
}
