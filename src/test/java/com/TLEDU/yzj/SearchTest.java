/*
 * Drives the search screen under Robolectric from the home screen's search bar to the result list.
 * Each test fills the server store, signs in, submits a query through search(), and then reads the
 * RecyclerView. rows() turns the laid-out children into short strings, so grouping, headers and
 * "more" footers can be checked as one list. count() reads the adapter's total instead. The
 * h2000dp qualifier gives a tall screen, so many rows are laid out as children for rows() to see.
 * requestRules checks the request classes' bodies, headers and reply parsing directly, without any
 * screen.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.emp.core.session.SessionManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.search.home.SearchActivity;
import com.galvonex.search.other.model.remote.SearchAppRequest;
import com.galvonex.search.other.model.remote.SearchApprovalRequest;
import com.galvonex.search.other.model.remote.SearchKnowledgeDocRequest;
import com.galvonex.search.other.model.remote.SearchPublicAccountRequest;
import com.galvonex.search.other.model.remote.SearchRobotRequest;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The search screen, opened from the home screen's search bar, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchTest extends AppTestBase {

    /**
     * Returns the same object it stored, so a caller can chain further put calls onto it, as
     * appButtonsBuyOpenAndAdd does to give each app its flags.
     */
    private JSONObject app(String id, String name) throws Exception {
        JSONObject app = new JSONObject().put("appId", id).put("appName", name).put("eid", "10109");
        server.store.apps.add(app);
        return app;
    }

    /**
     * The order matters. The home screen is built only after signIn. Its search-bar click must
     * start SearchActivity, which is asserted. That started intent is then used to build the
     * screen, so it gets whatever extras home put on it. Setting the text alone does not search;
     * the IME_ACTION_SEARCH editor action submits it.
     */
    private SearchActivity search(String key) {
        signIn();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        home.findViewById(R.id.home_search).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        EditText edit = a.findViewById(R.id.yzj_search_editext);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return a;
    }

    /** The rows on screen: headers as "#type", titles, and "+" for a shown "more" footer. */
    private static List<String> rows(SearchActivity a) {
        RecyclerView list = a.findViewById(R.id.rv_search);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // App rows and the other result rows use different layouts, so the presence of tv_type
            // picks which ids to read for the header, the title and the footer. For example, a
            // visible app header adds "#" plus its type text, then the app name, then "+" if its
            // footer shows.
            boolean app = row.findViewById(R.id.tv_type) != null;
            View header = row.findViewById(app ? R.id.ll_head : R.id.tv_search_type);
            if (header.getVisibility() == View.VISIBLE) {
                rows.add("#" + ((TextView) row.findViewById(app ? R.id.tv_type : R.id.tv_search_type)).getText());
            }
            rows.add(((TextView) row.findViewById(app ? R.id.app_center_list_item_tv_name : R.id.tv_search_title)).getText().toString());
            if (row.findViewById(app ? R.id.ll_item_footer_more : R.id.tv_search_more).getVisibility() == View.VISIBLE) {
                rows.add("+");
            }
        }
        return rows;
    }

    /**
     * Uses the adapter's item count, not getChildCount, so items that are not laid out are still
     * counted.
     */
    private static int count(SearchActivity a) {
        return ((RecyclerView) a.findViewById(R.id.rv_search)).getAdapter().getItemCount();
    }

    @Test
    public void resultsAreGroupedByTypeAndMoreListsOneTypePageByPage() throws Exception {
        // These two team config flags are set to 1 so the approval and robot groups are searched;
        // without them those headers would be missing from the expected list.
        server.store.team.getJSONObject("config").put("queryApprovalByTitle", 1).put("isOpenRobot", 1);
        for (int i = 1; i <= 25; i++) {
            app("a-" + i, "Alpha " + i);
        }
        // "Beta" does not contain the query, so it must not appear among the app rows.
        app("b-1", "Beta");
        server.store.docs.add(new JSONObject().put("docId", "d-1").put("fileName", "alpha.doc").put("updateDate", 2));
        // Both file names match "alpha" despite the different case; the expected list shows d-2
        // before d-1.
        server.store.docs.add(new JSONObject().put("docId", "d-2").put("fileName", "ALPHA.pdf").put("updateDate", 1));
        server.store.approvals.put("u-1", Collections.singletonList(new JSONObject().put("flowInstId", "f-1").put("title", "alpha 报销")));
        server.store.robots.add(new JSONObject().put("robotId", "r-1").put("robotName", "Alpha bot"));
        server.store.publicAccounts.add(new JSONObject().put("groupId", "p-1").put("groupName", "Alpha news"));
        SearchActivity a = search("alpha");
        // 14 = app header + 3 apps + "+" (5), then a header and 2 rows for documents (3), and a
        // header and 1 row each for approvals, robots and public accounts (6).
        waitFor(() -> rows(a).size() == 14);
        // Only the app group is cut to 3 rows with a "+" footer. Every other group shows all its
        // matches and no footer.
        assertEquals(Arrays.asList("#应用", "Alpha 1", "Alpha 2", "Alpha 3", "+", "#文档", "ALPHA.pdf", "alpha.doc",
                "#审批", "alpha 报销", "#机器人", "Alpha bot", "#公众号", "Alpha news"), rows(a));

        // Idling the main looper runs the work that the footer click posts before the list is
        // polled.
        a.findViewById(R.id.ll_item_footer_more).performClick();
        shadowOf(a.getMainLooper()).idle();
        // The first page (20) is on screen; its end asks for the second.
        waitFor(() -> count(a) == 25);
        // The last row is the 25th app, so the second page was appended after the first, in store
        // order.
        assertEquals("Alpha 25", rows(a).get(rows(a).size() - 1));
    }

    @Test
    public void appButtonsBuyOpenAndAdd() throws Exception {
        app("app-buy", "app buy").put("FIsFree", 1).put("orderUrl", "http://order/1").put("orderState", 3);
        app("app-open", "app open").put("openStatus", 0);
        app("app-blocked", "app blocked").put("openStatus", 1);
        app("app-access", "app access").put("openStatus", 1).put("accessControl", true).put("accessControlIndexUrl", "http://access/1");
        app("app-add", "app add").put("openStatus", 1);
        SearchActivity a = search("app");
        // The blocked list is written after the query is submitted and before the rows are read.
        // The expected result is still an "add" button that starts nothing.
        TeamSettings.setStringValue("blockedApps", new JSONArray().put("app-blocked").toString());
        // Three items means only the app group matched "app", shown capped at 3 before "more" is
        // tapped.
        waitFor(() -> count(a) == 3);
        a.findViewById(R.id.ll_item_footer_more).performClick();
        shadowOf(a.getMainLooper()).idle();
        RecyclerView list = a.findViewById(R.id.rv_search);
        List<Intent> started = new ArrayList<>();
        List<String> buttons = new ArrayList<>();
        // Each click's started intent is recorded in row order; getNextStartedActivity gives null
        // when a click starts nothing.
        for (int i = 0; i < 5; i++) {
            TextView button = list.getChildAt(i).findViewById(R.id.app_center_list_item_tv_add);
            buttons.add(button.getText().toString());
            button.performClick();
            started.add(shadowOf(a).getNextStartedActivity());
        }
        assertEquals(Arrays.asList("购买", "打开", "添加", "添加", "添加"), buttons);
        assertEquals("http://order/1", started.get(0).getStringExtra("url"));
        assertEquals("购买应用", started.get(0).getStringExtra("title"));
        assertEquals("app-open", started.get(1).getStringExtra("appId"));
        // The blocked app's button starts nothing even though it reads the same as the two after
        // it.
        assertNull(started.get(2));
        assertEquals("http://access/1", started.get(3).getStringExtra("url"));
        // A plain unopened app opens the scope screen with its id, its name and the open-app flag
        // set.
        Intent scope = started.get(4);
        assertEquals("com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity", scope.getComponent().getClassName());
        assertEquals("app-add", scope.getStringExtra("extra_appId"));
        assertEquals("app add", scope.getStringExtra("extra_appName"));
        assertEquals(true, scope.getBooleanExtra("extra_app_open_app", false));
    }

    @Test
    public void requestRules() throws Exception {
        // The signed-in session supplies the open token checked on the next lines.
        signIn();
        assertEquals("mobile", new JSONObject(new SearchApprovalRequest(null).getPureJSON()).getString("clientType"));
        assertEquals(SessionManager.getInstance().getOpenToken(), new SearchKnowledgeDocRequest(null).getHeaders().get("openToken"));
        // A bad reply: null for approvals, robots and public accounts; a failure for apps and documents.
        String bad = "{\"success\":true,\"data\":\"oops\"}";
        // The data field here is a string, not the structure the parsers expect.
        assertNull(new SearchApprovalRequest(null).parseResponse(bad));
        assertNull(new SearchRobotRequest(null).parseResponse(bad));
        assertNull(new SearchPublicAccountRequest(null).parseResponse(bad));
        assertThrows(ParseException.class, () -> new SearchAppRequest(null).parseResponse(bad));
        assertThrows(ParseException.class, () -> new SearchKnowledgeDocRequest(null).parseResponse(bad));
    }
}
