/*
 * Opens the app the way the launcher would and saves what its first screen shows. The launcher
 * activity is resolved from the manifest through the package manager, started, and waited on until
 * sign-in completes. Then its window is drawn into a PNG, and its visible texts are written one
 * per line, depth first, into files under target.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The start command: runs the manifest's launcher against the stand-in server, signs in, and
 * writes target/screen.png and target/screen.txt (the visible texts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen extends AppTestBase {
    @Test
    public void start() throws Exception {
        // Limiting the intent to this app's package means only its own MAIN/LAUNCHER activity can
        // resolve.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(launcher);
        // Building the resolved class, not a named one, makes the run follow whatever the manifest
        // declares as the launcher.
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        // Sign-in finishes after launch, so the test waits first for the logged-out flag to clear
        // and then for the user's name to be filled in.
        waitFor(() -> !GlobalPrefs.isLoggedOut(null));
        waitFor(() -> Me.get().name != null);

        assertEquals("张三", Me.get().name);
        assertEquals("1", TeamSettings.getEnterVerified());
        assertEquals(0, TeamSettings.getTeamOpenType());
        assertFalse(activity.isFinishing());

        View root = activity.getWindow().getDecorView();
        // setup has laid out the decor view, so it has a non-zero size, which createBitmap
        // requires. The class's native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter("target/screen.txt", "UTF-8")) {
            writeTexts(root, texts);
        }
    }

    /**
     * Skips a view that is not VISIBLE, together with all of its children. Prints the text of
     * every TextView whose text is non-empty, including buttons and edit fields because they are
     * TextViews. Descends into children in child order.
     */
    private static void writeTexts(View view, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writeTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
