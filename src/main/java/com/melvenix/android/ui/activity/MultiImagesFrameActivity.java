/*
 * Shows one picture of a serialized list from the intent full screen, on black, and closes on any
 * tap. The click_positon extra picks the picture and defaults to 0. A path in the drawable scheme
 * is shown as a resource id read from the path; any other path is handed to the app's ImageLoader.
 */
package com.melvenix.android.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.attosoft.imagechoose.compat.ImageDownloader;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;

import java.util.List;

import ru.truba.touchgallery.bean.Picture;

/**
 * Shows the picture at click_positon of the pictures extra full screen: a drawable:// path is
 * that resource, anything else a URL. A tap closes it.
 */
public class MultiImagesFrameActivity extends MelveNixFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        @SuppressWarnings("unchecked")
        List<Picture> pictures = (List<Picture>) getIntent().getSerializableExtra("pictures");
        // The intent must carry the pictures list, and the index must lie inside it, or this line
        // throws.
        String path = pictures.get(getIntent().getIntExtra("click_positon", 0)).original_pic;
        // Wrapping an empty string gives the scheme's prefix alone, so comparing with it and
        // cutting it off works for any wrapped resource id.
        String drawable = ImageDownloader.Scheme.DRAWABLE.wrap("");
        if (path.startsWith(drawable)) {
            // The rest of the path must be decimal digits; anything else makes parseInt throw
            // NumberFormatException.
            image.setImageResource(Integer.parseInt(path.substring(drawable.length())));
        } else {
            ImageLoader.displayWithPlaceholder(this, path, image, 0);
        }
    }
}
