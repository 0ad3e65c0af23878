package com.galvonex.todonoticenew.model;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.module.todo.R;
import com.galvonex.networksdk.exception.CanceledException;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.category.CategoryItem;
import com.galvonex.todonoticenew.category.TodoCategoryListEvent;
import com.galvonex.todonoticenew.center.NotifyCenterDataWrapper;
import com.galvonex.todonoticenew.data.QuickApprovalResult;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.request.NotifyCenterListRequest;
import com.galvonex.todonoticenew.request.QuickApprovalRequest;
import com.galvonex.todonoticenew.request.TagListResult;
import com.galvonex.todonoticenew.request.TodoNoticeActionRequest;
import com.galvonex.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.todonoticenew.request.TodoNoticeOneKeyDealRequest;
import com.galvonex.todonoticenew.request.TodoNoticeTagRequest;
import com.galvonex.todonoticenew.request.TodoTransformLaterRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 待办通知数据模型
 */
public class TodoNoticeViewModel extends AndroidViewModel {
    /**
     * 过滤参数
     */
    private int todoType;
    /**
     * Empty means no app filter; handleNotifyCenterData may set it to null, which
     * TextUtils.isEmpty treats the same way.
     */
    private String appId = "";
    private int queryTodoType;
    /**
     * Starts at -1 and is sent unchanged in every list request until setOrder replaces it.
     */
    private int order = -1;
    private String tagId = TodoTagHelper.defaultTagId;

    private int pendingCount = 0;

    /**
     * Id returned by enqueue for the latest notify-center query, kept so the next query can cancel
     * it.
     */
    private String pendingQueryId;

    /**
     * Filled by addReadSourceId; being a HashSet, adding an id twice keeps one entry, and the
     * getter hands out this same set.
     */
    private Set<String> readSourceIds = new HashSet<>();

    private MutableLiveData<TodoCategoryListEvent> categoryLiveData = new MutableLiveData<>();
    private MutableLiveData<TodoNoticeData> noticeDataLiveData = new MutableLiveData<>();
    private MutableLiveData<QuickApprovalResult> quickApprovalLiveData = new MutableLiveData<>();
    private MutableLiveData<String> actionResultLiveData = new MutableLiveData<>();
    private MutableLiveData<String> transformLaterLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> oneKeyDealLiveData = new MutableLiveData<>();

    private final MutableLiveData<List<CategoryItem>> viewAppListLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<CategoryItem>> viewTagListLiveData = new MutableLiveData<>();

    private final MutableLiveData<Boolean> unauthorizedLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> tagDeletedLiveData = new MutableLiveData<>();

    public TodoNoticeViewModel(Application application) {
        super(application);
    }

    /**
     * 设置过滤器列表数据
     */
    private void postFilterLists(NotifyCenterDataWrapper wrapper) {
        // The app filter list is shown only when the server returns more than one app; one or none
        // posts an empty list instead.
        if (wrapper.getViewAppList().size() > 1) {
            // With an app filter set, the first item whose tagId equals appId is selected and an
            // unselected "all" entry goes first; if no item matches, nothing is selected.
            if (!TextUtils.isEmpty(appId)) {
                for (CategoryItem item : wrapper.getViewAppList()) {
                    if (TextUtils.equals(appId, item.getTagId())) {
                        item.setSelect(true);
                        break;
                    }
                }
                // Inserting at index 0 mutates the wrapper's own list, which is then posted as is.
                wrapper.getViewAppList().add(0, createAllCategory(false));
            } else {
                wrapper.getViewAppList().add(0, createAllCategory(true));
            }
            viewAppListLiveData.setValue(wrapper.getViewAppList());
        } else {
            viewAppListLiveData.setValue(new ArrayList<>());
        }
        // Selects the first tag matching tagId through isSameTag, so null, empty and "all" all
        // select an item whose id is any of those.
        for (CategoryItem item : wrapper.getViewTagList()) {
            if (TodoTagHelper.isSameTag(tagId, item.getTagId())) {
                item.setSelect(true);
                break;
            }
        }
        viewTagListLiveData.setValue(wrapper.getViewTagList());
        // The chosen tag is gone when the server's tags no longer hold it.
        boolean tagDeleted = !TodoTagHelper.isAllTag(tagId);
        // E.g. tagId "7" with server tags "3" and "5" yields true; a null or "all" tagId yields
        // false before the loop, whatever the list holds.
        for (CategoryItem item : wrapper.getViewTagList()) {
            tagDeleted = tagDeleted && !TextUtils.equals(tagId, item.getTagId());
        }
        tagDeletedLiveData.setValue(tagDeleted);

    }

    public static CategoryItem getAllAppCategory() {
        return createAllCategory(true);
    }

    public static List<CategoryItem> getDefaultAppList() {
        List<CategoryItem> list = new ArrayList<>();
        list.add(getAllAppCategory());
        return list;
    }

    /**
     * 创建全部待办事项分类
     */
    public static CategoryItem createAllCategory(boolean select) {
        // The empty tagId makes isAllTag treat this entry as "all".
        CategoryItem allCategoryItem = new CategoryItem();
        allCategoryItem.setTagId("");
        allCategoryItem.setTagName(ResourceUtils.getString(R.string.todo_notice_tag_all));
        allCategoryItem.setSelect(select);
        return allCategoryItem;
    }

    /**
     * 标记为已处理、已读并删除，成功后可刷新列表
     */
    public void markReadAndRefresh(String todoSourceId, boolean refreshWhenCompleted) {
        // Failure is ignored silently; on success with refreshWhenCompleted the list reloads from
        // the first page (null id, direction 0) using the current filters.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
            }

            @Override
            protected void onSuccess(Void data) {
                if (refreshWhenCompleted) {
                    loadNotifyCenterList(null, 0);
                }
            }
        });
        request.todosourceid = todoSourceId;
        // Sets deal, read and delete all to 1, the same flags deleteTodoNotice sends, but without
        // posting to actionResultLiveData.
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 取待办通知列表数据
     */
    public void loadTodoNoticeList(String lastTodoSourceId, int direction) {
        // Unlike loadNotifyCenterList, this query does not cancel earlier ones and sends no tagId.
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.ResponseCallback<TodoNoticeData>() {
            @Override
            protected void onFail(NetworkException e) {
                if (e != null && !TextUtils.isEmpty(e.getErrorMessage())) {
                    Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
                // Null is posted after any failure so observers can end their loading state.
                noticeDataLiveData.setValue(null);
            }

            @Override
            protected void onSuccess(TodoNoticeData data) {
                onNoticeData(data);
            }

            protected void onNoticeData(TodoNoticeData data) {
                noticeDataLiveData.setValue(data);
            }
        });
        request.appId = appId;
        request.todoType = todoType;
        // The last shown source id and direction page through the list; this class itself passes
        // null and 0 for a fresh first-page load.
        request.todoSourceId = lastTodoSourceId;
        request.direction = direction;
        request.queryTodoType = queryTodoType;
        request.order = order;
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 取消上次查询请求，再查询通知中心列表
     */
    public void loadNotifyCenterList(String lastTodoSourceId, int direction) {
        // Cancelling the previous query keeps only the latest response; the cancelled one fails
        // with CanceledException, which onFail ignores.
        if (!TextUtils.isEmpty(pendingQueryId)) {
            NetworkClient.getInstance().cancel(pendingQueryId);
        }
        NotifyCenterListRequest request = new NotifyCenterListRequest(new Response.ResponseCallback<NotifyCenterDataWrapper>() {
            @Override
            protected void onFail(NetworkException e) {
                if (e != null && !(e instanceof CanceledException)) {
                    // Error code 5100 posts null notice data and true to unauthorizedLiveData
                    // without a toast; other errors toast the server message if any.
                    if (e.getErrorCode() == 5100) {
                        noticeDataLiveData.setValue(null);
                        unauthorizedLiveData.setValue(true);
                    } else {
                        if (!TextUtils.isEmpty(e.getErrorMessage())) {
                            Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                        noticeDataLiveData.setValue(null);
                    }
                }
            }

            @Override
            protected void onSuccess(NotifyCenterDataWrapper res) {
                handleNotifyCenterData(res);
            }

            protected void handleNotifyCenterData(NotifyCenterDataWrapper wrapper) {
                TodoNoticeData data = wrapper.getTodoNoticeDataWrapper();
                // Only an empty first page (direction 0) triggers the fallback; pages in either
                // direction or non-empty results post the data as it came (below).
                if (direction == 0 && (data == null || data.todoNotices == null || data.todoNotices.isEmpty())) {
                    // Each retry clears one filter so the recursion ends: e.g. appId "a", tag "7",
                    // empty page with apps present clears appId and reloads; if still empty the
                    // tag branch resets "7" to the default and reloads; the third pass has the
                    // "all" tag and posts the data.
                    if (!TextUtils.isEmpty(appId)) {
                        appId = null;
                        // With no apps from the server, the tag is reset too; another query is
                        // sent only if a specific tag was set and the server still lists tags.
                        if (wrapper.getViewAppList().isEmpty()) {
                            if (TodoTagHelper.isAllTag(tagId) || wrapper.getViewTagList().isEmpty()) {
                                tagId = TodoTagHelper.defaultTagId;
                                postFilterLists(wrapper);
                                noticeDataLiveData.setValue(data);
                            } else {
                                tagId = TodoTagHelper.defaultTagId;
                                postFilterLists(wrapper);
                                loadNotifyCenterList(null, 0);
                            }
                        } else {
                            // postFilterLists runs after appId was cleared, so the "all" app entry
                            // is marked selected while the reload is pending.
                            postFilterLists(wrapper);
                            loadNotifyCenterList(null, 0);
                        }
                    } else {
                        if (TodoTagHelper.isAllTag(tagId)) {
                            postFilterLists(wrapper);
                            noticeDataLiveData.setValue(data);
                        } else {
                            tagId = TodoTagHelper.defaultTagId;
                            // With no tags from the server, resetting the tag cannot change the
                            // result, so the empty data is posted instead of querying again.
                            if (wrapper.getViewTagList().isEmpty()) {
                                postFilterLists(wrapper);
                                noticeDataLiveData.setValue(data);
                            } else {
                                postFilterLists(wrapper);
                                loadNotifyCenterList(null, 0);
                            }
                        }
                    }
                } else {
                    // Notice data is posted before the filter lists, whereas the fallback branches
                    // post filter lists first.
                    noticeDataLiveData.setValue(data);
                    postFilterLists(wrapper);
                }
            }
        });
        request.tagId = tagId;
        request.appId = appId;
        request.todoType = todoType;
        request.todoSourceId = lastTodoSourceId;
        request.direction = direction;
        request.queryTodoType = queryTodoType;
        request.order = order;
        // Stores this request's id so the next call can cancel it.
        pendingQueryId = NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 更新待办通知处理状态
     *
     * @deal 0-未处理 1:已处理
     */
    public void updateDealState(String todoSourceId, int deal) {
        // Success and failure are both ignored, so callers get no result for this update.
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
            }

            @Override
            protected void onSuccess(Void res) {
            }
        });
        request.todosourceid = todoSourceId;
        // Read is always set to 1, even when deal is 0; delete is not sent.
        request.read = 1;
        request.deal = deal;
        NetworkClient.getInstance().enqueue(request);
    }

    public Set<String> getReadSourceIds() {
        return readSourceIds;
    }

    public MutableLiveData<TodoCategoryListEvent> getCategoryLiveData() {
        return categoryLiveData;
    }

    public MutableLiveData<TodoNoticeData> getNoticeDataLiveData() {
        return noticeDataLiveData;
    }

    public MutableLiveData<QuickApprovalResult> getQuickApprovalLiveData() {
        return quickApprovalLiveData;
    }

    public MutableLiveData<String> getActionResultLiveData() {
        return actionResultLiveData;
    }

    public MutableLiveData<String> getTransformLiveData() {
        return transformLaterLiveData;
    }

    public MutableLiveData<Boolean> getOneKeyDealLiveData() {
        return oneKeyDealLiveData;
    }

    public MutableLiveData<List<CategoryItem>> getViewAppListLiveData() {
        return viewAppListLiveData;
    }

    public MutableLiveData<List<CategoryItem>> getViewTagListLiveData() {
        return viewTagListLiveData;
    }

    public MutableLiveData<Boolean> getUnauthorizedLiveData() {
        return unauthorizedLiveData;
    }

    public MutableLiveData<Boolean> getTagDeletedLiveData() {
        return tagDeletedLiveData;
    }

    /**
     * 取产品化的待办事项分类
     */
    public void loadTagCategories() {
        TodoNoticeTagRequest request = new TodoNoticeTagRequest(new Response.ResponseCallback<TagListResult>() {
            @Override
            protected void onFail(NetworkException e) {
            }

            @Override
            protected void onSuccess(TagListResult data) {
                handleTagList(data);
            }

            protected void handleTagList(TagListResult data) {
                // The event copies the current type filters so observers can tell which query the
                // list answers.
                TodoCategoryListEvent event = new TodoCategoryListEvent();
                event.todoType = todoType;
                event.queryTodoType = queryTodoType;
                // The list starts with a selected "all" entry; it is posted only when the server
                // returns tags, so an empty tag list or a failure posts nothing.
                List<CategoryItem> list = getDefaultAppList();
                if (!ResourceUtils.isEmpty(data.getTagList())) {
                    list.addAll(data.getTagList());
                    event.list = list;
                    categoryLiveData.setValue(event);
                }
            }
        });
        request.setTodoType(todoType);
        request.setQueryTodoType(queryTodoType);
        NetworkClient.getInstance().enqueue(request);
    }

    public void oneKeyDeal() {
        TodoNoticeOneKeyDealRequest request = new TodoNoticeOneKeyDealRequest(todoType, new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                // Observers get false on failure and true on success, with no toast either way.
                oneKeyDealLiveData.setValue(false);
            }

            @Override
            protected void onSuccess(Void data) {
                oneKeyDealLiveData.setValue(true);
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    public int getOrder() {
        return order;
    }

    public void quickApprove(List<String> data) {
        QuickApprovalRequest request = new QuickApprovalRequest(data, new Response.ResponseCallback<QuickApprovalResult>() {
            @Override
            protected void onFail(NetworkException e) {
                // Null signals failure; success posts the server's approval result.
                quickApprovalLiveData.setValue(null);
            }

            @Override
            protected void onSuccess(QuickApprovalResult res) {
                onApprovalResult(res);
            }

            protected void onApprovalResult(QuickApprovalResult res) {
                quickApprovalLiveData.setValue(res);
            }
        });
        NetworkClient.getInstance().enqueue(request);
    }

    @Override
    protected void onCleared() {
        // Nothing beyond the superclass here; in-flight requests are not cancelled when the view
        // model is cleared.
        super.onCleared();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    public void setTodoType(int todoType) {
        this.todoType = todoType;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void addReadSourceId(String sourceId) {
        // Duplicates are absorbed by the set; nothing here sends these ids to the server.
        this.readSourceIds.add(sourceId);
    }

    /**
     * 标记为已处理、已读并删除，不刷新列表
     */
    public void markRead(String todoSourceId) {
        // Same request as markReadAndRefresh, skipping the list reload on success.
        markReadAndRefresh(todoSourceId, false);
    }

    /**
     * 标记为未处理
     */
    public void markNotDealt(String todoSourceId) {
        // Sends deal 0 through updateDealState, which still marks the item read.
        updateDealState(todoSourceId, 0);
    }

    /**
     * 删除待办通知
     */
    public void deleteTodoNotice(final String todoSourceId) {
        TodoNoticeActionRequest request = new TodoNoticeActionRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                // Null is posted before the toast so observers see the failure even when the
                // server sent no message.
                actionResultLiveData.setValue(null);
                if (e != null && !TextUtils.isEmpty(e.getErrorMessage())) {
                    Toast.makeText(getApplication(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void onSuccess(Void data) {
                // Posting the id lets observers remove that item; a fixed success toast follows.
                actionResultLiveData.setValue(todoSourceId);
                Toast.makeText(getApplication(), R.string.todo_notice_toast_tips5, Toast.LENGTH_SHORT).show();
            }
        });
        request.todosourceid = todoSourceId;
        request.deal = 1;
        request.read = 1;
        request.delete = 1;
        NetworkClient.getInstance().enqueue(request);
    }

    /**
     * 稍后处理
     */
    public void transformToLater(final String todoSourceId) {
        TodoTransformLaterRequest request = new TodoTransformLaterRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onFail(NetworkException e) {
                // Failure posts null and always shows a fixed toast, unlike deleteTodoNotice,
                // which shows the server's message.
                transformLaterLiveData.setValue(null);
                Toast.makeText(getApplication(), R.string.todo_notice_toast_tips6, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(Void data) {
                transformLaterLiveData.setValue(todoSourceId);
            }
        });
        // Only the source id is sent; none of the list filters apply to this request.
        request.todosourceid = todoSourceId;
        NetworkClient.getInstance().enqueue(request);
    }


}
