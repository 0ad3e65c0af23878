package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.data.TodoNoticeItem;
import com.galvonex.todonoticenew.info.TodoContentInfoActivity;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.request.TodoNoticeSelectInfoRequest;
import com.galvonex.todonoticenew.request.TodoStrongReminderQueryRequest;
import com.galvonex.todonoticenew.request.TodoStrongReminderSaveRequest;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.standin.server.StandInServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The to-do list (TodoNoticeActivity, opened by explicit intent) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeTest extends AppTestBase {
    /**
     * Holds the controller of the most recently opened activity. Every open call replaces it, so
     * pause and resume act on that last one.
     */
    private ActivityController<TodoNoticeActivity> controller;

    private JSONObject todo(String id, int type, String app, String tag, long time) throws Exception {
        JSONObject item = new JSONObject().put("todosourceid", id).put("appid", app).put("appname", "应用" + app)
                .put("tagId", tag).put("tagName", "标签" + tag).put("title", id).put("content", "内容" + id)
                .put("todotype", type).put("time", time).put("buttonInfo", new JSONObject().put("btnParamList", new JSONArray()
                        .put(new JSONObject().put("btnAction", "1").put("btnCode", "later").put("btnName", "稍后"))
                        .put(new JSONObject().put("btnAction", "2").put("btnCode", "read").put("btnName", "已读"))));
        // The list for u-1 is created on first use. CopyOnWriteArrayList lets a reader walk it
        // while items are added or cleared.
        server.store.todos.computeIfAbsent("u-1", k -> new CopyOnWriteArrayList<>()).add(item);
        return item;
    }

    private TodoNoticeActivity open(Intent intent) {
        controller = Robolectric.buildActivity(TodoNoticeActivity.class, intent).setup();
        return controller.get();
    }

    private TodoNoticeActivity open(int type) {
        return open(new Intent(RuntimeEnvironment.getApplication(), TodoNoticeActivity.class).putExtra("intent_key_todo_type", type));
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listView);
    }

    private static TodoNoticeAdapter adapter(Activity a) {
        return (TodoNoticeAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    /**
     * Titles come from the adapter's items, not from views, so rows scrolled off screen are
     * counted too.
     */
    private static List<String> titles(Activity a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter(a).getCount(); i++) {
            titles.add(((TodoNoticeItem) adapter(a).getItem(i)).title);
        }
        return titles;
    }

    private static void waitForRows(Activity a, String... titles) throws Exception {
        // list(a) can be null before the content view is set. Requiring the exact sequence and a
        // GONE progress view ensures a load has finished and its rows are in order.
        waitFor(() -> list(a) != null && titles(a).equals(Arrays.asList(titles))
                && a.findViewById(R.id.searching_progress).getVisibility() == View.GONE);
    }

    /** Taps the button with the text on the row. */
    private static void tapButton(Activity a, int row, String text) {
        // getView with a null convert view inflates and binds a fresh row, so its buttons can be
        // clicked without the row being on screen. Every child whose text matches is clicked; a
        // label that matches none clicks nothing.
        ViewGroup buttons = adapter(a).getView(row, null, list(a)).findViewById(R.id.todo_item_ly_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((TextView) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Presses the positive button of the most recent AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the anchor opens the popup, whose content is a ListView. The item at position is
     * then clicked, with position also passed as the id.
     */
    private static PopupWindow choose(View anchor, int position) {
        anchor.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, position, position);
        return popup;
    }

    @Test
    public void approvalsListPagesByCursorUntilTheEnd() throws Exception {
        signIn();
        // Thirteen approvals with times 100 down to 88 get titles aa to am, so the expected order
        // is also alphabetical. n1 is a notification and must not show in this list.
        for (int i = 0; i < 13; i++) {
            todo("a" + (char) ('a' + i), 1, "x", "", 100 - i);
        }
        todo("n1", 0, "x", "", 200);
        // As on a phone under a finger: out of touch mode the list keeps its footer selected and
        // scrolls to it when the first page comes in, which pages on by itself.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        TodoNoticeActivity a = open(1);
        // The first page holds ten rows.
        waitForRows(a, "aa", "ab", "ac", "ad", "ae", "af", "ag", "ah", "ai", "aj");
        assertEquals("审批", text(a, R.id.todo_act_tv_title));
        assertEquals(View.VISIBLE, a.findViewById(R.id.todonotice_batch).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.order_by_time).getVisibility());

        // Selecting the last row reaches the footer and loads the next page. After 13 rows the
        // footer shows its end text.
        list(a).setSelection(list(a).getCount() - 1);
        waitFor(() -> adapter(a).getCount() == 13 && text(a, R.id.todo_footer_tv).equals("没有更多了"));
        // Scrolling up and down again and then running the main looper must not fetch more once
        // the end is reached: the count stays 13 with am last.
        list(a).setSelection(0);
        list(a).setSelection(list(a).getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(13, adapter(a).getCount());
        assertEquals("am", titles(a).get(12));
    }

    @Test
    public void approvalsHeadFiltersByAppOrdersAndOpensProcessedAndSearch() throws Exception {
        signIn();
        todo("a1", 1, "x", "", 1);
        todo("a2", 1, "y", "", 2);
        // Setting deal on a3 keeps it out of the pending list, which shows only a2 and a1.
        todo("a3", 1, "x", "", 3).put("deal", 1);
        TodoNoticeActivity a = open(1);
        waitForRows(a, "a2", "a1");
        TodoNoticeViewModel model = ViewModelProviders.of(a).get(TodoNoticeViewModel.class);
        // Waits until the view model holds category data before the title popup is used.
        waitFor(() -> model.getCategoryLiveData().getValue() != null);

        // Position 1 is app x: only a1 remains, and that app's name becomes the title. Position 0
        // then returns to all apps.
        choose(a.findViewById(R.id.todo_act_tv_title), 1);
        assertEquals("应用x", text(a, R.id.todo_act_tv_title));
        waitForRows(a, "a1");
        choose(a.findViewById(R.id.todo_act_tv_title), 0);
        waitForRows(a, "a2", "a1");

        // Tapping the time order reverses it, putting the oldest first.
        a.findViewById(R.id.order_by_time).performClick();
        waitForRows(a, "a1", "a2");

        a.findViewById(R.id.todo_nav_head_tv_processed).performClick();
        Intent processed = shadowOf(a).getNextStartedActivity();
        // The processed link asks for type 2. Opening that intent lists a3 and hides the processed
        // link on that page.
        assertEquals(2, processed.getIntExtra("intent_key_todo_type", 0));
        TodoNoticeActivity done = open(processed);
        waitForRows(done, "a3");
        assertEquals(View.GONE, done.findViewById(R.id.todo_nav_head_tv_processed).getVisibility());

        a.findViewById(R.id.search_head).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(TodoSearchActivity.class.getName(), search.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(TodoSearchActivity.class, search).setup().get();
        assertEquals("搜索审批", ((EditText) s.findViewById(R.id.todo_search_et)).getHint().toString());
    }

    @Test
    public void notificationsFilterByTagAndAppAndAnEmptyAppFallsBackToAll() throws Exception {
        signIn();
        todo("n1", 0, "A", "t1", 1);
        JSONObject n2 = todo("n2", 0, "B", "t1", 2);
        todo("n3", 0, "A", "t2", 3);
        TodoNoticeActivity a = open(0);
        waitForRows(a, "n3", "n2", "n1");

        // Position 2 in the title popup picks tag t2, which keeps only n3. While a tag is picked,
        // the app row is hidden.
        choose(a.findViewById(R.id.todo_act_tv_title), 2);
        waitForRows(a, "n3");
        assertEquals("标签t2", text(a, R.id.todo_act_tv_title));
        assertEquals(View.GONE, a.findViewById(R.id.fra_todo_notice_ly_app).getVisibility());
        choose(a.findViewById(R.id.todo_act_tv_title), 0);
        waitForRows(a, "n3", "n2", "n1");

        RecyclerView apps = a.findViewById(R.id.fra_todo_notice_rv_app);
        waitFor(() -> apps.findViewHolderForAdapterPosition(2) != null);
        // Position 2 of the app row is app B, which keeps only n2.
        apps.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitForRows(a, "n2");

        // With n2 deleted, app B has no items. On reload after pause and resume, the screen falls
        // back to all apps and shows n3 and n1 rather than an empty list.
        n2.put("delete", 1);
        controller.pause().resume();
        waitForRows(a, "n3", "n1");
        // Undoing the delete and reloading brings back all three rows.
        n2.put("delete", 0);
        controller.pause().resume();
        waitForRows(a, "n3", "n2", "n1");
    }

    @Test
    public void openingAnItemMarksItReadAndShowsItsContentOrItsPage() throws Exception {
        signIn();
        JSONObject plain = todo("a1", 1, "x", "", 1);
        // a2 gets a url, so opening it leads to a web page instead of the content screen.
        todo("a2", 1, "x", "", 2).put("url", "http://example.invalid/todo");
        TodoNoticeActivity a = open(1);
        waitForRows(a, "a2", "a1");

        // Position 1 is a1, which has no url. It opens the content screen, and the server records
        // it as read.
        list(a).performItemClick(null, 1, 1);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(TodoContentInfoActivity.class.getName(), info.getComponent().getClassName());
        waitFor(() -> plain.optInt("read") == 1);
        Activity shown = Robolectric.buildActivity(TodoContentInfoActivity.class, info).setup().get();
        assertEquals("审批", text(shown, R.id.tv_title));
        assertEquals("内容a1", text(shown, R.id.todo_info_tv_content));

        // Position 0 is a2; its url and title go to the web screen as extras.
        list(a).performItemClick(null, 0, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals("com.galvonex.web.ui.WebActivity", page.getComponent().getClassName());
        assertEquals("http://example.invalid/todo", page.getStringExtra("url"));
        assertEquals("a2", page.getStringExtra("title"));
    }

    @Test
    public void deleteLaterAndReadRemoveTheRowAndUpdateTheStore() throws Exception {
        signIn();
        JSONObject a1 = todo("a1", 1, "x", "", 1);
        JSONObject a2 = todo("a2", 1, "x", "", 2);
        JSONObject a3 = todo("a3", 1, "x", "", 3);
        todo("a4", 1, "x", "", 4);
        TodoNoticeActivity a = open(1);
        waitForRows(a, "a4", "a3", "a2", "a1");

        // Row 1 is a3 among a4, a3, a2, a1. Deleting it sets delete on the stored item and toasts
        // success. Each later tap on row 1 then hits the next older item.
        tapButton(a, 1, "删除");
        waitForRows(a, "a4", "a2", "a1");
        assertEquals(1, a3.optInt("delete"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // Row 1 is now a2. Later sets later on it, and the snackbar action opens the list of type
        // 3.
        tapButton(a, 1, "稍后");
        waitForRows(a, "a4", "a1");
        assertEquals(1, a2.optInt("later"));
        a.findViewById(R.id.snackbar_tv_action).performClick();
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("intent_key_todo_type", 0));

        // The read button removes the row at once, before the server answers. The server then
        // records a1 as both deleted and read.
        tapButton(a, 1, "已读");
        assertEquals(Arrays.asList("a4"), titles(a));
        waitFor(() -> a1.optInt("delete") == 1 && a1.optInt("read") == 1);

        // With the store emptied, delete toasts the server's own message and later toasts the
        // screen's fixed failure text. In both cases the row stays.
        server.store.todos.get("u-1").clear();
        tapButton(a, 0, "删除");
        waitFor(() -> "no such to-do".equals(ShadowToast.getTextOfLatestToast()));
        tapButton(a, 0, "稍后");
        waitFor(() -> "转为稍后处理失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("a4"), titles(a));

        // A failure that carries no message keeps the row and toasts nothing.
        server.route("/openapi/client/v1/newtodo/mobile/action.json", call -> {
            throw new StandInServer.Fail(500, null);
        });
        List<String> results = new ArrayList<>();
        // observeForever hands a new observer the LiveData's current value at once, left from the
        // earlier actions, so a second entry means this delete has finished.
        ViewModelProviders.of(a).get(TodoNoticeViewModel.class).getActionResultLiveData().observeForever(results::add);
        tapButton(a, 0, "删除");
        waitFor(() -> results.size() == 2);
        assertEquals(Arrays.asList("a4"), titles(a));
    }

    @Test
    public void batchApprovalTakesUpToNineCheckedRows() throws Exception {
        signIn();
        for (int i = 0; i < 10; i++) {
            // Ten approvals a0 to a9 with times 10 down to 1, so a0 comes first.
            todo("a" + i, 1, "x", "", 10 - i);
        }
        TodoNoticeActivity a = open(1);
        waitForRows(a, "a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9");
        a.findViewById(R.id.todonotice_batch).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.todo_nav_head_checkbox).getVisibility());

        // Approving with nothing checked only toasts a prompt.
        a.findViewById(R.id.bottom_tv_bath_agree).performClick();
        assertEquals("请选择要审批的事项", ShadowToast.getTextOfLatestToast());
        // Checking all ten rows stops at nine: the tenth is refused with a toast, and the counter
        // shows 9.
        for (int i = 0; i < 10; i++) {
            list(a).performItemClick(null, i, i);
        }
        assertEquals("最多可选择9条", ShadowToast.getTextOfLatestToast());
        assertEquals("9", text(a, R.id.todo_checked_num_tv));

        // After confirmation, the nine are approved, leaving only a9. The count is toasted and
        // batch mode ends, hiding the head checkbox.
        a.findViewById(R.id.bottom_tv_bath_agree).performClick();
        confirm();
        waitForRows(a, "a9");
        assertEquals("已成功审批9条", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.todo_nav_head_checkbox).getVisibility());
        // The store keeps insertion order, so index 9 is a9, untouched, and index 0 is a0,
        // approved.
        assertEquals(0, server.store.todos.get("u-1").get(9).optInt("deal"));
        assertEquals(1, server.store.todos.get("u-1").get(0).optInt("deal"));
    }

    @Test
    public void oneKeyIgnoreEmptiesTheList() throws Exception {
        signIn();
        todo("n1", 0, "A", "t1", 1);
        todo("n2", 0, "B", "t1", 2);
        TodoNoticeActivity a = open(0);
        waitForRows(a, "n2", "n1");
        assertEquals("一键忽略", text(a, R.id.todonotice_onekey));

        // One-key ignore asks for confirmation, then marks every stored notification as dealt with
        // and shows the empty view.
        a.findViewById(R.id.todonotice_onekey).performClick();
        confirm();
        waitFor(() -> a.findViewById(R.id.common_nodata_view).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(a).getCount());
        assertEquals("暂无通知", text(a, R.id.common_nodata_view_tips));
        for (JSONObject item : server.store.todos.get("u-1")) {
            assertEquals(1, item.optInt("deal"));
        }
    }

    @Test
    public void notificationsWithAnEmptyAnswerShowTheEmptyList() throws Exception {
        signIn();
        // A null answer from the list route leaves the screen showing its empty view.
        server.route("/gateway/newtodo/listTodo", call -> null);
        TodoNoticeActivity a = open(0);
        waitFor(() -> a.findViewById(R.id.common_nodata_view).getVisibility() == View.VISIBLE);
        assertEquals("暂无通知", text(a, R.id.common_nodata_view_tips));
    }

    @Test
    public void aServerErrorIsToastedButNotSignedInNotificationsAreNot() throws Exception {
        // Without signIn, the approvals request fails and the server's message is toasted. The
        // wait for the progress view confirms that loading ended.
        TodoNoticeActivity a = open(1);
        waitFor(() -> "not signed in".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> a.findViewById(R.id.searching_progress).getVisibility() == View.GONE);
        // Clearing toasts lets the null check below see only what the notifications screen shows.
        ShadowToast.reset();

        TodoNoticeActivity n = open(0);
        // The null check covers the moment before the new screen's views exist.
        waitFor(() -> n.findViewById(R.id.searching_progress) != null
                && n.findViewById(R.id.searching_progress).getVisibility() == View.GONE);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void newestTodoIsSavedAndTheReminderSettingIsKept() throws Exception {
        signIn();
        todo("a1", 1, "x", "", 1);
        todo("a2", 1, "x", "", 2);
        // These requests run through executeSync and their results are read directly, with no
        // screen involved. The newest to-do is a2, the count covers both items, and the same count
        // is saved in app prefs as JSON.
        TodoNotice newest = NetworkClient.getInstance().executeSync(new TodoNoticeSelectInfoRequest(null)).getResult();
        assertEquals("a2", newest.title);
        assertEquals(2, newest.count);
        assertEquals(2, new JSONObject(AppPrefs.getInstance().getStringValue("biz_todo_route_todo_notice_parent")).getInt("count"));

        // The strong reminder reads off until on is saved, after which the query returns on.
        assertEquals("off", NetworkClient.getInstance().executeSync(new TodoStrongReminderQueryRequest("todo", null)).getResult().strongRemindSwitch);
        NetworkClient.getInstance().executeSync(new TodoStrongReminderSaveRequest("on", null));
        assertEquals("on", NetworkClient.getInstance().executeSync(new TodoStrongReminderQueryRequest("todo", null)).getResult().strongRemindSwitch);
    }
}
