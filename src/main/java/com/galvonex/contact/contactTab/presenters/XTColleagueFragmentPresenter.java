/*
 * Drives the colleague tab: it loads the user's organizations into a collapsible list, reads the
 * main or recent contacts from local caches, checks cooperative-space membership and opens the org
 * chart. attachView must be called before the other methods, since they report through the view.
 * Org data flows from an in-memory cache, seeded from key-value storage, or from a network request
 * into currentOrgs and cachedOrgs. The expanded flag decides whether each load shows or hides the
 * list.
 */
package com.galvonex.contact.contactTab.presenters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.TLEDU.yzj.R;
import com.melvenix.android.data.prefs.AppEnvConfig;
import com.melvenix.android.data.prefs.kv.KvStore;
import com.melvenix.android.network.NetworkManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.PersonSortUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TextLinkHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.org.OrgInfo;
import com.dornemex.eas.eclite.ui.contact.request.GetPersonOrgsRequest;
import com.galvonex.contact.cooperativespace.request.LinkSpaceIsSpaceUserRequest;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.domain.RecommendPartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class XTColleagueFragmentPresenter implements ColleaguePresenter {
    private ColleagueView view;
    private Context context;
    /**
     * Org data younger than this, 20000 ms (20 s), is shown from cachedOrgs without a new request.
     */
    private final long cacheExpireMillis = 20000;
    /**
     * Static, so all presenter instances share it; a new presenter whose cache was restored from
     * storage skips the request if any instance loaded within the last 20 s. Zero means nothing
     * was loaded yet.
     */
    public static long lastOrgLoadTime = 0l;
    /**
     * True means the next loadMyOrgList shows the list and false means it hides it; each finished
     * load path flips it, so after a successful show the next call collapses.
     */
    private boolean expanded= true;
    // 当前加载的myorgs内容
    private List<OrgInfo> currentOrgs = null;
    // 缓存的myorgs内容
    private List<OrgInfo> cachedOrgs = null;
    //是否在加载通讯录成员列表
    private AtomicBoolean loadingMembers = new AtomicBoolean(false);

    List<RecommendPartnerInfo> recommendPartners;

    public XTColleagueFragmentPresenter(Context context) {
        this.context = context;
        recommendPartners = new ArrayList<>();
        // Runs before attachView, which works because restoring only fills cachedOrgs and never
        // touches the view.
        restoreOrgListCache();
    }

    @Override
    public void attachView(ColleagueView view) {
        this.view = view;
    }

    @Override
    public void refreshOrgList() {
        // view is used here without a null check, so attachView must come first.
        view.updateOrgArrow(expanded,180f);
        loadMyOrgList();
    }

    @Override
    public void ensureOrgListLoaded() {
        // !expanded with no current orgs occurs after an expand whose request failed. onFail
        // flips the flag but currentOrgs stays null, so this retries the expand.
        if (!expanded && currentOrgs == null)
            expandOrgList(true);
    }

    /**
     * 判断用户是否为合作空间用户
     */
    @Override
    public void checkIsSpaceUser() {
        // Asynchronous; a failed request is reported to the view as not a space user.
        LinkSpaceIsSpaceUserRequest request = new LinkSpaceIsSpaceUserRequest(new Response.ResponseCallback<Boolean>() {

            @Override
            protected void onFail(NetworkException error) {
                view.onSpaceUserChecked(false);

            }

            @Override
            protected void onSuccess(Boolean isSpaceUser) {
                handleSpaceUserResult(isSpaceUser);
            }

            protected void handleSpaceUserResult(Boolean isSpaceUser) {
                view.onSpaceUserChecked(isSpaceUser);
            }

        });

        NetworkClient.getInstance().enqueue(request);

    }

    /**
     * 加载组织列表
     */
    private void loadMyOrgList() {
        // Cleared first so ensureOrgListLoaded can tell a load that produced no data from one that
        // did.
        currentOrgs = null;
        //已合并 那么就不展开
        if (!expanded) {
            // Hiding passes null and sets the flag back to true so the next call shows the list
            // again; no request is made.
            view.showOrgList( null, false);
            expanded = !expanded;
            return;
        }else {
            // A cached list is drawn at once, even if stale, and the request below may still
            // refresh it.
            if (cachedOrgs != null) {
                currentOrgs = cachedOrgs;
                view.showOrgLoadingState(false, false, "");
                view.showOrgList( currentOrgs, true);
            }
        }

        // Example: loaded at t=0, a call at t=15 s stops here with the cached list shown; at t=25
        // s the cache is expired and the request below runs.
        if (!isOrgCacheExpired()) {
            expanded = !expanded;
            return;
        }

        // The loading indicator appears only when nothing cached could be shown meanwhile.
        if (cachedOrgs == null)
            view.showOrgLoadingState(true, true, ResourceUtils.getString(R.string.contact_myorgs_list_loading_title));

        GetPersonOrgsRequest req = new GetPersonOrgsRequest(new Response.ResponseCallback<List<OrgInfo>>() {
            @Override
            protected void onSuccess(List<OrgInfo> result) {
                onOrgsLoaded(result);
            }

            protected void onOrgsLoaded(List<OrgInfo> orgs) {
                currentOrgs = orgs;
                // When a cached list was already drawn, the fresh result only replaces the stored
                // lists and is not redrawn here.
                if( cachedOrgs == null ){
                    view.showOrgLoadingState(false, false, "");
                    view.showOrgList( currentOrgs, true);
                }
                expanded = !expanded;
                // Stamping the time and replacing cachedOrgs starts a new 20 s window for
                // isOrgCacheExpired.
                lastOrgLoadTime = System.currentTimeMillis();
                cachedOrgs = orgs;
            }

            @Override
            protected void onFail(NetworkException error) {
                // Shows the error text in the loading area; cachedOrgs and lastOrgLoadTime stay
                // unchanged, so the next load tries the network again.
                view.showOrgLoadingState(true, false,context.getString(R.string.contact_myorglist_loading_error_text));
                expanded = !expanded;

            }

        });

        NetworkClient.getInstance().enqueue(req);
    }

    private boolean isOrgCacheExpired() {
        // Expired when nothing was ever loaded, nothing is cached, or more than cacheExpireMillis
        // have passed.
        return lastOrgLoadTime <= 0
                || cachedOrgs == null
                || System.currentTimeMillis() - lastOrgLoadTime > cacheExpireMillis;
    }

    private List<PersonDetail> loadRecentContacts() {
        List<PersonDetail> list;
        // Once migrated, recent contacts come from RecentContactCacheItem, a null read becomes an
        // empty list, and the XT-10000 group, if cached, is put first as a pseudo-person.
        if (AppEnvConfig.isRecentContactsMigrated()) {
            list = RecentContactCacheItem.getAllRecentContactPersons(true);
            if (list == null) {
                list = new ArrayList<>();
            }
            Group group = Cache.getGroupById("XT-10000");
            if (group != null) {
                list.add(0, createGroupPerson(group));
            }
        } else {
            // First run only: copies the legacy recent list into RecentContactCacheItem, reads it
            // back and sets the migrated flag so later calls take the branch above. This path adds
            // no group entry.
            List<PersonDetail> recentCache = ListUtils.toPersonList(Cache.loadRecentPersons(true));
            RecentContactCacheItem.insertOrUpdateByPersons(recentCache);
            list = RecentContactCacheItem.getAllRecentContactPersons(true);
            AppEnvConfig.setRecentContactsMigrated(true);

        }
        return list;
    }


    @Override
    public void expandOrgList(boolean expand) {
        // Sets the flag before loading, so true shows and possibly fetches the list while false
        // hides it.
        expanded = expand;
        loadMyOrgList();
    }

    /**
     * 加载需要展示的mainList和recentList
     *
     * @param contactTab
     */
    @Override
    public void loadContactList(final String contactTab) {
        // The flag is set here, before the task is queued, and cleared in success or fail.
        if (!loadingMembers.compareAndSet(false, true)) {
            return;
        }
        // run fills contactsResult and success hands it to the view. Tab "A" uses the cached main
        // list, tab "B" the sorted recent contacts, and any other tab value leaves an empty list.
        NetworkManager.startTask(null, new NetworkManager.NetworkCallback<Object>() {
            List<PersonDetail> contactsResult;
            List<PersonDetail> recentPersons;
            List<PersonDetail> cacheList;

            @Override
            public void run(Object requestPrarms) throws AbsException {
                contactsResult = new ArrayList<>();
                if ("A".equals(contactTab)) {
                    cacheList = ListUtils.toPersonList(Cache.loadPersonsByKey("contact_main"));
                    // A null cache ends run early with the empty list, which success still shows.
                    if (cacheList == null) {
                        return;
                    }
                    contactsResult = cacheList;
                } else if ("B".equals(contactTab)) {
                    recentPersons = loadRecentContacts();
                    if (recentPersons != null && recentPersons.size() > 0) {
                        List<PersonDetail> result = new ArrayList<PersonDetail>();
                        result.addAll(recentPersons);
                        contactsResult = PersonSortUtils.sort(result, contactTab);
                    } else {
                        // With no recent contacts, a single placeholder entry carrying the
                        // empty-colleague text is shown instead.
                        PersonDetail detail = new PersonDetail();
                        detail.name = ResourceUtils.getString(R.string.colleague_fragment_empty_colleague);
                        detail.identity_postion = "5";
                        detail.stort = ResourceUtils.getString(R.string.colleague_fragment_recent_contact);
                        contactsResult.add(detail);
                    }
                }

            }

            @Override
            public void success(Object requestPrarms) {
                // Returns before touching the view when the hosting activity is already destroyed.
                if (TextLinkHelper.isActivityDestroyed(context)) return;
                loadingMembers.set(false);
                view.showContactList(contactsResult);
            }

            @Override
            public void fail(Object requestPrarms, AbsException exception) {
                if (TextLinkHelper.isActivityDestroyed(context)) return;
                loadingMembers.set(false);
            }
        });
    }

    /**
     * 打开组织架构
     *
     * @param orgId
     */
    @Override
    public void openOrgStructure(String orgId) {
        // A null or empty id opens nothing.
        if (TextUtils.isEmpty(orgId)) {
            return;
        }
        // context must be an Activity, since it is cast for the transition after startActivity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putBoolean("isFromNormalOrg", false);
        intent.putExtra("intent_is_org_hidden_mode", true);
        intent.putExtras(bundle);
        intent.setClass(context, OrganStructureActivity.class);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);

    }

    private void restoreOrgListCache() {
        // Reads the org list stored as a JSON array of objects with id, longName, name and
        // weights; a missing or empty string leaves cachedOrgs null.
        String json = KvStore.getInstance().decodeString("saveMyOrgListCache");
        if (AppUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            // An empty array also leaves cachedOrgs null, so isOrgCacheExpired still treats it as
            // no cache.
            if (jsonArray.length() > 0) {
                cachedOrgs = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject org = jsonArray.optJSONObject(i);
                    OrgInfo item = new OrgInfo();
                    item.setId(org.optString("id"));
                    item.setLongName(org.optString("longName"));
                    item.setName(org.optString("name"));
                    // weights defaults to 0 when absent, and missing strings come back empty from
                    // optString.
                    item.setWeights(org.optInt("weights", 0));
                    cachedOrgs.add(item);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Builds the pseudo-person for the XT-10000 group shown first in recent contacts, using the
     * group's name and header image.
     */
    private PersonDetail createGroupPerson(Group group) {
        PersonDetail xiaoZhi = new PersonDetail();
        xiaoZhi.id = "XT-10000";
        xiaoZhi.photoUrl = group.headerUrl;
        xiaoZhi.name = group.groupName;
        xiaoZhi.status = 11;
        return xiaoZhi;
    }
}
