/*
 * Shows a conversation list chosen by the ShowType intent extra. onCreate sets the layout and
 * action bar, then reads the intent into fields and sets the title for that type. It then passes
 * the same fields to a NewMsgFragment placed in the group_timeline container, and makes the status
 * bar transparent in light mode. initTitleBar supplies a default title and a hidden right button,
 * which updateTitle may replace.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.TLEDU.yzj.R;
import com.melvenix.android.ui.StatusBarHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.PersonDetailNavigator;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;

/**
 * 按 ShowType 展示会话列表（公共号、多会话、群组、折叠群组等）的页面
 */
public class NewMsgActivity extends SwipeBackActivity {

    private int showType;
    private String publicId;
    private String groupName;
    private Group group;
    private String networkId = "";

    /**
     * Types 4, 6, 7 and any other value match no case, so they keep the title already set. Only
     * type 1 shows the right button, which opens the subscription page and records an event.
     */
    private void updateTitle(int showType) {
        switch (showType) {
            case 1:
                titleBar.setTopTitle(R.string.title_public_account_kingdee);
                titleBar.setRightBtnStatus(View.VISIBLE);
                titleBar.setRightBtnText(getString(R.string.subscribe));
                titleBar.setTopRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PersonDetailNavigator.openActivity(NewMsgActivity.this,
                                PublicSubscriptionActivity.class);
                        EventTracker.onEvent("session_pubacc_open");

                    }
                });

                break;
            case 2:

                titleBar.setTopTitle(R.string.title_mutil_sessions);
                break;
            case 3:
            case 5:
                // 先用传入的群名设置标题
                titleBar.setTopTitle(groupName);
                break;
            case 8:
                titleBar.setTopTitle(R.string.title_do_not_disturb_folded_group);
                break;
            case 9:
                titleBar.setTopTitle(R.string.title_external_groups_folded_group);
                break;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTopTitle(R.string.title_public_account);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    public void parseIntent(Intent intent) {
        if (intent == null) {
            finish();
            return;
        }
        // A missing ShowType falls back to 1, the public-account list. The title is updated last
        // so that cases 3 and 5 can use the group name read just above.
        showType = intent.getIntExtra("ShowType", 1);
        publicId = intent.getStringExtra("PublicId");
        groupName = intent.getStringExtra("GroupName");
        group = (Group) intent.getSerializableExtra("CurrentGroup");
        networkId = intent.getStringExtra("networkId");
        updateTitle(showType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);
        initActionBar(this);

        // The intent must be parsed before the fragment is built, because newInstance and the
        // setters read the fields filled here.
        parseIntent(getIntent());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NewMsgFragment groupFragment = NewMsgFragment.newInstance(showType);
        groupFragment.setPublicId(publicId);
        groupFragment.setGroup(group);
        groupFragment.setAllowSend(false);
        groupFragment.setNetworkId(networkId);
        transaction.replace(R.id.group_timeline, groupFragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // replacement may then be lost on restore.
        transaction.commitAllowingStateLoss();

        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setStatusBarType(StatusBarHelper.TYPE_COLOR);
        statusBarHelper.setStatusBarColor(Color.TRANSPARENT);
        statusBarHelper.setLightMode(true);
        statusBarHelper.apply(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
