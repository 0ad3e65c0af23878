/*
 * Tests NewMsgActivity, the folded conversation list, for each ShowType extra. The test seeds the
 * server with seven groups whose showType, publicId and folderId decide which list each group
 * belongs in. open starts the screen and waits until its RecyclerView adapter holds the expected
 * number of rows. names then lays the list out so its rows exist as child views and reads their
 * group names. The test checks the title, the names and the right-hand button for the
 * public-account case and for ShowTypes 2, 3, 8 and 9.
 */
package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.AppTestBase;
import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The folded conversation list: title, subscribe button and the conversations of its ShowType. */
@RunWith(RobolectricTestRunner.class)
public class NewMsgActivityTest extends AppTestBase {
    /**
     * Blocks in waitFor until the adapter count equals rows, because the list fills asynchronously
     * after setup.
     */
    private NewMsgActivity open(Intent intent, int rows) throws Exception {
        NewMsgActivity screen = Robolectric.buildActivity(NewMsgActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_new_msg);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return screen;
    }

    private static String text(NewMsgActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static List<String> names(NewMsgActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_new_msg);
        // The RecyclerView only has child views after a measure and layout pass, so the list is
        // laid out explicitly at 480x800 before its rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_group_name)).getText().toString());
        }
        // Sorted so the assertions do not depend on the adapter's row order.
        Collections.sort(names);
        return names;
    }

    @Test
    public void titleButtonAndListPerShowType() throws Exception {
        signIn();
        // The showTypes are 1, 1, 2, 3, 3, 8 and 9. The two showType 3 groups differ only by
        // folderId, and the two public accounts by publicId.
        server.store.addGroup("g-pub1", "公共号A", "u-1").put("showType", 1).put("publicId", "pub-1");
        server.store.addGroup("g-pub2", "公共号B", "u-1").put("showType", 1).put("publicId", "pub-2");
        server.store.addGroup("g-multi", "三人行", "u-1", "u-2").put("showType", 2);
        server.store.addGroup("g-in", "文件夹内", "u-1").put("showType", 3).put("folderId", "g-folder");
        server.store.addGroup("g-other", "别的文件夹", "u-1").put("showType", 3).put("folderId", "g-else");
        server.store.addGroup("g-quiet", "安静群", "u-1").put("showType", 8);
        server.store.addGroup("g-ext", "外部群", "u-1").put("showType", 9);

        // No ShowType: the public accounts, with the subscribe button.
        Intent intent = new Intent(MelvenixApplication.getContext(), NewMsgActivity.class);
        // With no ShowType extra, both showType 1 groups are expected: two rows.
        NewMsgActivity screen = open(intent, 2);
        assertEquals("公共号", text(screen, R.id.tv_title));
        assertEquals(Arrays.asList("公共号A", "公共号B"), names(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_right).getVisibility());
        assertEquals("订阅", text(screen, R.id.btn_right));
        screen.findViewById(R.id.btn_right).performClick();
        assertEquals(PublicSubscriptionActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // ShowType 1 together with PublicId "pub-2" narrows the list to the single account that
        // has that publicId.
        assertEquals(Arrays.asList("公共号B"), names(open(new Intent(intent).putExtra("ShowType", 1).putExtra("PublicId", "pub-2"), 1)));

        // The group carries only its groupId. Passed as CurrentGroup for ShowType 3, it selects
        // g-in (folderId g-folder) and leaves out g-other (folderId g-else).
        Group folder = new Group();
        folder.groupId = "g-folder";
        // Each row holds a ShowType, the expected title and the one group name expected in the
        // list.
        Object[][] cases = {
                {2, "多人会话", "三人行"},
                {3, "我的文件夹", "文件夹内"},
                {8, "免打扰群组", "安静群"},
                {9, "外部群组", "外部群"},
        };
        for (Object[] c : cases) {
            screen = open(new Intent(intent).putExtra("ShowType", (int) c[0]).putExtra("GroupName", "我的文件夹")
                    .putExtra("CurrentGroup", (int) c[0] == 3 ? folder : null).putExtra("networkId", "net-10109"), 1);
            assertEquals(c[1], text(screen, R.id.tv_title));
            assertEquals(Arrays.asList(c[2]), names(screen));
            // For these types the button is expected INVISIBLE, not GONE, so it still takes up its
            // space in the title bar.
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_right).getVisibility());
        }
    }
}
