/*
 * Runs a search across apps, documents, approvals, robots and public accounts and lists the
 * results grouped by type. A key from the bar's search action resets the per-type state and sends
 * one first-page request per enabled type. Each answer goes through show, which appends its rows
 * to found and calls refresh to flatten them into rows in the fixed TYPES order. The adapter draws
 * a header on each group's first row and a "more" link on its last. Tapping "more" posts a
 * SearchTypeEvent that sets onlyType, and from then on binding the last row asks for that type's
 * next page.
 */
package com.galvonex.search.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TLEDU.yzj.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.search.entity.AppSearchResult;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchKnowledgeDocResult;
import com.galvonex.search.home.event.SearchTypeEvent;
import com.galvonex.search.other.model.remote.SearchAppRequest;
import com.galvonex.search.other.model.remote.SearchApprovalRequest;
import com.galvonex.search.other.model.remote.SearchKnowledgeDocRequest;
import com.galvonex.search.other.model.remote.SearchPublicAccountRequest;
import com.galvonex.search.other.model.remote.SearchRobotRequest;
import com.galvonex.search.other.ui.SearchAppViewHolder;
import com.melvenix.android.data.prefs.GlobalPrefs;
import com.melvenix.android.data.prefs.TeamSettings;
import com.melvenix.android.ui.MelveNixFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The search screen: a key (the search action of the bar) is sent to the app, document,
 * approval, robot and public account searches; the results are listed by type, at most three of
 * each with "more" where there are more. "More" (a SearchTypeEvent) lists only that type, the
 * next page loaded at the list end while the server has more.
 */
public class SearchActivity extends MelveNixFragmentActivity {
    /** Types of the rows the requests do not type themselves. */
    public static final int TYPE_APP = 420;
    public static final int TYPE_DOC = 430;
    /**
     * These three match the searchType values SearchInfo documents for public accounts, robots and
     * approvals, and title and typeName switch on them.
     */
    private static final int TYPE_PUBLIC_ACCOUNT = 410;
    private static final int TYPE_ROBOT = 440;
    private static final int TYPE_APPROVAL = 450;
    /**
     * The order here is the order of the groups on screen, whatever order the answers arrive in,
     * because refresh walks this array.
     */
    private static final int[] TYPES = {TYPE_APP, TYPE_DOC, TYPE_APPROVAL, TYPE_ROBOT, TYPE_PUBLIC_ACCOUNT};
    /**
     * Rows asked for per request by every type; the approval offset is also counted in steps of
     * this size.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Rows of each type shown while all types are listed; the rest wait behind "more".
     */
    private static final int GROUP_ROWS = 3;

    /**
     * Every row received so far for each type, pages appended in arrival order; a type with no
     * entry is left out of the list.
     */
    private final Map<Integer, List<SearchInfo>> found = new HashMap<>();
    /**
     * Whether the server reported a further page for each type; an absent entry counts as false.
     */
    private final Map<Integer, Boolean> hasMore = new HashMap<>();
    /**
     * Last page loaded per type, so the next request asks for this plus one.
     */
    private final Map<Integer, Integer> pages = new HashMap<>();
    /**
     * The flattened rows the adapter draws, rebuilt from found on each refresh.
     */
    private final List<SearchInfo> rows = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    /**
     * Key of the current search; each Callback compares it with the key it was made for.
     */
    private String key = "";
    /**
     * The document search pages by a server-given index, so the last answer's value is kept here
     * for the next page request.
     */
    private int docEsPageIndex;
    /** The one type listed after "more"; 0 lists all types. */
    private int onlyType;
    /**
     * True while a request is out, so the list end does not ask again while a page is pending; it
     * is one flag shared by all types.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        RecyclerView list = findViewById(R.id.rv_search);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        EditText edit = findViewById(R.id.yzj_search_editext);
        // The keyboard's search action runs the search with the trimmed text; returning true
        // consumes the action.
        edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        edit.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
        // Registered for the SearchTypeEvent the "more" links post; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchTypeEvent(SearchTypeEvent event) {
        // Only the view changes here: rows already in found are shown in full, and further pages
        // load when the list end is bound.
        onlyType = event.getSearchType();
        refresh();
    }

    private void search(String newKey) {
        // An empty key, or one of only spaces since the caller trims, starts nothing and keeps the
        // last results.
        if (newKey.isEmpty()) {
            return;
        }
        // All per-type state is dropped before the new requests go out, and answers still in
        // flight for the old key are cancelled by Callback, so results of two keys never mix.
        key = newKey;
        found.clear();
        hasMore.clear();
        pages.clear();
        onlyType = 0;
        // Clears the list at once so the old rows disappear before any answer arrives.
        refresh();
        load(TYPE_APP, 1);
        load(TYPE_DOC, 1);
        // Approvals and robots are asked for only when the team settings enable them; a type never
        // asked has no entry in found and so no group.
        if (TeamSettings.isQueryApprovalByTitle()) {
            load(TYPE_APPROVAL, 1);
        }
        if (TeamSettings.isRobotOpen() == 1) {
            load(TYPE_ROBOT, 1);
        }
        load(TYPE_PUBLIC_ACCOUNT, 1);
    }

    private void load(final int type, final int page) {
        // Set for every request and cleared by show or onFail.
        loading = true;
        switch (type) {
            case TYPE_APP:
                // Each callback is built here, so it captures the key current when the request is
                // made.
                SearchAppRequest app = new SearchAppRequest(new Callback<AppSearchResult>() {
                    @Override
                    protected void onSuccess(AppSearchResult result) {
                        List<SearchInfo> infos = new ArrayList<>();
                        for (AppEntity entity : result.list) {
                            SearchInfo info = new SearchInfo();
                            info.searchType = TYPE_APP;
                            info.app = entity;
                            infos.add(info);
                        }
                        show(TYPE_APP, page, infos, result.hasMore);
                    }
                });
                // The app search is scoped to the current eid from the global store.
                app.eid = GlobalPrefs.getStore().getStringValue("current_eid");
                app.key = key;
                app.page = page;
                app.count = PAGE_SIZE;
                NetworkClient.getInstance().enqueue(app);
                break;
            case TYPE_DOC:
                SearchKnowledgeDocRequest doc = new SearchKnowledgeDocRequest(new Callback<SearchKnowledgeDocResult>() {
                    @Override
                    protected void onSuccess(SearchKnowledgeDocResult result) {
                        // Kept for the next document page request, which sends this index.
                        docEsPageIndex = result.esPageIndex;
                        List<SearchInfo> infos = new ArrayList<>();
                        for (KnowledgeDocBean bean : result.list) {
                            SearchInfo info = new SearchInfo();
                            info.searchType = TYPE_DOC;
                            info.doc = bean;
                            infos.add(info);
                        }
                        show(TYPE_DOC, page, infos, result.hasMore);
                    }
                });
                doc.keyword = key;
                doc.pageRows = PAGE_SIZE;
                doc.pageIndex = page;
                // The first page always starts at 1; later pages send the index the previous
                // answer returned, e.g. an answer with esPageIndex 5 makes the next request send
                // 5.
                doc.esPageIndex = page == 1 ? 1 : docEsPageIndex;
                NetworkClient.getInstance().enqueue(doc);
                break;
            case TYPE_APPROVAL:
                SearchApprovalRequest approval = new SearchApprovalRequest(new Callback<SearchApprovalRequest.ApprovalResult>() {
                    @Override
                    protected void onSuccess(SearchApprovalRequest.ApprovalResult result) {
                        // A null result passes null rows, which show treats as no answer: more is
                        // cleared and the rows already there stay.
                        show(TYPE_APPROVAL, page, result == null ? null : result.transformToSearchInfo(),
                                result != null && result.isHasMore(page, PAGE_SIZE));
                    }
                });
                approval.title = key;
                // Approvals page by offset: page 1 starts at 0, page 3 at (3 - 1) * 20 = 40.
                approval.begin = (page - 1) * PAGE_SIZE;
                approval.count = PAGE_SIZE;
                NetworkClient.getInstance().enqueue(approval);
                break;
            case TYPE_ROBOT:
                SearchRobotRequest robot = new SearchRobotRequest(new Callback<SearchRobotRequest.RobotResult>() {
                    @Override
                    protected void onSuccess(SearchRobotRequest.RobotResult result) {
                        show(TYPE_ROBOT, page, result == null ? null : result.transformToSearchInfo(), result != null && result.hasMore);
                    }
                });
                robot.robotName = key;
                robot.pageRows = PAGE_SIZE;
                robot.pageIndex = page;
                NetworkClient.getInstance().enqueue(robot);
                break;
            // TYPE_PUBLIC_ACCOUNT, and any type not matched above, is sent as a public account
            // search.
            default:
                SearchPublicAccountRequest account = new SearchPublicAccountRequest(new Callback<SearchPublicAccountRequest.PublicAccountResult>() {
                    @Override
                    protected void onSuccess(SearchPublicAccountRequest.PublicAccountResult result) {
                        show(TYPE_PUBLIC_ACCOUNT, page, result == null ? null : result.transformToSearchInfo(), result != null && result.hasMore);
                    }
                });
                account.name = key;
                // Public accounts are searched for the current user's id.
                account.currentUserId = Me.get().id;
                account.pageRows = PAGE_SIZE;
                account.pageIndex = page;
                NetworkClient.getInstance().enqueue(account);
        }
    }

    /** A page of one type; no rows (a null result) leave the type as it was. */
    private void show(int type, int page, List<SearchInfo> infos, boolean more) {
        // Cleared on any answer, even a null one, so paging can go on.
        loading = false;
        // A null answer also clears hasMore, so the list end does not keep asking for that type.
        hasMore.put(type, infos != null && more);
        if (infos == null) {
            return;
        }
        // The first page of a type creates its list; later pages append to it.
        if (!found.containsKey(type)) {
            found.put(type, new ArrayList<>());
        }
        found.get(type).addAll(infos);
        // Recorded only for answers with rows, so the next request asks for this page plus one.
        pages.put(type, page);
        refresh();
    }

    private void refresh() {
        // Rebuilt from scratch each time, so the order of rows follows TYPES and not the order
        // answers arrived in.
        rows.clear();
        for (int type : TYPES) {
            List<SearchInfo> infos = found.get(type);
            // In single-type mode every other type is skipped.
            if (infos == null || (onlyType != 0 && type != onlyType)) {
                continue;
            }
            // Only in all-types mode does a type get "more": when it has rows beyond the three
            // shown or the server has a next page. For example 2 rows with hasMore false give no
            // link, 5 rows give three rows with the link, and 2 rows with hasMore true give both
            // rows with the link.
            boolean more = onlyType == 0 && (infos.size() > GROUP_ROWS || Boolean.TRUE.equals(hasMore.get(type)));
            // All rows of the type in single-type mode, at most GROUP_ROWS otherwise; the flags
            // are written on each shown row, and the adapter reads them to draw the link on the
            // group's last row.
            for (int i = 0; i < infos.size() && (onlyType != 0 || i < GROUP_ROWS); i++) {
                infos.get(i).showMore = more;
                infos.get(i).ifNextUpToLimit = more;
                rows.add(infos.get(i));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * App rows bind through SearchAppViewHolder and never reach this method; the default case is
     * the public account's group name.
     */
    private static String title(SearchInfo info) {
        switch (info.searchType) {
            case TYPE_DOC:
                return info.doc.fileName;
            case TYPE_APPROVAL:
                return info.getApprovalSearchBean().title;
            case TYPE_ROBOT:
                return info.getRobotSearchBean().robotName;
            default:
                return info.group.groupName;
        }
    }

    /**
     * Resource for the group header text; the default is the public account header.
     */
    private static int typeName(int type) {
        switch (type) {
            case TYPE_DOC:
                return R.string.search_common_tips_doc;
            case TYPE_APPROVAL:
                return R.string.search_common_tips_approval;
            case TYPE_ROBOT:
                return R.string.search_common_tips_robot;
            default:
                return R.string.search_common_tips_public_account;
        }
    }

    /** Answers for an older key, or after the screen closed, are dropped; a failed type is left out. */
    private abstract class Callback<T> extends Response.ResponseCallback<T> {
        /**
         * Initialised when the callback is created in load, so it holds the key of that request.
         */
        private final String forKey = key;

        @Override
        protected boolean isCanceled() {
            // True once the screen is destroyed or a newer key has been searched, e.g. a callback
            // made for "abc" is cancelled after a search for "abd".
            return isDestroyed() || !forKey.equals(key);
        }

        @Override
        protected void onFail(NetworkException exception) {
            // Only the flag is reset: found and hasMore stay as they were, so a failed first page
            // leaves the type out, and a failed later page is asked for again when the list end is
            // next bound.
            loading = false;
        }
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // App rows use their own holder, type 1; all other types share the common item, type
            // 0.
            return rows.get(position).searchType == TYPE_APP ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                return new SearchAppViewHolder(inflater.inflate(R.layout.m_search_app_center_item, parent, false));
            }
            // A plain holder; its views are looked up at each bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.search_common_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SearchInfo item = rows.get(position);
            // The neighbours decide the group header and the more link.
            SearchInfo prev = position > 0 ? rows.get(position - 1) : null;
            SearchInfo next = position + 1 < rows.size() ? rows.get(position + 1) : null;
            // App rows pass the neighbours, and whether only one type is listed, on to
            // SearchAppViewHolder.
            if (holder instanceof SearchAppViewHolder) {
                ((SearchAppViewHolder) holder).bind(SearchActivity.this, item.app, position, item, prev, next, onlyType != 0, true, false);
            } else {
                View view = holder.itemView;
                TextView header = view.findViewById(R.id.tv_search_type);
                // Header only on the first row of each group, i.e. when there is no row above or
                // the row above is of another type.
                header.setVisibility(prev == null || prev.searchType != item.searchType ? View.VISIBLE : View.GONE);
                header.setText(typeName(item.searchType));
                ((TextView) view.findViewById(R.id.tv_search_title)).setText(title(item));
                View more = view.findViewById(R.id.tv_search_more);
                // The link shows on the last row of a group that refresh flagged; in single-type
                // mode the flag is false, so no link appears.
                more.setVisibility(item.ifNextUpToLimit && (next == null || next.searchType != item.searchType) ? View.VISIBLE : View.GONE);
                // The event comes back to onSearchTypeEvent on the main thread.
                more.setOnClickListener(v -> EventBus.getDefault().post(new SearchTypeEvent(item.searchType)));
            }
            // The end of one type's list asks for its next page.
            if (onlyType != 0 && position == rows.size() - 1 && !loading && Boolean.TRUE.equals(hasMore.get(onlyType))) {
                // The loading check keeps repeated binds of the last row from sending the same
                // page twice; e.g. after page 2 is shown, pages holds 2 and page 3 is asked for.
                load(onlyType, pages.get(onlyType) + 1);
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
