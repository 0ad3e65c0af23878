/*
 * Builds a list that holds a single ContactUserInfo, made from the locally stored person, the name
 * extra and a follow flag. The header binder shows that item and reports its header events back to
 * this activity. A follow tap flips the flag and redraws the item.
 */
package com.galvonex.contact.xtuserinfo;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.xtuserinfo.model.ContactUserInfo;
import com.galvonex.contact.xtuserinfo.userinfoprovider.UserInfoHeaderBinder;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.Collections;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * A person's user-info screen (opened by PersonDetailNavigator.openPersonDetail: extras name and
 * personId), showing the person of the local store in its header.
 */
public class XTUserInfoActivity extends SwipeBackActivity implements UserInfoHeaderBinder.HeaderActionListener {
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();
    private ContactUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xt_user_info);
        initActionBar(this);
        String personId = getIntent().getStringExtra("personId");
        // One's own page has no follow icon.
        userInfo = new ContactUserInfo(Cache.getPersonDetail(personId), getIntent().getStringExtra("name"),
                personId != null && personId.equals(Me.get().id) ? 0 : 1);
        // The binder is registered for ContactUserInfo before the items are set, so the adapter
        // can bind the single item.
        UserInfoHeaderBinder binder = new UserInfoHeaderBinder();
        binder.setContext(this);
        binder.setListener(this);
        adapter.register(ContactUserInfo.class, binder);
        adapter.setItems(Collections.singletonList(userInfo));
        RecyclerView list = findViewById(R.id.rv_user_info);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onHeaderInflated(View itemView) {
    }

    @Override
    public void onFollowClick(int flag) {
        // A flag of 1 becomes 2, and any other value becomes 1; for example, both 2 and 0 give 1.
        userInfo.setFollowFlag(flag == 1 ? 2 : 1);
        // Position 0 is the list's only item.
        adapter.notifyItemChanged(0);
    }
}
