/*
 * Shows the first image of the sl list as a rotated preview, and on confirm returns the same list,
 * unchanged, as the result. A missing or empty list leaves the preview blank, and confirm still
 * returns RESULT_OK.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.TLEDU.yzj.R;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.ArrayList;

/**
 * Shows the first picked image (sl) to be filtered; confirm returns the list (sl) with the image
 * as it is (no filter is applied).
 */
public class PhotoFilterActivity extends SwipeBackActivity {
    /**
     * Holds the caller's list as received and may be null, which confirm passes back as it is.
     */
    private ArrayList<ImageUrl> images;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_act_photo_filter);
        images = (ArrayList<ImageUrl>) getIntent().getSerializableExtra("sl");
        if (images != null && !images.isEmpty()) {
            ImageView image = findViewById(R.id.iv_photo);
            // The thumb URL is read as a local file path. decodeFile returns null when it cannot
            // read the file, and the view then shows nothing.
            image.setImageBitmap(BitmapFactory.decodeFile(images.get(0).getThumbUrl()));
            // Applies the rotation stored with the image to the view, not to the bitmap.
            image.setRotation(images.get(0).getRotateDegree());
        }
        initActionBar(this);
    }

    @Override
    protected void initTitleBar() {
        titleBar.setTopTitle(R.string.web_photo_filter);
        titleBar.setRightBtnText(R.string.confirm);
        titleBar.setTopRightClickListener(v -> {
            // Returns the same list object that came in, so the caller gets back whatever it sent.
            setResult(RESULT_OK, new Intent().putExtra("sl", images));
            finish();
        });
    }
}
