/*
 * Base for the pages of an app's detail screen. It reads appId and appName from the fragment
 * arguments in onCreate and inflates getLayoutId. Once the view exists it calls initViews,
 * initListener and loadData, in that order. Pages reach one AppDetailViewModel shared with the
 * host activity.
 */
package com.galvonex.newappcenter.ui.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

/** A page of an app's details: the app comes in the arguments (extra_appId, extra_appName). */
public abstract class BaseAppDetailFragment extends Fragment {
    private String appId;
    private String appName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when the fragment was created without
        // arguments.
        Bundle args = requireArguments();
        appId = args.getString("extra_appId");
        appName = args.getString("extra_appName");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached after the views are found, and data is loaded last, so a fast
        // answer never reaches views that are not ready yet.
        initViews(view);
        initListener();
        loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initListener();

    protected abstract void loadData();

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    /** The app details of the host screen. */
    public AppDetailViewModel getAppDetailViewModel() {
        // Scoping the ViewModel to the activity, not the fragment, gives every page and the host
        // the same instance and the same permission data.
        return new ViewModelProvider(requireActivity(),
                ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication())).get(AppDetailViewModel.class);
    }
}
