package com.galvonex.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bus.annotation.Subscribe;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.log.AppLogger;
import com.galvonex.module.todo.R;
import com.galvonex.todonoticenew.category.AppFilterPopup;
import com.galvonex.todonoticenew.category.CategoryItem;
import com.galvonex.todonoticenew.category.TodoCategoryListEvent;
import com.galvonex.todonoticenew.event.TodoNoticeChangedEvent;
import com.galvonex.todonoticenew.event.TodoTitleSwitchEvent;
import com.galvonex.todonoticenew.model.TodoNoticeViewModel;
import com.galvonex.todonoticenew.model.TodoTagHelper;
import com.galvonex.todonoticenew.track.TodoNoticeTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 待办首页 + 已处理页面，用ViewPager布局的Activity。
 */
public class TodoNoticeActivity extends SwipeBackActivity implements TodoTitleProvider {
    private static final String TAG = "TodoNoticeActivity";
    /**
     * Set to false on return from the processed page, so the next onResume skips one refresh and
     * then sets it back to true.
     */
    private boolean refreshOnResume = true;

    private int todoType;
    private int queryTodoType;
    private String title;

    private TodoFragmentPagerAdapter pagerAdapter;

    private View navHeadView;
    private View navHeadCheckbox;
    private TextView titleView;
    private ImageView arrowView;
    private AppFilterPopup categoryPopup;
    private List<CategoryItem> categories;
    /**
     * Cleared when either type is -1 or -2; then the title and the arrow never open the popup, and
     * categories are never observed.
     */
    private boolean titleSwitchEnabled = true;

    /**
     * 0代表箭头未旋转
     * 1代表箭头旋转180度
     */
    private int arrowState = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private TodoEventSubscriber eventSubscriber = new TodoEventSubscriber();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_act_todo);
        setStatusBarColorRes(R.color.bg1);
        // Must run first, because the later init steps read the fields it sets.
        readIntentExtras();
        initNavHead();
        initTitleAndPager();
        initCategoryPopup();
        // Runs after the popup exists, because the observers call categoryPopup.updateData.
        initCategories();
        BusHelper.register(eventSubscriber);
    }

    public static boolean isLegacyMode() {
        return false;
    }


    private boolean isCategoryTab() {
        return isCategoryTypeOf(todoType, queryTodoType);
    }

    public static boolean isCategoryTypeOf(int todoType, int queryTodoType) {
        return todoType == 0
                || (todoType == 2 && queryTodoType == 0);
    }

    private void initCategories() {
        // Category tabs start empty and wait for tag data; app tabs start with the default app
        // list, so the popup has rows before loading finishes.
        categories = isCategoryTab() ? new ArrayList<>() : TodoNoticeViewModel.getDefaultAppList();
        if (titleSwitchEnabled) {
            observeCategories();
        }
    }

    private void initTitleAndPager() {
        titleView = findViewById(R.id.todo_act_tv_title);
        arrowView = findViewById(R.id.todo_act_title_arrow);
        titleView.setText(title);
        ArrayList<TodoNoticeFragment> fragments = new ArrayList<>();
        TodoNoticeFragment fragment = TodoNoticeFragment.newInstance(todoType);
        fragment.setAppFilterTitle(title);
        fragment.setQueryTodoType(queryTodoType);
        fragments.add(fragment);
        // Only app tabs show the arrow up front; category tabs show or hide it once tag data
        // arrives.
        if (titleSwitchEnabled && !isCategoryTab()) {
            updateArrow(0, true);
        }
        NoScrollViewPager pager = findViewById(R.id.todo_notice_viewpager);

        pagerAdapter = new TodoFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);

        pager.setCurrentItem(0);
        pager.setOffscreenPageLimit(0);
        // Paging is disabled, since the adapter only ever holds the fragment at index 0.
        pager.setScroll(false);
        pager.setSmooth(false);
        // 点击标题或箭头弹出分类列表
        View.OnClickListener listener = v -> {
            if (titleSwitchEnabled) {
                // Opens only when the popup is not already showing and there is at least one
                // category; the arrow turns to 180 degrees while it is open.
                if (!categoryPopup.isShowing() && !categories.isEmpty()) {
                    updateArrow(1, true);
                    categoryPopup.updateData(categories);
                    categoryPopup.showAsDropDown(navHeadView);
                }
            }
        };
        titleView.setOnClickListener(listener);
        arrowView.setOnClickListener(listener);
    }

    private void initCategoryPopup() {
        categoryPopup = new AppFilterPopup(this, categories, (position, tagName) -> {
            // In category tabs the "all" row is found by its tag id; in app tabs it is row 0.
            // Choosing it restores the original title.
            boolean allCategory = isCategoryTab() ? TodoTagHelper.isAllTag(categories.get(position).getTagId()) : (position == 0);
            titleView.setText(allCategory ? title : categories.get(position).getTagName());
            updateArrow(0, true);
            markSelectedCategory(position, categories);
            TodoNoticeFragment fragment = getCurrentFragment(0);
            if (isCategoryTab()) {
                // A category pick filters by tag and clears any app filter; in app tabs the chosen
                // tag id is used as the app id.
                fragment.setTodoCategory(categories.get(position).getTagId());
                fragment.setAppId(null);
            } else {
                fragment.setAppId(categories.get(position).getTagId());
            }
            fragment.onRefresh();
        });
        // Every dismissal, including the one after a pick, turns the arrow back to 0.
        categoryPopup.setOnDismissListener(() -> updateArrow(0, true));
    }

    private void initNavHead() {
        navHeadView = findViewById(R.id.todo_nav_head);
        navHeadCheckbox = findViewById(R.id.todo_nav_head_checkbox);
        View backView = findViewById(R.id.todo_nav_head_iv_back);

        TextView doneView = findViewById(R.id.todo_nav_head_tv_processed);

        // Type 2 is the type the processed button opens, so that page hides its own button.
        if (todoType == 2) {
            doneView.setVisibility(View.GONE);
        }
        backView.setOnClickListener(v -> finish());
        doneView.setOnClickListener(v -> {
            Intent intent = new Intent(TodoNoticeActivity.this, TodoNoticeActivity.class);
            // The child page gets type 2 and keeps the current type as its query type;
            // onActivityResult matches request code 10086 to skip the next refresh here.
            intent.putExtra("intent_key_todo_type", 2);
            intent.putExtra("intent_key_query_todo_type", todoType);
            startActivityForResult(intent, 10086);
            TodoNoticeTracker.trackDoneEntryClick(todoType);
        });
        TextView cancelView = findViewById(R.id.todo_nav_head_tv_close);
        // Leaves batch mode by restoring the normal header and turning batch mode off in the
        // fragment.
        cancelView.setOnClickListener(v -> {
            navHeadView.setVisibility(View.VISIBLE);
            navHeadCheckbox.setVisibility(View.GONE);
            getCurrentFragment(0).setBatchMode(false);

        });
    }

    private void readIntentExtras() {
        todoType = getIntent().getIntExtra("intent_key_todo_type", 0);
        queryTodoType = getIntent().getIntExtra("intent_key_query_todo_type", -99);
        title = getIntent().getStringExtra("todoTitle");
        title = (title == null ? getString(TodoTagHelper.tabTitles.get(todoType)) : title);
        if (todoType == -1 || queryTodoType == -1 || todoType == -2 || queryTodoType == -2) {
            titleSwitchEnabled = false;
        }
    }

    private class TodoEventSubscriber {
        @Subscribe
        public void onSwitchTodoTitleEvent(TodoTitleSwitchEvent event) {
            // INVISIBLE keeps the normal header's space while the checkbox header is shown.
            if (event.on) {
                navHeadView.setVisibility(View.INVISIBLE);
                navHeadCheckbox.setVisibility(View.VISIBLE);
            } else {
                navHeadView.setVisibility(View.VISIBLE);
                navHeadCheckbox.setVisibility(View.GONE);
            }
        }

        @Subscribe
        public void onTodoNoticeChangedEvent(TodoNoticeChangedEvent event) {
            AppLogger.w("v10todo", "onTodoNoticeChangedEvent attach ");
        }
    }

    private void observeCategories() {
        TodoNoticeViewModel model = obtainViewModel(this, todoType, queryTodoType);
        if (isCategoryTab()) {
            model.getViewTagListLiveData().observe(this, new Observer<List<CategoryItem>>() {
                @Override
                public void onChanged(final List<CategoryItem> tagList) {
                    // The title follows the first selected tag, or shows the default title for the
                    // "all" tag; an empty list falls back to the default title and hides the
                    // arrow.
                    categories = tagList;
                    categoryPopup.updateData(categories);
                    if (categories.size() > 0) {
                        updateArrow(0, true);
                        for (CategoryItem category : tagList) {
                            if (category.isSelect()) {
                                titleView.setText(TodoTagHelper.isAllTag(category.getTagId()) ? title : category.getTagName());
                                break;
                            }
                        }
                    } else {
                        titleView.setText(title);
                        updateArrow(0, false);
                    }
                }
            });
        } else {
            model.getCategoryLiveData().observe(this, (TodoCategoryListEvent event) -> {
                // Null or empty events are ignored, so the default app list stays in place.
                if (event != null && !ResourceUtils.isEmpty(event.list)) {
                    categories = event.list;
                    categoryPopup.updateData(categories);
                }
            });
            // Loading starts after the observer is attached.
            model.loadTagCategories();
        }
    }

    public static TodoNoticeViewModel obtainViewModel(
            FragmentActivity activity, int todoType,
            int queryTodoType) {
        TodoNoticeViewModel model = ViewModelProviders.of(activity).get(TodoNoticeViewModel.class);
        model.setTodoType(todoType);
        model.setQueryTodoType(queryTodoType);
        return model;
    }

    private void markSelectedCategory(final int position, List<CategoryItem> categories) {
        // An empty list or an out-of-range position leaves the flags unchanged; otherwise only the
        // item at position is selected.
        if (ResourceUtils.isEmpty(categories) || position >= categories.size()) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            final CategoryItem category = categories.get(i);
            if (i == position) {
                category.setSelect(true);
            } else {
                category.setSelect(false);
            }
        }
    }

    /**
     * The adapter holds one fragment, so callers pass 0.
     */
    private TodoNoticeFragment getCurrentFragment(int index) {
        return pagerAdapter.getNoticeFragment(index);
    }

    @Override
    public String getTodoTitle() {
        return title;
    }

    /**
     * Restores the default title and marks the first category as selected.
     */
    public void resetTitle() {
        titleView.setText(title);
        markSelectedCategory(0, categories);
    }

    /**
     * State 0 keeps the arrow at 0 degrees and state 1 turns it 180; rotation is applied only when
     * the state changes. show false hides the arrow, clears its animation and keeps its rotation
     * matching arrowState.
     */
    private void updateArrow(int state, boolean show) {
        if (show) {
            if (arrowView.getVisibility() != View.VISIBLE) {
                arrowView.setVisibility(View.VISIBLE);
            }
            if (state != arrowState) {
                arrowView.setRotation(state == 0 ? 0 : 180);
                arrowState = state;
            }
        } else if (arrowView.getVisibility() != View.GONE) {
            arrowView.clearAnimation();
            arrowView.setRotation(arrowState == 0 ? 0 : 180);
            arrowView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10086) {
            // Returning from the processed page skips the refresh that the following onResume
            // would do.
            refreshOnResume = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 不恢复保存的状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The processed page never refreshes on resume.
        if (todoType == 2) {
            return;
        }
        // 从已处理页面返回时跳过一次刷新
        if (!refreshOnResume) {
            // Uses up the single skip, so later resumes refresh again.
            refreshOnResume = true;
        } else {
            TodoNoticeFragment fragment = getCurrentFragment(0);
            if (fragment != null) {
                fragment.onRefresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusHelper.unregister(eventSubscriber);
    }
}
