/*
 * Builds title-bar and search-header views in a live activity and checks layout choice, sizes in
 * pixels, click wiring and drawable state. All sizes follow from density 3, so 1 dp or 1 sp equals
 * 3 px. CommonTitleBar picks its holder from the type attribute. adjustHeight depends on
 * Build.VERSION.SDK_INT, which one test overrides and then restores. CenterBottomImageView's image
 * matrix is read after each layout pass.
 */
package com.galvonex.ui.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.TLEDU.yzj.AppTestBase;
import com.TLEDU.yzj.R;
import com.galvonex.euterpelib.loadingdlg.TranslateLoadingDlg;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.StatusBarHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Title bar, search header, cover image, stroked text and loading dialog, at density 3. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class TitleBarWidgetsTest extends AppTestBase {
    private MelveNixFragmentActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MelveNixFragmentActivity.class).setup().get();
    }

    private CommonTitleBar bar(String type) {
        // Builds the bar from an attribute set holding only the type, the same way layout
        // inflation passes it.
        return new CommonTitleBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.type, type).build());
    }

    @Test
    public void eachTypeGetsItsLayoutAndHolder() {
        CommonTitleBar home = bar("0");
        assertNotNull(home.getHomeMainTitleHolder());
        // Type "0" yields the home holder with a title icon and no normal holder, while type "2"
        // yields the feature holder without an icon.
        assertNull(home.getNormalTitleHolder());
        assertNotNull(home.getTitleIcon());
        assertNotNull(bar("2").getHomeMainTitleHolderFeatureFellow());
        assertNull(bar("2").getTitleIcon());
        // an unknown type and the code-built bar are the normal bar
        assertNotNull(bar("7").getNormalTitleHolder());
        CommonTitleBar normal = new CommonTitleBar(activity);
        assertNotNull(normal.getNormalTitleHolder());
        assertNotNull(normal.getToolbar());
        normal.setArrowVisibility(View.VISIBLE);

        home.setTitle("Home");
        Spanned title = (Spanned) home.getTitle();
        assertEquals("Home", title.toString());
        // setTitle wraps the whole title in a single StrokeSpan.
        assertEquals(1, title.getSpans(0, 4, StrokeSpan.class).length);
        List<String> clicks = new ArrayList<>();
        home.setTitleClickListener(v -> clicks.add("title"));
        home.setTitleIconClickListener(v -> clicks.add("icon"));
        home.getTitleView().performClick();
        home.getTitleIcon().performClick();
        // Each listener is attached to its own view, so the clicks arrive in the order they were
        // performed.
        assertEquals("[title, icon]", clicks.toString());
    }

    @Test
    public void adjustHeightAddsTheStatusBarFromApi23() {
        CommonTitleBar bar = bar("1");
        try {
            // Below API 23 the height is the bar's own 150 px (50 dp × 3) and the background
            // drawable is 112 px tall.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
            bar.adjustHeight(new ViewGroup.MarginLayoutParams(-1, -2));
            assertEquals(150, bar.getLayoutParams().height);
            assertEquals(112, bar.getNormalTitleHolder().getBackgroundView().getDrawable().getIntrinsicHeight());
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
            bar.adjustHeight(new ViewGroup.MarginLayoutParams(-1, -2));
        } finally {
            // Runs before the assertions below, so SDK_INT is reset to 35 even if an earlier step
            // throws.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // From API 23 the status bar height is added on top of the 150 px, and the background
        // grows to 160 px.
        assertEquals(StatusBarHelper.getStatusBarHeight(activity) + 150, bar.getLayoutParams().height);
        assertEquals(160, bar.getNormalTitleHolder().getBackgroundView().getDrawable().getIntrinsicHeight());
    }

    @Test
    public void searchHeaderModes() {
        CommonSearchLayout plain = new CommonSearchLayout(activity);
        TextView text = plain.findViewById(R.id.txtSearchedit);
        assertEquals(View.VISIBLE, text.getVisibility());
        // The default mode shows only the tappable text; the editor and the right-hand text stay
        // hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.yzj_search_editext).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.yzj_search_rightText).getVisibility());
        assertEquals(42f, text.getTextSize(), 0.01f); // 14sp

        CommonSearchLayout editor = new CommonSearchLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.searchMode, "1").addAttribute(R.attr.searchHint, "Find")
                .addAttribute(R.attr.searchText, "abc").addAttribute(R.attr.searchTextSize, "20sp").build());
        EditText edit = editor.findViewById(R.id.yzj_search_editext);
        View clear = editor.findViewById(R.id.yzj_search_clear);
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals("Find", edit.getHint().toString());
        assertEquals("abc", edit.getText().toString());
        // 20sp × 3 gives 60 px.
        assertEquals(60f, edit.getTextSize(), 0.01f);
        edit.setText("x");
        // The clear button tracks the text: it shows once the text is non-empty and hides again
        // after clearing.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        editor.findViewById(R.id.yzj_search_rightText).performClick();
        // The right-hand text finishes the hosting activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coverImageScalesToCoverAndPinsTheBottom() {
        CenterBottomImageView view = new CenterBottomImageView(activity);
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(200);
        view.setImageDrawable(drawable);
        view.layout(0, 0, 100, 50);
        float[] m = new float[9];
        view.getImageMatrix().getValues(m);
        // The scale is the larger of the width and height ratios, max(100/200, 50/200) = 0.5. The
        // image then fills the width exactly, and its 100 px height overflows the 50 px view and
        // is shifted up.
        assertEquals(0.5f, m[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, m[Matrix.MTRANS_X], 0.001f);
        assertEquals(-48f, m[Matrix.MTRANS_Y], 0.001f);
        view.layout(0, 0, 100, 100);
        view.getImageMatrix().getValues(m);
        assertEquals(1f, m[Matrix.MTRANS_Y], 0.001f);
        // a new drawable of another size asks for a layout in the same frame, which rescales it
        ShapeDrawable tall = new ShapeDrawable();
        tall.setIntrinsicWidth(50);
        tall.setIntrinsicHeight(100);
        view.setImageDrawable(tall);
        assertTrue(view.isLayoutRequested());
        view.layout(0, 0, 100, 100);
        view.getImageMatrix().getValues(m);
        // The 50×100 drawable in a 100×100 view scales by max(100/50, 100/100) = 2, giving
        // 100×200, so it is shifted up by the asserted amount.
        assertEquals(2f, m[Matrix.MSCALE_X], 0.001f);
        assertEquals(-98f, m[Matrix.MTRANS_Y], 0.001f);
    }

    @Test
    public void strokeSpanAndLoadingDialog() {
        SpannableString title = StrokeSpan.createTitle(activity, "Hi");
        StrokeSpan span = title.getSpans(0, 2, StrokeSpan.class)[0];
        // The span covers the whole text as inclusive-exclusive, so text typed at its start takes
        // the stroke.
        assertEquals(Spannable.SPAN_INCLUSIVE_EXCLUSIVE, title.getSpanFlags(span));
        assertEquals(2, title.getSpanEnd(span));
        // A null title yields an empty string rather than an exception.
        assertEquals("", StrokeSpan.createTitle(activity, null).toString());
        TextPaint paint = new TextPaint();
        span.updateDrawState(paint);
        assertEquals(Paint.Style.FILL_AND_STROKE, paint.getStyle());
        assertEquals(1f, paint.getStrokeWidth(), 0f);

        TranslateLoadingDlg dialog = new TranslateLoadingDlg(activity);
        dialog.show();
        // Showing the dialog starts the frame animation on its image background.
        assertTrue(((AnimationDrawable) dialog.findViewById(R.id.iv_translate_anim).getBackground()).isRunning());
    }
}
