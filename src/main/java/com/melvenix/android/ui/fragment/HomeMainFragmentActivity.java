/*
 * Hosts the home screen's tab bar. When stored prefs say the user is signed out, it signs in first
 * and builds the tabs only if that succeeds. Tabs come from addTab into two lists aligned by
 * index: the tab views and their fragments. A null fragment marks a tab that runs an action
 * instead. selectTab hides the current fragment and shows or adds the chosen one, then recolors
 * the tabs. The activity also forwards activity results and permission results to the workbench,
 * the drawer's "me" panel and PermissionChecker.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.TLEDU.yzj.R;
import com.galvonex.contact.contactTab.ui.ContactV10Activity;
import com.galvonex.search.home.SearchActivity;
import com.galvonex.im.push.MessageSender;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionChecker;
import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.galvonex.utils.RxUtils;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.homemain.MeView;
import com.melvenix.android.ui.homemain.WorkBenchHost;
import com.standin.signin.SignInStandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: signs in when signed out, then shows one tab for each part it hosts, in the
 * tab bar at its bottom. A tab either shows its fragment in the content area or starts a screen.
 */
public class HomeMainFragmentActivity extends MelveNixFragmentActivity implements WorkBenchHost {
    /**
     * Indexes match tabFragments, so entry i of each list belongs to the same tab.
     */
    private final List<TextView> tabViews = new ArrayList<>();
    /**
     * Holds null for a tab that runs an action instead of showing a fragment.
     */
    private final List<Fragment> tabFragments = new ArrayList<>();
    /**
     * Stays null until selectTab first shows a fragment, and never refers to a null tab.
     */
    private Fragment currentFragment;
    /**
     * Both this field and meView stay null until buildTabs runs, so later callbacks check them for
     * null.
     */
    private WorkBenchFragment workBench;
    private MeView meView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_main);
        if (GlobalPrefs.isLoggedOut(null)) {
            // The sign-in result reaches the second lambda; true builds the tabs and false shows a
            // toast.
            RxUtils.<Boolean>runAsync(emitter -> emitter.onNext(SignInStandIn.signIn()), signedIn -> {
                // The screen may have closed while sign-in ran, so nothing is built on a finishing
                // or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (signedIn) {
                    // The message connection opens only after a successful sign-in, before the
                    // tabs that show messages exist.
                    MessageSender.getInstance().connect();
                    buildTabs();
                } else {
                    // After a failed sign-in no tabs are built, and the screen stays without
                    // content.
                    Toast.makeText(HomeMainFragmentActivity.this, R.string.sign_in_failed, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            buildTabs();
        }
    }

    /** Each part that the home screen hosts adds its tab here. */
    private void buildTabs() {
        addTab(getString(R.string.chat_tab_messages), NewMsgFragment.newInstance(0), null);
        // The contacts tab has no fragment and starts ContactV10Activity, so it never becomes the
        // selected tab.
        addTab(getString(R.string.contact_tab_title), null, () -> startActivity(new Intent(this, ContactV10Activity.class)));
        findViewById(R.id.home_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        // Kept in a field so that onActivityResult can forward results to it.
        workBench = new WorkBenchFragment();
        addTab(getString(R.string.workbench_tab), workBench, null);
        // The first tab that shows a fragment is shown first.
        for (int i = 0; i < tabFragments.size() && currentFragment == null; i++) {
            // selectTab sets currentFragment only for a tab with a fragment. With tabs messages,
            // contacts and workbench, index 0 is chosen and the loop stops there.
            selectTab(i);
        }
        // The "me" panel in the drawer, which the workbench's avatar opens.
        View mePanel = getLayoutInflater().inflate(R.layout.nav_me_panel, (ViewGroup) findViewById(R.id.fl_home_drawer), true);
        meView = new MeView(this);
        // With attachToRoot true, inflate returns the drawer container itself, so MeView receives
        // that container with the panel inside it.
        meView.onViewCreated(mePanel);
    }

    /**
     * Adds one tab view to the bar and appends to both lists together, keeping them aligned.
     */
    private void addTab(String title, Fragment fragment, final Runnable action) {
        LinearLayout bar = findViewById(R.id.ll_home_tabs);
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(ContextCompat.getColor(this, R.color.fc5));
        // The index is captured before the add, so it is the position this tab takes in both
        // lists.
        final int index = tabViews.size();
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An action tab always runs its action. A tap on the selected tab goes to
                // onTabReselected when its fragment supports that, and otherwise selectTab makes
                // it current.
                if (action != null) {
                    action.run();
                } else if (tabFragments.get(index) == currentFragment && currentFragment instanceof TabReselectable) {
                    ((TabReselectable) currentFragment).onTabReselected();
                } else {
                    selectTab(index);
                }
            }
        });
        // A width of 0 with weight 1 gives every tab an equal share of the bar.
        bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        tabViews.add(tab);
        tabFragments.add(fragment);
    }

    private void selectTab(int index) {
        Fragment fragment = tabFragments.get(index);
        // Does nothing for an action tab or for the tab that is already shown.
        if (fragment == null || fragment == currentFragment) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            ft.hide(currentFragment);
        }
        // Fragments are hidden, not removed, so a tab keeps its state. Only its first selection
        // adds it.
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fl_home_content, fragment);
        }
        // commitNow applies the change at once, so isAdded is already true at the next selection
        // and the fragment is not added twice.
        ft.commitNow();
        currentFragment = fragment;
        for (int i = 0; i < tabViews.size(); i++) {
            // Only the selected tab gets the theme color; all the others go back to fc5.
            tabViews.get(i).setTextColor(ContextCompat.getColor(this, i == index ? R.color.theme_fc18 : R.color.fc5));
        }
    }

    /** The workbench's float view, a cloud-office bar above the tabs: shown while the workbench says so. */
    @Override
    public View getFloatView() {
        return findViewById(R.id.tv_home_float);
    }

    @Override
    public void onWorkBenchHidden() {
    }

    @Override
    public void onWorkBenchShown() {
    }

    /**
     * Shows the float bar when the cloud office is enabled and removes it from the layout when it
     * is not.
     */
    public void onCloudOfficeStateChanged(boolean enabled) {
        getFloatView().setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void onAvatarClick() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        // A web tab gets the back press first; only when it does not consume it does the activity
        // handle it.
        if (currentFragment instanceof AbsWebHomeFragment && ((AbsWebHomeFragment) currentFragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The workbench receives results only once it has been added, and the me panel only after
        // buildTabs created it.
        if (workBench != null && workBench.isAdded()) {
            workBench.onActivityResult(requestCode, resultCode, data);
        }
        if (meView != null) {
            meView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (meView != null) {
            meView.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on to PermissionChecker, which keeps its own state as a singleton.
        PermissionChecker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
