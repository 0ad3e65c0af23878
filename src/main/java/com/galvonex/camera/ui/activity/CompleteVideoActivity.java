/*
 * Plays one video on a full-screen portrait SurfaceView. The video is either a freshly recorded
 * clip that the user can accept or retake, or a remote file that is downloaded through
 * NetworkClient and then played from its local path. onCreate binds views and reads the intent
 * extras, surfaceCreated chooses between the review controls and resolveVideoSource, and
 * startPlayback either creates and prepares the single MediaPlayer or toggles pause on the
 * existing one. A shared Handler reposts PlaybackProgressTask every 500 ms to move the seek bar
 * and the elapsed label, and the pause, stop and error paths remove it. Accepting a clip returns
 * its path through setResult, and long-pressing a local video offers to copy it to the gallery.
 */
package com.galvonex.camera.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.attosoft.imagechoose.compat.ImageLoadListener;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.ClickGuard;
import com.melvenix.android.util.LoadingManager;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.camera.business.request.VideoDownloadRequest;
import com.galvonex.camera.ui.widget.MsLoadingCircleView;
import com.galvonex.camera.util.VideoFileUtils;
import com.galvonex.common.util.MediaFileUtils;
import com.galvonex.log.AppLogger;
import com.galvonex.mixcloud.MixCloudHelper;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.permission.PermissionCallback;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.res.lib.R;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.dialog.DialogHelper;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.PermissionUtil;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CompleteVideoActivity extends SwipeBackActivity implements SurfaceHolder.Callback, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * playing turns true only when resumePlayer starts a prepared player and false on completion,
     * and onSurfacePlayClick ignores taps while it is false. paused is the toggle flag flipped by
     * play-button and surface taps.
     */
    boolean playing = false;
    boolean paused = false;
    private SurfaceHolder surfaceHolder;
    /**
     * True only between a successful prepare() and the next releasePlayer; updateDurationUi and
     * resumePlayer do nothing while it is false.
     */
    private boolean prepared;
    /**
     * Playback position in milliseconds saved when the surface is destroyed; resumePlayer seeks
     * there after the next start and then clears it.
     */
    private int pendingSeekPosition;
    private View bottomBar;
    private SurfaceView mSurfaceView;// 视频预览
    private MediaPlayer mMediaPlayer;
    private TextView rephotographView;
    private TextView useView;
    private SeekBar seekBar;
    private ImageView previewImage;
    private ImageView playButton;
    private View closeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private View timeLayout;
    /**
     * Starts as the "mm:ss" label from the intent and is replaced by the prepared player's
     * duration; completion writes it back into the end label.
     */
    String durationText;
    /**
     * Whole seconds of the prepared video, also used as the seek bar maximum, so one seek bar step
     * is one second.
     */
    private int durationSeconds;
    private String currentTimeText;
    Handler handler = new Handler();
    /**
     * The same instance is posted and removed everywhere, so removeCallbacks(progressTask) stops
     * the whole self-reposting chain.
     */
    PlaybackProgressTask progressTask = new PlaybackProgressTask();
    /**
     * 0 means a recorded clip under review; any other value means viewing. Launchers that omit the
     * extra get 1.
     */
    private int mViewType = 1;
    /**
     * Empty for remote previews until a cached or downloaded file fills it; long-press saving,
     * thumbnails and sending all read this path.
     */
    private String localPath;
    private String previewUrl;
    private KdFileInfo mFileInfo;
    private DialogBottom bottomDialog;
    private MsLoadingCircleView loadingView;
    private String downloadRequestId = "-1";
    /**
     * True from enqueue until onSuccess or onFail clears it; resolveVideoSource skips starting a
     * second download while it is set.
     */
    private boolean downloading = false;

    /**
     * Bytes, first from the intent and then recomputed from the file once prepared;
     * onVideoUseClick compares it against 1 MB.
     */
    long fileSize;
    /**
     * Holds the gallery copy task so onDestroy can dispose it.
     */
    private Disposable disposable;
    private boolean soundMuted = false;// 是否静音播放

    /**
     * Must run after setContentView because every lookup reads the inflated act_complete_video
     * layout.
     */
    private void bindViews() {
        timeLayout = findViewById(R.id.rl_video_time);
        startTimeView = findViewById(R.id.tv_video_start_time);
        endTimeView = findViewById(R.id.tv_video_end_time);

        rephotographView = findViewById(R.id.tv_rephotograph);
        useView = findViewById(R.id.tv_video_use);

        mSurfaceView = findViewById(R.id.surface_play);
        previewImage = findViewById(R.id.iv_preview_bitmap);
        playButton = findViewById(R.id.iv_play_video);
        closeView = findViewById(R.id.fl_close);
        loadingView = findViewById(R.id.loading_circle_view);

        bottomBar = findViewById(R.id.bottom_bar);
        seekBar = findViewById(R.id.sb_video_play);

        // setSplitTrack exists only from API 21; false draws the track continuously under the
        // thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setSplitTrack(false);
        }

        mSurfaceView.setOnLongClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to precede setContentView, so it runs before super.onCreate and
        // the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_complete_video);
        ClickGuard.init(this);

        bindViews();
        // readIntentExtras must precede initViews, which shows durationText and currentTimeText
        // and loads a thumbnail from localPath.
        readIntentExtras();
        lockPortrait();
        initViews();
        // Registered last; surfaceCreated arrives later, once the surface is laid out, and that is
        // where playback is chosen.
        setupSurfaceHolder();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The thumbnail covers the surface again on each resume; startPlayback hides it once
        // playback begins.
        previewImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing and sets paused, so the next toggle resumes from the same spot
        // if the surface survives.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            paused = true;
            mMediaPlayer.pause();
            handler.removeCallbacks(progressTask);
        }
    }

    private void readIntentExtras() {
        // The keys match those written by the static launchers below. Each launcher sets a
        // different subset, so missing extras fall back to null, 0, 1 or false.
        localPath = getIntent().getStringExtra("intent_local_path_of_video");
        fileSize = getIntent().getLongExtra("intent_the_size_of_video", 0);
        durationText = getIntent().getStringExtra("intent_the_time_of_video");
        mViewType = getIntent().getIntExtra("video_play_type", 1);
        previewUrl = getIntent().getStringExtra("intent_the_url_of_preview");
        mFileInfo = (KdFileInfo) getIntent().getSerializableExtra("intent_the_kdfileinfo_of_video");
        soundMuted = getIntent().getBooleanExtra("intent_the_close_sound", false);
        // formatTime(0) gives "00:00".
        currentTimeText = formatTime(0);
    }

    private void lockPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void initViews() {
        previewImage.setVisibility(View.VISIBLE);
        timeLayout.setVisibility(View.VISIBLE);
        endTimeView.setText(durationText);
        startTimeView.setText(currentTimeText);

        seekBar.setOnSeekBarChangeListener(this);

        applyBottomInsets();
        loadThumbnail();
    }

    private void setupSurfaceHolder() {
        surfaceHolder = mSurfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    // 底部栏留出系统窗口底部间距
    private void applyBottomInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                // The cast needs bottomBar's parent to be a RelativeLayout, otherwise it throws
                // ClassCastException. Only the bottom inset is applied and the insets are returned
                // unchanged.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
                params.bottomMargin = insets.getSystemWindowInsetBottom(); // 只使用 底部 补充间距

                return insets;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super; only the back key reaches
        // handleBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        return false;
    }


    public void handleBackPress() {
        // Review mode deletes the recorded file and finishes; viewing mode stops playback, cancels
        // a running download and finishes.
        if (mViewType == 0) {
            retakeVideo();
        } else {
            close();
        }
    }

    public void onClickClose(View view) {
        handleBackPress();
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the surface is consumed even when no local file exists and no dialog
        // appears.
        if (view == mSurfaceView && !AppUtils.isEmpty(localPath)) {
            showSaveDialog();
        }
        return view == mSurfaceView;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // Bounds are captured only from the first surface size. fitSurfaceToVideo later shrinks
        // the surface, so re-reading the size on a recreated surface would shrink it again.
        if (maxWidth == 0) {
            maxWidth = mSurfaceView.getWidth();
        }
        if (maxHeight == 0) {
            maxHeight = mSurfaceView.getHeight();
        }

        // A value of 0 marks a freshly recorded clip under review (openLocalVideoForResult always
        // passes 0). It only shows the use and retake controls and waits for the play button. Any
        // other type starts playback or a download (unless one still runs) as soon as a surface
        // exists.
        if (mViewType == 0) {
            showRecordedControls();
        } else {
            resolveVideoSource();
        }

    }

    private void showRecordedControls() {
        closeView.setVisibility(View.GONE);
        useView.setVisibility(View.VISIBLE);
        rephotographView.setVisibility(View.VISIBLE);
    }

    /**
     * Viewing mode hides the review controls and the play button, which updateDurationUi shows
     * again once a player is prepared.
     */
    private void resolveVideoSource() {
        closeView.setVisibility(View.VISIBLE);
        useView.setVisibility(View.GONE);
        rephotographView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);

        // A path from the intent plays directly, with no cache lookup or download.
        if (!AppUtils.isEmpty(localPath)) {
            startPlayback();
            return;
        }

        // Reached when the surface is recreated while a download is running; onSuccess starts
        // playback itself.
        if (downloading) {
            return;
        }

        String previewFilePath = VideoFileUtils.getLocalVideoPath(mFileInfo);

        // With no cached file, the preview image loads first and the download starts after it,
        // whether that load succeeds or fails.
        if (VideoFileUtils.isFileMissing(previewFilePath)) {
            previewImage.setVisibility(View.GONE);
            ImageLoader.loadImage(this, previewUrl, previewImage, R.drawable.dm_btn_tag_pic, new ImageLoadListener() {
                @Override
                public void onLoadStarted(String uri, View view) {

                }

                @Override
                public void onLoadComplete(String uri, View view, Bitmap bitmap) {
                    previewImage.setVisibility(View.VISIBLE);
                    downloadVideo();
                }

                @Override
                public void onLoadFailed(String uri, View view) {
                    downloadVideo();
                }
            });

        } else {
            // Storing the cached path lets long-press saving and later surface recreations use the
            // file without another lookup.
            localPath = previewFilePath;
            startPlayback();
        }
    }

    private void downloadVideo() {
        // MULTIPLY with the white_25 color darkens the preview while the progress circle is shown.
        int filterColor = getResources().getColor(R.color.white_25);
        previewImage.setColorFilter(filterColor, PorterDuff.Mode.MULTIPLY);
        timeLayout.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
        IRuntimeService runtime = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        // A missing runtime service counts as not mixed cloud when choosing the host.
        boolean isMixedCloud = runtime != null && runtime.isMixedCloud();

        String downloadHost = MixCloudHelper.getInstance().getHost(isMixedCloud, "xuntong");
        VideoDownloadRequest videoDownloadRequest = new VideoDownloadRequest(downloadHost, mFileInfo, new AbsDownloadFileRequest.DownloadCallback() {
            // Download callbacks may arrive off the main thread, so every view change is posted
            // through runOnUiThread.
            @Override
            public void onProgress(final int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setProgerss(progress, true);
                    }
                });
            }

            @Override
            public void onSuccess(String filePath) {
                // Cleared before the UI work is posted, so a close() after success does not try to
                // cancel the finished request.
                downloading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();

                        VideoFileUtils.saveDownloadedVideo(mFileInfo);
                        // localPath comes from the same getLocalVideoPath(mFileInfo) lookup that
                        // resolveVideoSource uses, so a later visit finds the saved file and skips
                        // the download.
                        localPath = VideoFileUtils.getLocalVideoPath(mFileInfo);

                        startPlayback();
                    }
                });
            }

            @Override
            public void onFail() {
                CompleteVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        previewImage.clearColorFilter();
                        // The toast shows only while the flag is still set; clearing it right
                        // after means a repeated failure report shows nothing.
                        if (downloading) {
                            ToastUtils.showToast(R.string.ms_file_download_error);
                        }
                        downloading = false;
                    }
                });
            }
        });


        // downloadRequestId keeps the "-1" sentinel until enqueue returns. close() cancels only
        // when an id exists and downloading is still true.
        downloading = true;
        // downloading is set before enqueue, so a callback that runs early still finds it true and
        // clears it.
        downloadRequestId = NetworkClient.getInstance().enqueue(videoDownloadRequest);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Saving the position before release lets resumePlayer seek back to it once
            // surfaceCreated leads to a new player.
            pendingSeekPosition = mMediaPlayer.getCurrentPosition();
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            handler.removeCallbacks(progressTask);
        }

        // The player is released even when it was not playing, because its display surface is gone
        // and a new one needs a new player.
        releasePlayer();
    }

    private void discardAndFinish() {
        // Deletes the recorded file at localPath before finishing; retakeVideo is the only caller.
        MediaFileUtils.deleteFile(localPath);
        releasePlayer();
        finish();
    }

    public void onPlayVideoClick(View view) {
        // The first tap creates and starts the player; later taps toggle pause and resume.
        startPlayback();
    }

    private void startPlayback() {
        previewImage.setVisibility(View.GONE);

        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // Each creation builds a new player, so listeners, data source and display are set
            // again every time.
            mMediaPlayer.reset();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Volume 0 on both channels mutes playback while the video still plays.
            if (soundMuted) {
                mMediaPlayer.setVolume(0, 0);
            }

            try {
                mMediaPlayer.setDataSource(localPath);
                mMediaPlayer.setDisplay(surfaceHolder);

                mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false lets MediaPlayer go on to call the completion listener
                        // after an error.
                        handler.removeCallbacks(progressTask);
                        return false;
                    }
                });

                mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        return false;
                    }
                });

                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Shows the full duration for one second, then resets the bar and labels
                        // to zero. playing is false, so surface taps do nothing until the play
                        // button is used. That tap flips paused to false and calls start() on the
                        // completed player, which plays from the beginning.
                        seekBar.setProgress(durationSeconds);
                        startTimeView.setText(formatTime(durationSeconds));
                        playing = false;
                        paused = true;

                        mSurfaceView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                handler.removeCallbacks(progressTask);
                                playButton.setImageResource(R.drawable.bg_video_play);

                                startTimeView.setText(formatTime(0));
                                endTimeView.setText(durationText);

                                seekBar.setProgress(0);
                            }
                        }, 1000);
                    }
                });

                // prepare() blocks the UI thread. If it throws, prepared stays false, so the player
                // is released with a toast and updateDurationUi and resumePlayer do nothing.
                mMediaPlayer.prepare();
                prepared = true;
            } catch (IllegalArgumentException e) {
                AppLogger.e("CompleteVideo", "play video occur illegalArgumentException.");
            } catch (IllegalStateException e) {
                AppLogger.e("CompleteVideo", "play video occur illegalStateException.");
            } catch (IOException e) {
                AppLogger.e("CompleteVideo", "play video occur IOException.");
            }
            if (!prepared) {
                releasePlayer();
                ToastUtils.showToast(R.string.ms_video_play_error);
            }

            updateDurationUi();
            resumePlayer();
        } else {
            // For an existing player each call flips paused: true pauses and false resumes.
            paused = !paused;
            if (paused) {
                pauseVideo();
            } else {
                resumeVideo();
            }
        }
    }


    private void updateDurationUi() {
        if (prepared) {
            // Milliseconds are truncated to whole seconds, for example 65400 ms gives 65, shown as
            // "01:05" with a seek bar maximum of 65.
            durationText = formatTime(mMediaPlayer.getDuration() / 1000);
            durationSeconds = mMediaPlayer.getDuration() / 1000;
            fileSize = new File(localPath).length();

            timeLayout.setVisibility(View.VISIBLE);
            startTimeView.setText(currentTimeText);
            endTimeView.setText(durationText);
            seekBar.setMax(durationSeconds);
            // Needs both the bounds captured in surfaceCreated and the video size from the
            // prepared player.
            fitSurfaceToVideo();
            playButton.setVisibility(View.VISIBLE);
        }
    }

    private void resumePlayer() {
        if (prepared) {
            mMediaPlayer.start();
            // The seek comes after start(); a saved position of 0 is skipped.
            if (pendingSeekPosition > 0) {
                mMediaPlayer.seekTo(pendingSeekPosition);
            }
            pendingSeekPosition = 0;
            // Starts the 500 ms update chain, which PlaybackProgressTask keeps alive by reposting
            // itself.
            handler.post(progressTask);
            playButton.setImageResource(R.drawable.bg_video_stop);
            playing = true;
            paused = false;
        }
    }

    private void resumeVideo() {
        resumePlayer();
    }

    private void sendVideo() {
        // The player is released before permission is requested, so playback stays stopped even if
        // permission is denied.
        releasePlayer();

        requestPermission(new PermissionCallback() {
            @Override
            public void onGranted(int requestCode, List<String> permissions) {
                String resultPath = localPath;
                // Only recorded clips that are video files go through prepareSendPath; otherwise
                // the result path is localPath unchanged.
                if (mViewType == 0 && MediaFileUtils.isVideoFile(localPath)) {
                    resultPath = VideoFileUtils.prepareSendPath(localPath);
                }

                // Reuses the thumbnail from loadThumbnail and tries once more if there was none.
                // With no thumbnail the activity shows a toast and stays open without a result.
                if (null == thumbnail) {
                    try {
                        thumbnail = ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Video.Thumbnails.MINI_KIND);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null == thumbnail) {
                        ToastUtils.showToast(R.string.ms_file_send_error);
                        return;
                    }
                }


                saveThumbnailAndReturn(resultPath);

            }

            @Override
            public void onDenied(int requestCode, List<String> permissions) {

            }
        });

    }

    private void saveThumbnailAndReturn(String resultPath) {

        // The thumbnail path replaces ".mp4" with ".jpg", for example "/v/clip.mp4" becomes
        // "/v/clip.jpg"; a path without ".mp4" stays unchanged.
        String savePath = localPath.replace(".mp4", ".jpg");
        String dirPath = VideoFileUtils.getThumbnailDir();
        VideoFileUtils.saveBitmap(dirPath, thumbnail, savePath);
        Intent data = new Intent();
        // The result extra carries the video path, not the thumbnail path.
        data.putExtra("intent_galley_path_of_video", resultPath);
        setResult(RESULT_OK, data);
        finish();
    }

    public void loadThumbnail() {
        try {
            // Any exception, such as one caused by an empty localPath for remote previews, leaves
            // thumbnail null, and the preview image then keeps its current content.
            thumbnail = ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Video.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            thumbnail = null;
        }

        if (thumbnail == null) {
            return;
        }
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        previewImage.setImageBitmap(thumbnail);

    }

    private void retakeVideo() {
        // Pauses first so the progress updates stop before the file is deleted and the player
        // released.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mMediaPlayer.pause();
            handler.removeCallbacks(progressTask);
        }

        discardAndFinish();
    }

    public void releasePlayer() {
        AppLogger.d("CompleteVideo", "releaseMediaPlayer.");
        // Does nothing when no player exists. Clearing prepared makes the next startPlayback build
        // a new player.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            prepared = false;
        }
    }

    private int maxHeight;
    private int maxWidth;

    private void fitSurfaceToVideo() {
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        // Scales by the smaller ratio so the video fits inside the bounds. For a 1080x1920 surface
        // and a 1280x720 video, wScale is 0.84375 and hScale about 2.67, giving 1080x607.
        float wScale = maxWidth / (float) videoWidth;
        float hScale = maxHeight / (float) videoHeight;
        float scale = Math.min(wScale, hScale);
        int width = (int) (videoWidth * scale);
        int height = (int) (videoHeight * scale);
        ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
        params.width = width;
        params.height = height;
        mSurfaceView.setLayoutParams(params);

        // The preview image gets the same size so the thumbnail lines up with the video.
        ViewGroup.LayoutParams imageParams = previewImage.getLayoutParams();
        imageParams.width = width;
        imageParams.height = height;
        previewImage.setLayoutParams(imageParams);

    }

    private Bitmap thumbnail; //缓存缩略图

    private void recycleThumbnail() {
        // Guarded so a bitmap that is already recycled is left alone.
        if (thumbnail != null && !thumbnail.isRecycled()) {
            thumbnail.recycle();
            thumbnail = null;
        }
    }

    private void disposeResources() {
        // Disposing stops a pending gallery copy from calling back into a destroyed activity.
        if (disposable != null) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }

            disposable = null;
        }

        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }

            bottomDialog = null;
        }


    }

    @Override
    protected void onDestroy() {
        // The player is released before the thumbnail is recycled and the async work and dialog
        // are cleared.
        releasePlayer();

        recycleThumbnail();

        disposeResources();

        super.onDestroy();
    }

    class PlaybackProgressTask implements Runnable {
        @Override
        public void run() {
            // Reposts every 500 ms even when not playing, updating nothing, until some caller
            // removes it. Positions are truncated, so 12900 ms shows as 12 s.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int currentSeconds = mMediaPlayer.getCurrentPosition() / 1000;

                updateProgressText(currentSeconds);
                seekBar.setProgress(currentSeconds);
            }

            handler.postDelayed(progressTask, 500);
        }
    }


    public static void openVideoPreview(Activity activity, KdFileInfo fileInfo, String videoTime, String videoSize, String previewUrl) {
        // Viewing with sound on.
        openVideoPreviewOptionalMute(activity, fileInfo, videoTime, videoSize, previewUrl, false);
    }

    public static void openVideoPreviewOptionalMute(Activity activity, KdFileInfo fileInfo, String videoTime, String videoSize, String previewUrl, boolean muted) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_the_kdfileinfo_of_video", fileInfo);
        bundle.putString("intent_the_time_of_video", videoTime);
        // Long.valueOf throws NumberFormatException for a null or non-numeric size, so the
        // activity would not start. Without a local path, playback goes through the cache or a
        // download.
        bundle.putLong("intent_the_size_of_video", Long.valueOf(videoSize));
        bundle.putString("intent_the_url_of_preview", previewUrl);
        bundle.putInt("video_play_type", 1);
        bundle.putBoolean("intent_the_close_sound", muted);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void openLocalVideo(Activity activity, String localVideoPath, int playType) {
        // Size and duration label are computed before launching; playType picks review mode (0) or
        // viewing.
        long fileSize = MediaFileUtils.getFileSize(localVideoPath);
        String videoTime = formatTime(MediaFileUtils.getVideoDuration(localVideoPath));
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        intent.putExtra("intent_local_path_of_video", localVideoPath);
        intent.putExtra("intent_the_time_of_video", videoTime);
        intent.putExtra("intent_the_size_of_video", fileSize);
        intent.putExtra("video_play_type", playType);
        activity.startActivity(intent);
    }

    /**
     * Starts in review mode; the caller gets RESULT_OK with "intent_galley_path_of_video" only
     * when the user accepts the clip.
     */
    public static void openLocalVideoForResult(MelveNixFragmentActivity activity, String localVideoPath, String videoTime, long fileSize, int requestCode) {
        Intent intent = new Intent(activity, CompleteVideoActivity.class);
        intent.putExtra("intent_local_path_of_video", localVideoPath);
        intent.putExtra("intent_the_time_of_video", videoTime);
        intent.putExtra("intent_the_size_of_video", fileSize);
        intent.putExtra("video_play_type", 0);
        activity.startActivityForResult(intent, requestCode);
    }

    public static String formatTime(long time) {

        // Minutes are not capped at 60, so 3725 seconds formats as "62:05"; 75 gives "01:15". For
        // whole seconds the rounding leaves the value unchanged.
        int minute = ((int) time) / 60;

        int second = Math.round(time) % 60;


        return String.format(Locale.getDefault(), "%02d", minute) + ":" + String.format(Locale.getDefault(), "%02d", second);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != mMediaPlayer) {
            int currentPosition = mMediaPlayer.getCurrentPosition();
            // Seek bar steps are seconds, so progress 12 seeks to 12000 ms. This also works while
            // paused, and the label then shows the player's reported position.
            int progress = seekBar.getProgress() * 1000;
            if (progress != currentPosition) {
                mMediaPlayer.seekTo(progress);
                updateProgressText(mMediaPlayer.getCurrentPosition() / 1000);
            }
        }
    }

    private void updateProgressText(int currentSeconds) {
        // Kept in currentTimeText so updateDurationUi shows the last position when a new player is
        // prepared.
        currentTimeText = formatTime(currentSeconds);
        startTimeView.setText(currentTimeText);
    }


    private void pauseVideo() {
        // Acts only on a playing player; callers set paused themselves.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mMediaPlayer.pause();
            handler.removeCallbacks(progressTask);
        }
    }

    public void close() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            playButton.setImageResource(R.drawable.bg_video_play);
            mMediaPlayer.stop();
            handler.removeCallbacks(progressTask);
        }
        // A cancel is sent only when enqueue has returned an id and neither callback has cleared
        // the flag.
        if (!"-1".equals(downloadRequestId) && downloading) {
            NetworkClient.getInstance().cancel(downloadRequestId);
        }
        finish();
    }


    public void showSaveDialog() {
        // A new dialog is built only if none is showing, so repeated long presses do not stack
        // dialogs.
        if (null == bottomDialog || !bottomDialog.isShowing()) {
            bottomDialog = new DialogBottom(this);
            List<Integer> itemsText = new ArrayList<>();
            itemsText.add(R.string.ms_save_video);
            itemsText.add(R.string.common_search_cancel_text);
            bottomDialog.showItems(itemsText, new DialogBottom.OnItemSelectListener() {

                @Override
                public void onItemSelected(int id) {
                    bottomDialog.dismiss();
                    if (id == R.string.ms_save_video) {
                        // Playback is paused before permission is requested; the loading indicator
                        // stays until saveVideoToGallery's consumer dismisses it.
                        paused = true;
                        pauseVideo();
                        requestPermission(new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, List<String> permissions) {
                                LoadingManager.getInstance().showLoading(CompleteVideoActivity.this, R.string.ms_saving_video, false, false);
                                saveVideoToGallery(localPath);
                            }

                            @Override
                            public void onDenied(int requestCode, List<String> permissions) {

                            }
                        });
                    }
                }
            });
        }
    }

    public void onVideoUseClick(View view) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            paused = true;
            handler.removeCallbacks(progressTask);
            playButton.setImageResource(R.drawable.bg_video_play);
        }

        // Bytes become MB rounded to two decimals: 1572864 bytes gives 1.5 and asks for
        // confirmation, while 1048576 gives 1.0 and sends at once.
        double formatFileSize = Math.round(fileSize / 1024d / 1024d * 100) / 100d; // 保留两位小数
        if (formatFileSize > 1.0) {
            DialogHelper.showTwoButtonDialog(this, getResources().getString(R.string.ms_tip),
                    String.format(getString(R.string.ms_compress_video_tips_im), formatFileSize),
                    getResources().getString(R.string.ms_abandon), null,
                    getResources().getString(R.string.send), new MyDialogBase.OnDialogBtnClick() {
                        @Override
                        public void onBtnClick(View v) {
                            sendVideo();
                        }
                    }, false, false);
        } else {
            sendVideo();
        }
    }

    public void onRePhotoGraphClick(View view) {
        retakeVideo();
    }

    public void onSurfacePlayClick(View view) {
        // Ignored until resumePlayer has started playback, and again after completion.
        if (playing) {
            paused = !paused;
            if (paused) {
                pauseVideo();
            } else {
                resumeVideo();
            }
        }
    }

    public void saveVideoToGallery(final String video) {
        // The copy runs in the async source and emits the copied file's path; the consumer
        // dismisses the loading indicator and passes that path to refreshGallery.
        disposable = RxUtils.runAsync(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String dest = VideoFileUtils.getGalleryDir();
                e.onNext(PermissionUtil.copyFileToDir(video, dest));
                e.onComplete();
            }
        }, new Consumer<String>() {
            @Override
            public void accept(String result) throws Exception {
                handleResult(result);
            }

            protected void handleResult(String result) throws Exception {
                LoadingManager.getInstance().dismissLoading(ResourceUtils.getString(R.string.gallery_view_2));
                PermissionUtil.refreshGallery(result);
            }


        }, 250L);
    }


}
