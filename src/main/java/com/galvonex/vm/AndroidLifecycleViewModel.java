/*
 * Base for view models that are scoped to a fragment and also receive that fragment's lifecycle
 * events. create builds or fetches the instance and registers it as an observer, and the instance
 * unregisters itself when the lifecycle reaches ON_DESTROY.
 */
package com.galvonex.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

/** A ViewModel of a fragment that also hears the fragment's lifecycle events. */
public class AndroidLifecycleViewModel extends AndroidViewModel implements LifecycleEventObserver {
    public AndroidLifecycleViewModel(@NonNull Application application) {
        super(application);
    }

    /** The fragment's instance of the class, observing the fragment's lifecycle. */
    public static <T extends AndroidLifecycleViewModel> T create(Fragment fragment, Class<T> type) {
        // The provider is keyed by the fragment, so a second call for the same fragment and class
        // returns the instance already in its store; requireActivity throws when the fragment is
        // not attached.
        T viewModel = new ViewModelProvider(fragment,
                ViewModelProvider.AndroidViewModelFactory.getInstance(fragment.requireActivity().getApplication())).get(type);
        fragment.getLifecycle().addObserver(viewModel);
        return viewModel;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removing itself at ON_DESTROY stops the lifecycle from holding the view model after
            // the fragment is gone.
            source.getLifecycle().removeObserver(this);
        }
    }
}
