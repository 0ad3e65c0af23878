/*
 * Binds one app row of a mixed search result list: the logo, name, profile and up to three tags;
 * an action button whose label and click depend on the app's free, order and open state; and a
 * section header and more footer chosen by comparing the item's searchType with its neighbours.
 * The constructor looks up each child view once, and bind drives the private helpers in a fixed
 * order on every rebind. Clicks on the header's more link or on the footer post a SearchTypeEvent
 * carrying the item's searchType on the default EventBus.
 */
package com.galvonex.search.other.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.module.res.AppResIds;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.SearchTypeEvent;
import com.galvonex.service.appcenter.AppCenterNavigator;
import com.galvonex.service.appmodule.AppModuleNavigator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchAppViewHolder extends RecyclerView.ViewHolder {
    /**
     * These views are looked up once and reused each time the holder is recycled. dividerView is
     * the only one checked for null before use.
     */
    private ImageView logoView;
    private TextView nameView;
    private TextView detailView;
    private LinearLayout tagContainer;
    private TextView actionButton;
    private View headerView;
    private View moreView;
    private View officialView;
    private TextView freeView;
    private View dividerView;
    private ImageView rightIconView;

    public SearchAppViewHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(AppResIds.id.app_center_list_item_logo);
        nameView = itemView.findViewById(AppResIds.id.app_center_list_item_tv_name);
        detailView = itemView.findViewById(AppResIds.id.app_center_list_item_tv_detail);
        tagContainer = itemView.findViewById(AppResIds.id.app_center_list_item_label);
        actionButton = itemView.findViewById(AppResIds.id.app_center_list_item_tv_add);
        headerView = itemView.findViewById(AppResIds.id.ll_head);
        moreView = itemView.findViewById(AppResIds.id.ll_item_footer_more);
        officialView = itemView.findViewById(AppResIds.id.tv_official);
        freeView = itemView.findViewById(AppResIds.id.tv_free);
        dividerView = itemView.findViewById(AppResIds.id.diverLine);
        rightIconView = itemView.findViewById(AppResIds.id.app_center_list_item_right_icon);
    }

    private void bindAppItem(Activity host, AppEntity entity) {
        // Apps for which getFIsBout is true get their logo through loadWithLabel with the
        // m_search_recommend string. Others get a plain placeholder load. Both fall back to
        // app_img_app_normal.
        if (entity.getFIsBout()) {
            ImageLoader.loadWithLabel(host, 7, entity.getAppLogo(), logoView,
                    AppResIds.drawable.app_img_app_normal, ResourceUtils.getString(AppResIds.string.m_search_recommend));
        } else {
            ImageLoader.displayWithPlaceholder(host, entity.getAppLogo(), logoView, AppResIds.drawable.app_img_app_normal);
        }
        nameView.setText(entity.getAppName());
        bindTags(host, entity.getTags());
        hideOfficialTag(entity);
        // Hiding the detail line on an empty profile matters because the holder is recycled.
        // Without this branch, a previous app's profile would stay visible.
        if (TextUtils.isEmpty(entity.getFProfile())) {
            detailView.setVisibility(View.GONE);
        } else {
            detailView.setVisibility(View.VISIBLE);
            detailView.setText(entity.getFProfile());
        }
    }

    /**
     * Hides the official marker for any non-null entity. A null entity leaves the marker's
     * visibility as the last binding set it.
     */
    private void hideOfficialTag(AppEntity entity) {
        if (entity == null) {
            return;
        }
        officialView.setVisibility(View.GONE);
    }

    private void postSearchTypeEvent(SearchInfo item) {
        if (item == null) {
            return;
        }
        EventBus.getDefault().post(new SearchTypeEvent(item.searchType));
    }

    private void bindMoreButton(final SearchInfo item, boolean showMore) {
        moreView.setVisibility(showMore ? View.VISIBLE : View.GONE);
        // The listener is set even when the footer is hidden. This replaces the previous binding's
        // listener, so a click reports the current item.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSearchTypeEvent(item);
            }
        });
    }

    private void bindTypeHeader(boolean showHeader, int typeName, boolean showViewMore, final SearchInfo item) {
        headerView.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        TextView titleView = headerView.findViewById(AppResIds.id.tv_type);
        titleView.setText(typeName);
        View headerMoreView = headerView.findViewById(AppResIds.id.tv_more);
        // The header's more link needs both showViewMore and the item's own showMore flag. item is
        // read here, so it must be non-null.
        headerMoreView.setVisibility((showViewMore && item.showMore) ? View.VISIBLE : View.GONE);
        headerMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSearchTypeEvent(item);
            }
        });
    }

    /**
     * Used when buttons are not displayed. The action button is hidden and the right icon is shown
     * instead, while the open text, colour and background are still applied to the hidden button.
     */
    private void setOpenButtonStyle(Activity host) {
        actionButton.setVisibility(View.GONE);
        rightIconView.setVisibility(View.VISIBLE);
        freeView.setVisibility(View.GONE);
        actionButton.setText(ResourceUtils.getString(AppResIds.string.m_search_app_open));
        actionButton.setTextColor(host.getResources().getColor(AppResIds.color.fc2));
        actionButton.setBackgroundResource(AppResIds.drawable.bg_invite_btn_add_white);
    }

    private void bindActionButton(final Activity host, final AppEntity entity) {
        actionButton.setVisibility(View.VISIBLE);
        rightIconView.setVisibility(View.GONE);
        // The free marker depends on getFIsFree() == 1 alone, whichever label is chosen below.
        if (entity.getFIsFree() == 1) {
            freeView.setVisibility(View.VISIBLE);
        } else {
            freeView.setVisibility(View.GONE);
        }
        // A free app with an order URL and orderState 1, 3, 4 or 5 gets the buy style. This test
        // matches the one in bind's click listener, so the label and the click action stay in
        // step.
        if (entity.getFIsFree() == 1 && !TextUtils.isEmpty(entity.getOrderUrl()) && (entity.getOrderState() == 1 ||
                entity.getOrderState() == 3 || entity.getOrderState() == 4 || entity.getOrderState() == 5)) {
            actionButton.setText(ResourceUtils.getString(AppResIds.string.m_search_app_buy));
            actionButton.setTextColor(host.getResources().getColor(AppResIds.color.fc6));
            actionButton.setBackgroundResource(AppResIds.drawable.bg_invite_btn_add);
        } else {
            // An openStatus outside 0 to 3 leaves the text, colour and background from the
            // previous binding of this holder.
            switch (entity.getOpenStatus()) {
                case 0:
                case 2:
                case 3:
                    actionButton.setText(ResourceUtils.getString(AppResIds.string.m_search_app_open));
                    actionButton.setTextColor(host.getResources().getColor(AppResIds.color.fc2));
                    actionButton.setBackgroundResource(AppResIds.drawable.bg_invite_btn_add_white);
                    break;
                case 1:
                    actionButton.setText(ResourceUtils.getString(AppResIds.string.m_search_app_add));
                    actionButton.setTextColor(host.getResources().getColor(AppResIds.color.fc6));
                    actionButton.setBackgroundResource(AppResIds.drawable.bg_invite_btn_add);
                    break;
            }
        }
    }

    private void setDividerVisible(boolean visible) {
        if (dividerView == null) {
            return;
        }
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Existing TextViews are reused, and new ones are inflated only when too few exist. Surplus
     * children are then removed. For example, with three old children and two tags, views 0 and 1
     * get the texts and removeViews(2, 1) drops the third. With more than three tags, only the
     * first three are shown.
     */
    private void bindTags(Context context, List<String> tags) {
        if (tags != null && tags.size() > 0) {
            tagContainer.setVisibility(View.VISIBLE);
            for (int i = 0; i < tags.size() && i < 3; i++) {
                TextView tv = (TextView) tagContainer.getChildAt(i);
                if (tv == null) {
                    // The view is inflated without a parent, so it is given wrap_content params
                    // with an 8 dp right margin when added.
                    tv = (TextView) LayoutInflater.from(context).inflate(AppResIds.layout.m_search_app_center_common_tag, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.rightMargin = dip2px(context, 8);
                    tagContainer.addView(tv, lp);
                }
                tv.setText(tags.get(i));
            }
            int oldChildCount = tagContainer.getChildCount();
            if (oldChildCount > tags.size()) {
                tagContainer.removeViews(tags.size(), oldChildCount - tags.size());
            }
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    /**
     * prevData and nextData are the neighbouring list items, and either may be null; they decide
     * the header and footer. isDisplayButton picks the live action button over the plain open
     * style. showForwardButton suppresses the footer and allows the header's more link.
     */
    public void bind(final Activity host, final AppEntity entity, int position, SearchInfo item,
                     SearchInfo prevData, SearchInfo nextData, boolean isLastItem, boolean isDisplayButton, boolean showForwardButton) {
        bindAppItem(host, entity);
        // an item whose next one is not up to the limit is treated as the last one
        if (!isLastItem) {
            // A true isLastItem from the caller is never overridden; only false can turn into true
            // here.
            isLastItem = !item.ifNextUpToLimit;
        }
        if (isDisplayButton) {
            bindActionButton(host, entity);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getFIsFree() == 1 && !TextUtils.isEmpty(entity.getOrderUrl()) && (entity.getOrderState() == 1 ||
                            entity.getOrderState() == 3 || entity.getOrderState() == 4 || entity.getOrderState() == 5)) {
                        AppModuleNavigator.openOrderPage(host, ResourceUtils.getString(AppResIds.string.m_search_buy_app), entity);
                    } else {
                        switch (entity.getOpenStatus()) {
                            case 1:
                                // For openStatus 1, nothing happens when AppUtils.shouldBlockApp
                                // reports the app. Otherwise, access-controlled apps with an index
                                // URL go to openAccessControl, and the rest start
                                // AppModifyScopeActivity by class name, passing the app id, the
                                // app name and extra_app_open_app. Other openStatus values outside
                                // 0 to 3 do nothing on click.
                                if (AppUtils.shouldBlockApp(entity.getAppId())) {
                                    return;
                                }
                                if (entity.getAccessControl() && !TextUtils.isEmpty(entity.getAccessControlIndexUrl())) {
                                    AppModuleNavigator.openAccessControl(host, entity);
                                } else {
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_appId", entity.getAppId());
                                    intent.putExtra("extra_appName", entity.getAppName());
                                    intent.putExtra("extra_app_open_app", true);
                                    intent.setClassName(host, "com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity");
                                    host.startActivity(intent);
                                }
                                break;
                            case 0:
                            case 2:
                            case 3:
                                AppCenterNavigator.openApp(host, entity);
                                break;
                        }
                    }
                }
            });
        } else {
            setOpenButtonStyle(host);
        }

        // bindTypeHeader sets the header's visibility again right after this line, so the final
        // state is decided there.
        headerView.setVisibility(View.VISIBLE);
        // A header starts a new section: the first row, a row with no previous item, or a row
        // whose previous item has a different searchType. A previous item of the same type hides
        // it.
        if (position == 0 || (prevData == null || prevData.searchType != item.searchType)) {
            bindTypeHeader(true, AppResIds.string.search_common_tips_app, showForwardButton, item);
        } else {
            bindTypeHeader(false, AppResIds.string.search_common_tips_app, showForwardButton, item);
        }
        // The footer shows only at the end of a section, meaning the next item is missing or of
        // another type, and only when the row is not last and no forward button is shown. For
        // example, nextData null, isLastItem false and showForwardButton false give a footer and
        // hide the divider.
        boolean showMoreFooter = (!isLastItem && !showForwardButton) && (nextData == null || nextData.searchType != item.searchType);
        if (showMoreFooter) {
            bindMoreButton(item, true);
            setDividerVisible(false);
        } else {
            bindMoreButton(item, false);
            setDividerVisible(true);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast. For example, 8 dp at density 1.33
     * is 10.64, plus 0.5 gives 11.14, which casts to 11 where plain truncation would give 10.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
