/*
 * Shows a dialog whose layout holds an image view with a frame animation as its background. The
 * animation is started in onCreate, which Dialog runs once before the first show, so later shows
 * do not restart it. show writes a log line on every display, and hide only calls the base class.
 */
package com.galvonex.euterpelib.loadingdlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.galvonex.euterpelib.LoadingResources;
import com.galvonex.euterpelib.util.LoadingLog;

public class TranslateLoadingDlg extends Dialog{

    private ImageView animImage=null;
    private AnimationDrawable animDrawable=null;
    /**
     * Only the themed constructor sets this; the single-argument constructor leaves it null.
     */
    private Context mContext=null;
    public TranslateLoadingDlg(Context context) {
        super(context);
    }
    public TranslateLoadingDlg(Context context,int theme) {
        super(context, theme);
        this.mContext=context;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LoadingResources.layout.dialog_transalte);
        animImage=findViewById(LoadingResources.id.iv_translate_anim);
        animImage.setBackgroundResource(LoadingResources.anim.anim_translating);
        // The cast holds only if anim_translating is a frame animation; getBackground returns the
        // drawable set on the line above.
        animDrawable=(AnimationDrawable) animImage.getBackground();
        animDrawable.start();
    }

    @Override
    public void show() {
        super.show();
        LoadingLog.log("dlg show");
    }
}
