/*
 * Turns a list of pages, each itself a list of AppEntity, into ViewPager pages. setData swaps the
 * list without notifying, so the caller calls notifyDataSetChanged, and getItemPosition then makes
 * the pager rebuild every page through instantiateItem. Each page is a vertical LinearLayout of
 * lines that share its height equally. Each cell opens its app by id through WebLauncher.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.TLEDU.yzj.R;
import com.galvonex.room.appcenter.AppEntity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** The workbench's common apps: each page (a list of apps) in lines of 4; a tap opens the app. */
public class AppListViewPager extends PagerAdapter {
    private static final int COLUMNS = 4;
    private final Activity activity;
    /**
     * Loosely typed: instantiateItem casts each page to List<?> and each entry to AppEntity, so
     * any other element type fails with a ClassCastException when the page is built.
     */
    private List<?> pages = new ArrayList<>();

    public AppListViewPager(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<?> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so the key and the view are
        // compared by identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout line = null;
        List<?> apps = (List<?>) pages.get(position);
        for (int i = 0; i < apps.size(); i++) {
            // A new line starts at every fourth app. With 6 apps, lines start at i = 0 and i = 4,
            // and weightSum 4 keeps the second line's 2 cells at a quarter width each instead of
            // stretching them.
            if (i % COLUMNS == 0) {
                line = new LinearLayout(activity);
                line.setWeightSum(COLUMNS);
                // Height 0 with weight 1 gives each line an equal share of the page, so 2 lines
                // get half each.
                page.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            final AppEntity app = (AppEntity) apps.get(i);
            View cell = LayoutInflater.from(activity).inflate(R.layout.workbench_app_item, line, false);
            ((TextView) cell.findViewById(R.id.tv_app_name)).setText(app.getAppName());
            ImageLoader.displayWithPlaceholder(activity, app.getAppLogo(), cell.findViewById(R.id.iv_app_icon), R.drawable.workbench_app_icon);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebLauncher.openApp(activity, app.getAppId());
                }
            });
            line.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /** Pages are built anew on notifyDataSetChanged. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
