package com.galvonex.todonoticenew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.LoadingManager;
import com.melvenix.android.util.EventTracker;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.BusHelper;
import com.spanhelper.core.SpanTextBuilder;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.common.util.SnackbarUtils;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.log.AppLogger;
import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.event.TodoTitleSwitchEvent;
import com.galvonex.todonoticenew.track.TodoNoticeTracker;
import com.galvonex.todonoticenew.category.AppFilterPopup;
import com.galvonex.todonoticenew.category.CategoryItem;
import com.galvonex.todonoticenew.center.NotifyCenterAppDiffCallback;
import com.galvonex.todonoticenew.center.TodoNotifyCenterAppAdapter;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeItem;
import com.galvonex.todonoticenew.info.TodoContentInfoActivity;
import com.galvonex.todonoticenew.item.TodoItemActionListener;
import com.galvonex.todonoticenew.item.TodoNoticeAdapter;
import com.galvonex.todonoticenew.item.TodoNoticeItemFooter;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.model.TodoTagHelper;
import com.galvonex.todonoticenew.search.TodoSearchActivity;
import com.galvonex.ui.titlebar.TitleBarAnimations;
import com.galvonex.utils.pullfresh.PtrV9TopLoadingFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Serves as its own list item-click, swipe-refresh and item-action listener; onRefresh is also
 * reused by the app filter to reload after a selection.
 */
public class TodoNoticeFragment extends KDBaseFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, TodoItemActionListener {

    /**
     * Empty-state view shown by updateEmptyView; in filter mode it becomes clickable only while
     * the deleted-tag tip is shown.
     */
    private View noDataView;
    private TextView noDataTipsView;
    private PtrV9TopLoadingFrameLayout ptrLayout;
    private ListView mListView;
    /**
     * Holds the loaded items; the footer row is a ListView footer, so list positions differ from
     * adapter indices by the header count.
     */
    private TodoNoticeAdapter adapter;
    /**
     * Its state (Idle, Loading, TheEnd) gates paging in the scroll listener and is set by loadList
     * and listObserver.
     */
    private TodoNoticeItemFooter footer;

    private boolean showOnekeyLayout;
    private boolean showOrderLayout;
    /**
     * Pushed into the view model on every loadList; "" from newInstance, null after the filter is
     * reset, otherwise the selected app's tag id.
     */
    private String appId;
    private int todoType;
    private int queryTodoType;
    /**
     * Cached copy of viewModel.getOrder(), refreshed by each list result; the order toggle flips
     * between -1 and 1 based on this value.
     */
    private int order = -1;
    private View fastOperationLayout;
    private TextView onekeyView, batchView;
    /**
     * False in batch mode, so checkCanDoRefresh refuses a pull and loadList(true, …) cannot clear
     * the adapter and its checked items.
     */
    private boolean enablePullRefresh = true;
    /**
     * Substituted into the universal no-data text by updateEmptyView.
     */
    private String emptyTipText = "";

    private View bottomCheckboxLayout;
    private TextView checkedNumView;

    /**
     * While true, item clicks toggle check marks instead of opening items.
     */
    private boolean isBatchMode;
    /**
     * Confirmation text shared by the one-key dialog and the batch-approve dialog; set per type in
     * updateTipsText and left null for types with no case that sets it, such as 2.
     */
    private String onekeyTips;
    private View searchHeadRoot;
    private TextView searchHintView;
    private ImageView orderIconView;

    /**
     * Shown during a refresh that asks for loading; also the anchor view for the snackbar in
     * laterObserver.
     */
    private View searchingProgressView;

    /**
     * Non-null only in filter mode when the filter stub was found and inflated.
     */
    private AppFilter appFilter;

    /**
     * Null until onActivityCreated; setTodoCategory checks for that.
     */
    private TodoNoticeViewModel viewModel;

    /**
     * Handles quick-approval results for both batch and single approvals: each successful id is
     * removed, then onApprovalFinished runs. Example: 3 items submitted, 2 succeed, so two
     * removals and a toast reporting 2.
     */
    private Observer<QuickApprovalResult> approvalObserver = new Observer<QuickApprovalResult>() {
        @Override
        public void onChanged(QuickApprovalResult result) {
            Toast toast;
            if (result != null && result.successIds.size() != 0) {
                Log.w("asos", "onSuccess bathApprovalCount = " + result.successIds.size());
                for (String sourceId : result.successIds) {
                    adapter.removeApproved(sourceId);
                }
                onApprovalFinished();

                toast = Toast.makeText(MelvenixApplication.getContext(), getString(R.string.todo_notice_toast_tips3, result.successIds.size()), Toast.LENGTH_SHORT);
            } else {
                // Runs on failure too, so the loading dialog is dismissed and batch mode is left
                // even when nothing was approved.
                onApprovalFinished();
                toast = Toast.makeText(MelvenixApplication.getContext(), R.string.todo_notice_toast_tips4, Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    };

    /**
     * Removes the item named by an action result and recomputes the empty view, so removing the
     * last item shows the no-data state; empty ids are ignored.
     */
    private Observer<String> itemRemoveObserver = new Observer<String>() {
        @Override
        public void onChanged(String sourceId) {
            if (!TextUtils.isEmpty(sourceId)) {
                adapter.removeItem(sourceId);
                updateEmptyView(adapter.getCount() <= 0);
            }
        }
    };

    /**
     * Reacts to a move-to-later result: shows a snackbar whose action opens the later list, then
     * removes the item locally; empty ids are ignored.
     */
    private Observer<String> laterObserver = new Observer<String>() {
        @Override
        public void onChanged(String sourceId) {
            if (!TextUtils.isEmpty(sourceId)) {
                SnackbarUtils.with(searchingProgressView)
                        .setDuration(0)
                        .setBackgroundColor(getResources().getColorStateList(R.color.theme_fc18_70).getDefaultColor())
                        .setMessage(getString(R.string.todo_later_tips1))
                        .setMessageColor(getResources().getColorStateList(R.color.fc6).getDefaultColor())
                        .setAction(getString(R.string.todo_view_text),
                                getResources().getColorStateList(R.color.fc6).getDefaultColor(),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getActivity(), TodoNoticeActivity.class);
                                        intent.putExtra("intent_key_todo_type", 3);
                                        startActivity(intent);
                                    }
                                })
                        .show();

                adapter.removeItem(sourceId);
                updateEmptyView(adapter.getCount() <= 0);
            }
        }
    };

    /**
     * Ends the one-key action started by solveAllUnDeal, always dismissing its loading dialog
     * first. On success the list is cleared and the one-key button hidden; on failure a fixed
     * toast is shown and the list is kept.
     */
    private Observer<Boolean> ignoreAllObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean success) {
            LoadingManager.getInstance().dismissLoading();
            if (success) {
                onekeyView.setVisibility(View.GONE);
                adapter.clearData();
                // In filter mode the tag and app filters are reset and both category lists
                // emptied, which drives observeAppList to clear the strip; otherwise tag
                // categories are reloaded.
                if (isFilterMode()) {
                    viewModel.setTagId(TodoTagHelper.defaultTagId);
                    viewModel.setAppId(null);
                    viewModel.getViewTagListLiveData().setValue(new ArrayList<>());
                    viewModel.getViewAppListLiveData().setValue(new ArrayList<>());
                    updateEmptyView(adapter.getCount() <= 0);
                } else {
                    updateEmptyView(adapter.getCount() <= 0);
                    viewModel.loadTagCategories();
                }
            } else {
                Toast.makeText(MelvenixApplication.getContext(), "一键忽略失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 加载列表
     *
     * @param showLoading 仅在Refresh=true时有效
     */
    private void loadList(boolean refresh, boolean showLoading) {
        // Both are created in onCreateView, so calls made before the views exist do nothing.
        if (ptrLayout == null || footer == null) {
            return;
        }

        // Passed to the view model: 0 for a refresh, 1 for loading the next page.
        int state = 0;

        if (refresh) {
            // The adapter is emptied up front, so listObserver appends the refreshed page onto an
            // empty list.
            adapter.clearData();
            // showLoading only matters on this branch; the pull handler passes false, the initial
            // load and onRefresh pass true.
            searchingProgressView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        } else {
            state = 1;
            footer.setState(TodoNoticeItemFooter.State.Loading);
        }

        String latestSourceId = "";

        if (!refresh) {
            int lastIndex = adapter.getCount() - 1 - mListView.getHeaderViewsCount();
            TodoNoticeItem item = (TodoNoticeItem) adapter.getItem(lastIndex);
            latestSourceId = item == null ? "" : item.todosourceid;
        }

        // Set on every load so each request uses the current app filter, including a null set by
        // the filter reset.
        viewModel.setAppId(appId);
        // Filter mode reads the notify-center list; other modes read the to-do notice list, with
        // the same cursor and state.
        if (isFilterMode()) {
            viewModel.loadNotifyCenterList(latestSourceId, state);
        } else {
            viewModel.loadTodoNoticeList(latestSourceId, state);
        }

    }

    private void initNoData(View rootView) {
        noDataView = rootView.findViewById(R.id.common_nodata_view);
        noDataTipsView = rootView.findViewById(R.id.common_nodata_view_tips);

    }

    /**
     * Confirmation dialog whose cancel button only dismisses and whose confirm button runs the
     * given listener.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setNegativeButton(R.string.todo_common_cancel_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.todo_common_confirm_string, listener)
                .show();
    }

    /**
     * Only in filter mode is the stub inflated; AppFilter reads noDataView, so this must run after
     * initNoData, as it does at the end of onCreateView.
     */
    private void initFilter(View rootView) {
        if (isFilterMode()) {
            ViewStub viewStub = rootView.findViewById(R.id.fra_todo_notice_vs_filter);
            if (viewStub != null) {
                viewStub.inflate();
                appFilter = new AppFilter(rootView);
            }
        }
    }

    private void initSearchHead(View rootView) {
        searchHeadRoot = rootView.findViewById(R.id.search_head_root);
        View searchHeadView = rootView.findViewById(R.id.search_head);
        searchHintView = rootView.findViewById(R.id.todo_search_hint);
        setSearchHeadVisible(View.VISIBLE);

        searchHeadView.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), TodoSearchActivity.class);
            intent.putExtra("intent_key_todo_type", todoType);
            intent.putExtra("intent_key_query_todo_type", queryTodoType);
            intent.putExtra("hintText", searchHintView.getText() + "");

            // Started through the host activity, so the result with request code 10086 goes to the
            // activity's onActivityResult, not to this fragment.
            getActivity().startActivityForResult(intent, 10086);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            TodoNoticeTracker.trackSearch(todoType);
        });
    }

    /**
     * Bottom bar for batch mode; approving needs at least one checked item and a confirmation
     * using onekeyTips.
     */
    private void initBottomBar(View rootView) {
        bottomCheckboxLayout = rootView.findViewById(R.id.todo_checkbox_bottom);
        checkedNumView = rootView.findViewById(R.id.todo_checked_num_tv);

        TextView approveView = rootView.findViewById(R.id.bottom_tv_bath_agree);
        approveView.setOnClickListener(view -> {
            if (ResourceUtils.isEmpty(adapter.getCheckedItems())) {
                Toast.makeText(mActivity, R.string.todo_notice_toast_tips1, Toast.LENGTH_SHORT).show();
                return;
            }
            showConfirmDialog(onekeyTips, (dialog, which) -> batchApprove());
        });
    }

    private boolean isFilterMode() {
        return TodoNoticeActivity.isCategoryTypeOf(todoType, queryTodoType);
    }

    /**
     * Observers are bound to getViewLifecycleOwner, which needs a created view, so this runs from
     * onActivityCreated; they stop when the view is destroyed.
     */
    private TodoNoticeViewModel createViewModel() {
        TodoNoticeViewModel viewModel = TodoNoticeActivity.obtainViewModel(getActivity(), todoType, queryTodoType);
        viewModel.getQuickApprovalLiveData().observe(getViewLifecycleOwner(), approvalObserver);
        viewModel.getActionResultLiveData().observe(getViewLifecycleOwner(), itemRemoveObserver);
        viewModel.getTransformLiveData().observe(getViewLifecycleOwner(), laterObserver);
        viewModel.getOneKeyDealLiveData().observe(getViewLifecycleOwner(), ignoreAllObserver);
        return viewModel;
    }

    /**
     * Logs the click, shows a loading dialog and asks the view model to act; ignoreAllObserver
     * dismisses the dialog.
     */
    private void solveAllUnDeal() {
        EventTracker.onEvent("event_oneKeyUnDealToDo_click");
        LoadingManager.getInstance().showLoading(mActivity,
                getString(R.string.todonotice_track_solving));
        viewModel.oneKeyDeal();
    }

    private void batchApprove() {
        LoadingManager.getInstance().showLoading(getActivity(), R.string.todo_notice_batch_dialog_tips2, true, false);

        List<TodoNoticeItem> approvalList = adapter.getCheckedItems();
        List<String> sourceIdList = new ArrayList<>();
        for (TodoNoticeItem item : approvalList) {
            sourceIdList.add(item.todosourceid);
        }
        Log.w("asos", "BatchApproval Size = " + sourceIdList.size());
        viewModel.quickApprove(sourceIdList);
    }

    /**
     * Common ending for approvals: leaves batch mode, posts the false switch event that mirrors
     * the true one sent on entering batch mode, and redraws the list.
     */
    private void onApprovalFinished() {
        LoadingManager.getInstance().dismissLoading();
        setBatchMode(false);
        BusHelper.post(new TodoTitleSwitchEvent(false));
        adapter.notifyDataSetChanged();
        updateEmptyView(adapter.getCount() <= 0);
    }

    /**
     * Loads the next page when the last row becomes visible.
     */
    private void initScrollListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging while a page is loading, after the last page, or while the pull layout
                // is disabled.
                if (footer.getState() == TodoNoticeItemFooter.State.Loading
                        || footer.getState() == TodoNoticeItemFooter.State.TheEnd
                        || !ptrLayout.isEnabled()) {
                    return;
                }
                // totalItemCount includes header and footer rows. Example: 12 items plus 1 footer
                // give 13; first 5 plus 8 visible reach 13, so the next page loads.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount
                        && totalItemCount != 0) {
                    // Requires data rows beyond headers and footers and at least 10 items, so a
                    // short first page never triggers paging.
                    if (totalItemCount != (mListView.getHeaderViewsCount() + mListView
                            .getFooterViewsCount()) && adapter.getCount() >= 10) {
                        loadList(false, false);
                    }
                }
            }
        });
    }

    private void updateTipsText() {
        switch (todoType) {
            case 0:
                onekeyView.setText(R.string.todo_notice_ignore_all_notifications);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_notifications);
                searchHintView.setText(R.string.todo_notifications_search_hint_text);
                break;
            case 1:
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_approval);
                searchHintView.setText(R.string.todo_approval_search_hint_text);
                break;
            case 2:
                searchHintView.setText(R.string.todo_processed_search_hint_text);
                break;
            case 3:
                onekeyView.setText(R.string.todo_notice_ignore_all_later);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_later);
                searchHintView.setText(R.string.todo_later_search_hint_text);
                break;
            case -1:
                onekeyView.setText(R.string.todo_notice_ignore_all_at_me);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_at_me);
                break;
            case -2:
                onekeyView.setText(R.string.todo_notice_ignore_all_important_msg);
                onekeyTips = getString(R.string.todo_notice_onekey_tips_string_important_msg);
                break;
        }
    }

    /**
     * Needs at least 2 items; shares fastOperationLayout with updateBatchVisible, but the two
     * flags are never both true for one fragment.
     */
    private void updateFastOperationVisible() {
        if (showOnekeyLayout && adapter != null) {
            if (adapter.getCount() >= 2) {
                fastOperationLayout.setVisibility(View.VISIBLE);
                onekeyView.setVisibility(View.VISIBLE);
            } else {
                fastOperationLayout.setVisibility(View.GONE);
                onekeyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts only items selectable for batch approval, so a list with one selectable item hides
     * the batch button.
     */
    private void updateBatchVisible() {
        if (showOrderLayout && adapter != null) {
            if (adapter.getSelectableCount() >= 2) {
                fastOperationLayout.setVisibility(View.VISIBLE);
                batchView.setVisibility(View.VISIBLE);
            } else {
                fastOperationLayout.setVisibility(View.GONE);
                batchView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives each page: ends both loading indicators, then appends items and recomputes the
     * footer, empty view, quick actions and order icon.
     */
    private Observer<TodoNoticeData> listObserver = new Observer<TodoNoticeData>() {
        @Override
        public void onChanged(TodoNoticeData todoNoticeData) {
            searchingProgressView.setVisibility(View.GONE);
            ptrLayout.refreshComplete();

            if (todoNoticeData != null) {
                LinkedHashMap<String, TodoNoticeItem> items = todoNoticeData.todoNotices;
                if (items != null && !items.isEmpty()) {
                    // Items opened earlier are marked read before appending, so a reload keeps the
                    // read state the user already produced.
                    for (String sourceId : viewModel.getReadSourceIds()) {
                        TodoNoticeItem item = items.get(sourceId);
                        if (item != null) {
                            item.read = 1;
                        }
                    }
                    adapter.appendItems(items);
                }
                // Footer goes Idle while more pages exist, otherwise TheEnd, which stops the
                // scroll listener.
                footer.setState(todoNoticeData.more ? TodoNoticeItemFooter.State.Idle : TodoNoticeItemFooter.State.TheEnd);
                updateEmptyView(adapter.getCount() <= 0);
                updateFastOperationVisible();
                updateBatchVisible();
                order = viewModel.getOrder();
                updateOrderIcon();
            } else {
                // Null data resets the footer to Idle, so scrolling can retry the page.
                footer.setState(TodoNoticeItemFooter.State.Idle);
            }
        }
    };

    /**
     * -1 shows the positive-sequence icon, any other order the reverse icon.
     */
    private void updateOrderIcon() {
        orderIconView.setImageResource(order == -1 ? R.drawable.todo_selector_ic_positive_sequence : R.drawable.todo_selector_ic_reverse_order);
    }

    /**
     * An empty list hides the search head and shows the no-data tip built with emptyTipText; a
     * non-empty list shows the head again, subject to setSearchHeadVisible's type rules.
     */
    private void updateEmptyView(boolean isEmpty) {
        noDataView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        if (isEmpty) {
            setSearchHeadVisible(View.GONE);
            noDataTipsView.setText(String.format(ResourceUtils.getString(R.string.todo_notice_nodata_new_universal), emptyTipText));
        } else {
            setSearchHeadVisible(View.VISIBLE);
        }
    }

    public static TodoNoticeFragment newInstance(int todoType) {
        TodoNoticeFragment fragment = new TodoNoticeFragment();
        fragment.setTodoType(todoType);
        fragment.setAppId("");
        return fragment;
    }

    private void setSearchHeadVisible(int visible) {
        if (todoType != -1 && todoType != -2 && queryTodoType != -2) {
            searchHeadRoot.setVisibility(visible);
        } else {
            searchHeadRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Handles buttons inside a row: -1 approves, -2 deletes, and any other value indexes the
     * item's button list.
     */
    @Override
    public void onItemAction(int position, int action, String btnCode) {
        if (adapter == null) {
            return;
        }

        // Unlike onItemClick, the position is used as an adapter index without a header offset.
        final TodoNoticeItem item = (TodoNoticeItem) adapter.getItem(position);
        if (action == -1) {
            // A single approval goes through the same quick-approve path, so approvalObserver also
            // leaves batch mode afterwards.
            showConfirmDialog(getString(R.string.todo_notice_batch_dialog_tips1), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<String> sourceIds = new ArrayList<>();
                    sourceIds.add(item.todosourceid);
                    viewModel.quickApprove(sourceIds);
                }
            });
            TodoNoticeTracker.trackDelete(todoType);
        } else if (action == -2) {
            viewModel.deleteTodoNotice(item.todosourceid);
            TodoNoticeTracker.trackDelete(todoType);
        } else {
            // Missing button info or an index past the list end is ignored.
            if (item.buttonInfo == null || item.buttonInfo.btnParamList == null || item.buttonInfo.btnParamList.size() <= action) {
                return;
            }
            String btnAction = item.buttonInfo.btnParamList.get(action).btnAction;
            if (TextUtils.equals(btnAction, "1")) {
                viewModel.transformToLater(item.todosourceid);
                TodoNoticeTracker.trackLater(todoType);
            } else if (TextUtils.equals(btnAction, "2")) {
                // True only when the last remaining item is removed in filter mode. Example: count
                // 1 in filter mode gives true; count 3 gives false.
                boolean alsoRefreshNumber = adapter.getCount() <= 1 && isFilterMode();
                viewModel.markReadAndRefresh(item.todosourceid, alsoRefreshNumber);
                // Removed locally right away rather than through itemRemoveObserver.
                adapter.removeItem(item.todosourceid);
                // The empty view is recomputed here only outside filter mode.
                if (!isFilterMode()) {
                    updateEmptyView(adapter.getCount() <= 0);
                }
                TodoNoticeTracker.trackRead(todoType);
            }
        }
    }

    public void setBatchMode(boolean batchMode) {
        isBatchMode = batchMode;
        enablePullRefresh = !batchMode;
        showOnekeyLayout = !batchMode && todoType == 0;
        setSearchHeadVisible(batchMode ? View.GONE : View.VISIBLE);
        bottomCheckboxLayout.setVisibility(batchMode ? View.VISIBLE : View.GONE);
        adapter.setEditMode(batchMode);
    }

    /**
     * Each call resets the order to -1 before the first load, so the list starts in that order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = createViewModel();
        viewModel.setOrder(-1);
        viewModel.getNoticeDataLiveData().observe(getViewLifecycleOwner(), listObserver);
        if (appFilter != null) {
            appFilter.observeAppList();
        }

        loadList(true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Search head and no-data views are set up first because later steps and AppFilter read
        // them.
        View rootView = inflater.inflate(R.layout.todo_fag_notice, container, false);

        initSearchHead(rootView);
        initNoData(rootView);

        // One-key actions exist only for types 0, -1 and -2.
        showOnekeyLayout = todoType == 0
                || todoType == -1
                || todoType == -2;
        showOrderLayout = todoType == 1;

        View orderByTimeLayout = rootView.findViewById(R.id.order_by_time);
        if (todoType == 1) {
            orderByTimeLayout.setVisibility(View.VISIBLE);
        }
        orderIconView = rootView.findViewById(R.id.todo_ic_order);
        // Toggles between order -1 and 1 using the cached order, then reloads from the start.
        orderByTimeLayout.setOnClickListener(view -> {
            if (order == -1) {
                viewModel.setOrder(1);
            } else {
                viewModel.setOrder(-1);
            }
            loadList(true, true);
        });

        fastOperationLayout = rootView.findViewById(R.id.todo_fragment_fast_operation_layout);
        onekeyView = rootView.findViewById(R.id.todonotice_onekey);
        batchView = rootView.findViewById(R.id.todonotice_batch);
        searchingProgressView = rootView.findViewById(R.id.searching_progress);

        // Asks for confirmation with the type's onekeyTips before running the one-key action.
        onekeyView.setOnClickListener(view -> showConfirmDialog(onekeyTips, (dialog, which) -> {
            solveAllUnDeal();
        }));
        // Enters batch mode and posts the true switch event that onApprovalFinished later
        // reverses.
        batchView.setOnClickListener(view -> {
            setBatchMode(true);
            BusHelper.post(new TodoTitleSwitchEvent(true));
        });

        mListView = rootView.findViewById(R.id.listView);

        footer = new TodoNoticeItemFooter(getActivity());
        adapter = new TodoNoticeAdapter(getActivity(), appId, todoType);
        adapter.setItemActionListener(this);

        // Added before setAdapter, which older platform versions require for ListView footers.
        mListView.addFooterView(footer.getView());
        mListView.setAdapter(adapter);

        ptrLayout = rootView.findViewById(R.id.ptr_layout);
        // A pull reloads without the centre progress view; checkCanDoRefresh blocks pulls in batch
        // mode and otherwise allows them only when the content is at its top.
        ptrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadList(true, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                if (enablePullRefresh) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return false;
            }
        });

        initScrollListener();
        mListView.setOnItemClickListener(this);
        updateTipsText();
        initBottomBar(rootView);
        initFilter(rootView);
        return rootView;
    }

    /**
     * List positions include header rows, so the header count is subtracted before reading the
     * adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        final TodoNoticeItem noticeItem = (TodoNoticeItem) adapter
                .getItem(position - mListView.getHeaderViewsCount());

        if (noticeItem == null) {
            return;
        }

        // In batch mode a click only toggles checks on selectable items, capped at 9. Example:
        // with 9 checked, an unchecked item shows a toast, while a checked one unchecks to 8.
        if (isBatchMode) {
            if (!noticeItem.isSelectable()) {
                return;
            }
            if (adapter.getCheckedCount() >= 9 && !noticeItem.checked) {
                Toast.makeText(mActivity, R.string.todo_notice_toast_tips2, Toast.LENGTH_SHORT).show();
            } else {
                noticeItem.checked = !noticeItem.checked;
                adapter.notifyDataSetChanged();
                checkedNumView.setText(String.valueOf(adapter.getCheckedCount()));
            }
            return;
        }

        // Marks the item read locally before the view model calls, so the row updates at once.
        noticeItem.read = 1;
        adapter.notifyDataSetChanged();
        viewModel.markNotDealt(noticeItem.todosourceid);
        if (todoType == -1) {
            viewModel.markRead(noticeItem.todosourceid);
        }
        if (!TextUtils.isEmpty(noticeItem.url)) {
            ShareHandlerHolder.getShareHandler().share(mActivity, noticeItem.sourceType, noticeItem.url, noticeItem.appid, noticeItem.content, noticeItem.title);
        } else {
            TodoContentInfoActivity.launcher.start(getActivity(), noticeItem, ((TodoTitleProvider) getActivity()).getTodoTitle());
            if (isFilterMode()) {
                viewModel.markRead(noticeItem.todosourceid);
            }
        }
        // Recorded so listObserver keeps this item read after later reloads.
        viewModel.addReadSourceId(noticeItem.todosourceid);
        TodoNoticeTracker.trackItemClick(noticeItem.todoType);
    }

    /**
     * Full refresh with loading view; the app filter calls it after each selection.
     */
    @Override
    public void onRefresh() {
        loadList(true, true);
    }

    /**
     * Only stores the value; the next loadList passes it to the view model.
     */
    public void setAppId(String appId) {
        this.appId = appId;

    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLogger.d("todo", "appId = " + appId + " isVisibleToUser = " + isVisibleToUser);
    }

    /**
     * Used by the next updateEmptyView call; it does not refresh a tip already shown.
     */
    public void setAppFilterTitle(String emptyTipText) {
        this.emptyTipText = emptyTipText;
    }

    /**
     * 设置当前待办列表分类
     *
     * @param categoryId 分类id
     */
    public void setTodoCategory(String categoryId) {
        // Ignored until onActivityCreated creates the view model; it also does not reload the
        // list.
        if (viewModel != null) {
            viewModel.setTagId(categoryId);
        }
    }

    /**
     * App filter strip and dropdown popup sharing one appList; picking an app sets appId to its
     * tag id and reloads the list.
     */
    private class AppFilter {
        RecyclerView appRecyclerView;
        ViewGroup appFilterLayout;
        ViewGroup appArrowLayout;
        ImageView appArrowView;
        ImageView filterDividerView;

        TodoNotifyCenterAppAdapter appAdapter;
        /**
         * Mutated in place, never replaced, so the strip adapter keeps seeing the same list.
         */
        List<CategoryItem> appList = new ArrayList<>();

        private final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);

        AppFilterPopup appPopup;

        private AppFilter(View view) {
            appFilterLayout = view.findViewById(R.id.fra_todo_notice_ly_app);
            appRecyclerView = view.findViewById(R.id.fra_todo_notice_rv_app);
            appArrowLayout = view.findViewById(R.id.fra_todo_notice_ly_app_arrow);
            appArrowView = view.findViewById(R.id.fra_todo_notice_iv_app_arrow);
            filterDividerView = view.findViewById(R.id.fra_todo_notice_filter_divider);

            appRecyclerView.setLayoutManager(layoutManager);
            // A transparent divider only adds spacing between app items.
            appRecyclerView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getActivity())
                            .colorResId(android.R.color.transparent)
                            .sizeResId(R.dimen.todo_tag_app_item_decoration)
                            .build());
            appAdapter = new TodoNotifyCenterAppAdapter(getActivity(), appList);
            appRecyclerView.setAdapter(appAdapter);
            // Selects, scrolls to and filters by the tapped app, then reloads.
            appAdapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleOnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    super.onItemClick(view, holder, position);
                    appAdapter.selectItem(position);
                    appRecyclerView.scrollToPosition(position);
                    setAppId(appList.get(position).getTagId());
                    onRefresh();
                }

            });

            // Same selection steps as a tap in the strip, taken from the popup.
            appPopup = new AppFilterPopup(getActivity(), appList, new AppFilterPopup.TodoCategoryItemListener() {
                @Override
                public void onCategorySelected(int position, String tagId) {
                    appAdapter.selectItem(position);
                    appRecyclerView.scrollToPosition(position);
                    setAppId(appList.get(position).getTagId());
                    onRefresh();
                }

            });
            // Returns the arrow to its collapsed look, animated in legacy mode or by rotation
            // otherwise.
            appPopup.setOnDismissListener(() -> {
                if (TodoNoticeActivity.isLegacyMode()) {
                    appArrowView.startAnimation(TitleBarAnimations.arrowCollapseAnimation());
                } else {
                    appArrowView.setRotation(0);
                }

            });
            appArrowLayout.setOnClickListener(v -> {
                // Popup data is refreshed from appList before each showing.
                appPopup.updateData(appList);
                appPopup.showAsDropDown(appFilterLayout);
                if (TodoNoticeActivity.isLegacyMode()) {
                    appArrowView.startAnimation(TitleBarAnimations.arrowExpandAnimation());
                } else {
                    appArrowView.setRotation(180);
                }
            });
            // Hidden until observeAppList delivers apps.
            appFilterLayout.setVisibility(View.GONE);
            // Resets every filter and reloads; it works only while the deleted-tag tip has made
            // noDataView clickable.
            noDataView.setOnClickListener(v -> {
                setAppId(null);
                viewModel.setTagId(TodoTagHelper.defaultTagId);
                if (getActivity() instanceof TodoNoticeActivity) {
                    ((TodoNoticeActivity) getActivity()).resetTitle();
                }
                onRefresh();
            });
            noDataView.setClickable(false);
        }

        /**
         * One app or fewer hides the strip; the arrow and divider appear only above 4. Example: 3
         * apps show the strip without an arrow, 6 show both.
         */
        private void updateAppFilterVisible() {
            if (appList.size() <= 1) {
                appFilterLayout.setVisibility(View.GONE);
            } else {
                appFilterLayout.setVisibility(View.VISIBLE);
                appArrowLayout.setVisibility(appList.size() > 4 ? View.VISIBLE : View.GONE);
                filterDividerView.setVisibility(appList.size() > 4 ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Shows the deleted-tag tip and colours its tail. Example: a 20-character tip with a
         * 4-character highlight colours characters 16 to 20.
         */
        private void showDeletedTip(boolean isShow) {
            if (isShow) {
                noDataView.setVisibility(View.VISIBLE);
                appFilterLayout.setVisibility(View.GONE);
                String tip = ResourceUtils.formatString(R.string.todo_tag_deleted_tip_format, new int[]{R.string.todo_tag_deleted_tip_highlight});
                SpanTextBuilder.with(noDataTipsView, tip)
                        .foregroundColor(R.color.fc5, tip.length() - ResourceUtils.getString(R.string.todo_tag_deleted_tip_highlight).length(), tip.length())
                        .build();
                noDataView.setClickable(true);
            } else {
                noDataView.setVisibility(View.GONE);
                noDataView.setClickable(false);
                updateAppFilterVisible();
            }
        }

        /**
         * Must run after the view model exists, so onActivityCreated calls it.
         */
        public void observeAppList() {
            viewModel.getViewAppListLiveData().observe(getViewLifecycleOwner(), new Observer<List<CategoryItem>>() {
                @Override
                public void onChanged(List<CategoryItem> apps) {
                    if (apps.isEmpty()) {
                        appList.clear();
                        appAdapter.notifyDataSetChanged();
                    } else {
                        // The diff compares against a snapshot because appList is cleared and
                        // refilled in place before the updates are dispatched.
                        ArrayList<CategoryItem> oldList = new ArrayList<>(appList);
                        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new NotifyCenterAppDiffCallback(oldList, apps));
                        appList.clear();
                        appList.addAll(apps);
                        diffResult.dispatchUpdatesTo(appAdapter);
                    }
                    updateAppFilterVisible();
                    // The view model may have dropped the app filter (empty page): keep the shown choice.
                    setAppId(null);
                    // appId ends as the last selected app's tag id, or null if none is selected.
                    for (CategoryItem app : appList) {
                        if (app.isSelect()) {
                            setAppId(app.getTagId());
                        }
                    }
                }
            });

            // Shows or hides the deleted-tag tip as the view model reports it.
            viewModel.getTagDeletedLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isDeleted) {
                    showDeletedTip(isDeleted);
                }
            });
        }
    }
}
