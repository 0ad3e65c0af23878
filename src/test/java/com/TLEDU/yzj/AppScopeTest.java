/*
 * Runs the app scope tab and the scope-editing screen under Robolectric against the test server's
 * stored permission for app1. The first test follows the tab through three openType values, each
 * stored before the tab reloads. The second opens the editing screen directly, as from search, and
 * checks that saving writes the new openType back to the store.
 */
package com.TLEDU.yzj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.newappcenter.data.AppPermissionEntity;
import com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity;
import com.galvonex.newappcenter.ui.detail.scope.AppScopeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app's scope tab and the screen that changes the scope. */
@RunWith(RobolectricTestRunner.class)
public class AppScopeTest extends AppTestBase {
    /**
     * Replaces app1's stored permission with the given openType, one person and one department.
     */
    private void scope(int openType) throws Exception {
        server.store.appPermissions.put("app1", new JSONObject().put("openType", openType)
                .put("persons", new JSONArray().put(new JSONObject().put("id", "u-2").put("name", "李四")))
                .put("depts", new JSONArray().put(new JSONObject().put("id", "d1").put("name", "市场部"))));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Hosts the scope fragment for app1 in a plain AppCompatActivity.
     */
    private Activity tab() {
        Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ((AppCompatActivity) host).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AppScopeFragment.Companion.newInstance(null, "app1", "考勤"), "scope").commitNow();
        return host;
    }

    @Test
    public void scopeTabShowsEveryoneCustomOrAdminsAndReloadsAfterAChange() throws Exception {
        signIn();
        scope(1);
        Activity host = tab();
        View page = host.findViewById(R.id.view_scope_normal);
        // Waits for the load. With openType 1 the normal view shows the label expected for
        // everyone and the company name.
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        assertEquals("全员可见", text(host.getWindow().getDecorView(), R.id.tv_scope_type));
        assertEquals("Stand-in Team", text(host.getWindow().getDecorView(), R.id.tv_scope_company));

        // The change link opens AppModifyScopeActivity with the app id, the app name and the
        // permission that was shown.
        host.findViewById(R.id.tv_scope_change).performClick();
        Intent change = shadowOf(host).getNextStartedActivity();
        assertEquals(AppModifyScopeActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("app1", change.getStringExtra("extra_appId"));
        assertEquals("考勤", change.getStringExtra("extra_appName"));
        assertEquals(1, ((AppPermissionEntity) change.getSerializableExtra("extra_app_permission_detail")).getOpenType());

        // The store changes before the result is returned, so the reload triggered by RESULT_OK
        // picks up openType 3.
        scope(3);
        shadowOf(host).receiveResult(change, Activity.RESULT_OK, null);
        LinearLayout custom = host.findViewById(R.id.view_scope_custom);
        waitFor(() -> custom.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.getVisibility());
        // A custom scope lists its allowed items: one person and one department give two children.
        assertEquals(2, ((LinearLayout) host.findViewById(R.id.ll_allowed_items)).getChildCount());

        host.findViewById(R.id.tv_scope_custom_change).performClick();
        Intent again = shadowOf(host).getNextStartedActivity();
        assertEquals(3, ((AppPermissionEntity) again.getSerializableExtra("extra_app_permission_detail")).getOpenType());
        // openType 0 switches back to the normal view, now with the admin-only label and the
        // unpublished company text.
        scope(0);
        shadowOf(host).receiveResult(again, Activity.RESULT_OK, null);
        waitFor(() -> page.getVisibility() == View.VISIBLE);
        assertEquals("仅管理员可见", text(page, R.id.tv_scope_type));
        assertEquals("未公开", text(page, R.id.tv_scope_company));
    }

    @Test
    public void scopeScreenOpenedFromSearchLoadsTheScopeAndSavesTheChoice() throws Exception {
        signIn();
        scope(1);
        Intent fromSearch = new Intent().setClassName(RuntimeEnvironment.getApplication(), AppModifyScopeActivity.class.getName())
                .putExtra("extra_appId", "app1").putExtra("extra_appName", "考勤").putExtra("extra_app_open_app", true);
        AppModifyScopeActivity screen = Robolectric.buildActivity(AppModifyScopeActivity.class, fromSearch).setup().get();
        RadioGroup choice = screen.findViewById(R.id.rg_scope);
        waitFor(() -> choice.getCheckedRadioButtonId() == R.id.rb_scope_all);
        choice.check(R.id.rb_scope_admin);
        // The right button saves. The screen then finishes with RESULT_OK, and the store holds
        // openType 0 for the admin choice.
        screen.findViewById(R.id.btn_right).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(0, server.store.appPermissions.get("app1").getInt("openType"));
        // The stored person list comes through the save unchanged.
        assertEquals("李四", server.store.appPermissions.get("app1").getJSONArray("persons").getJSONObject(0).getString("name"));
    }
}
