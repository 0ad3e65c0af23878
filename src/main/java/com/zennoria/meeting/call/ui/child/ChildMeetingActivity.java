/*
 * Builds the common frame of a meeting screen. onCreate inflates the subclass layout into the
 * content area, gets the subclass's ViewModel, starts watching the meeting, and only then calls
 * initView. Subclasses supply the title, background, layout and ViewModel class, and may show and
 * label the right button through the setters.
 */
package com.zennoria.meeting.call.ui.child;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.zennoria.meeting.call.R;
import com.zennoria.meeting.call.helper.MeetingLifeCycleHelper;

/**
 * A screen of the current meeting: a title bar (back, title, a right button hidden at first) over
 * the subclass's content. It closes when the meeting ends here.
 */
public abstract class ChildMeetingActivity<VM extends ChildMeetingPersonViewModel> extends MelveNixFragmentActivity {
    private TextView rightButton;
    private VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_child);
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleRes());
        findViewById(R.id.btn_left).setOnClickListener(v -> finish());
        rightButton = findViewById(R.id.btn_right);
        rightButton.setVisibility(View.GONE);
        ViewGroup content = findViewById(R.id.meeting_child_content);
        content.setBackgroundResource(getContentBgRes());
        // attachToRoot is true, so the subclass layout becomes a child of meeting_child_content
        // and its views can be found from the activity.
        getLayoutInflater().inflate(getLayoutRes(), content, true);
        // Scoped to this activity and built by AndroidViewModelFactory, so the class from
        // getViewModelClass needs the Application constructor that this factory calls.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(getViewModelClass());
        MeetingLifeCycleHelper.getInstance().getMeetingLiveData().observe(this, meeting -> {
            // A null meeting value closes this screen; any other value is ignored.
            if (meeting == null) {
                finish();
            }
        });
        // Runs last, so subclasses can use getViewModel, the inflated views and the right button
        // inside initView.
        initView();
    }

    protected abstract int getTitleRes();

    protected abstract void initView();

    protected abstract Class<VM> getViewModelClass();

    protected abstract int getContentBgRes();

    protected abstract int getLayoutRes();

    public void setRightButtonVisibility(int visibility) {
        rightButton.setVisibility(visibility);
    }

    public void setRightButtonText(int resId) {
        rightButton.setText(resId);
    }

    public TextView getRightButton() {
        return rightButton;
    }

    public VM getViewModel() {
        return viewModel;
    }
}
