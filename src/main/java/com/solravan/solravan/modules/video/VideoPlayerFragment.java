/*
 * Full-screen video player. It reads the media path from the arguments, binds the control views
 * and wraps the VideoView in a VideoViewPlayer that it starts at once. One Handler drives three
 * messages: 0 plays, 1 refreshes progress and re-sends itself every second, and 2 hides the top
 * and bottom bars. A touch shows the bars and resets the 3000 ms hide timer. Player state changes
 * start or stop the progress messages and close the screen on completion. Pausing the fragment or
 * tapping back stops the player through closePanel, and a landscape request in the arguments is
 * reversed to portrait on destroy.
 */
package com.solravan.solravan.modules.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.knowbox.base.utils.UIUtils;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solravan.solravan.R;
import com.solravan.solravan.modules.base.UIFragment;
import com.solravan.solravan.modules.video.callback.PlaybackStateListener;
import com.solravan.solravan.modules.video.callback.PlayerEventCallback;
import com.solravan.solravan.modules.video.callback.PlayerStateHolder;
import com.solravan.solravan.modules.video.playback.PlaybackController;
import com.solravan.solravan.modules.video.playback.VideoViewPlayer;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class VideoPlayerFragment extends UIFragment {

    /**
     * Argument keys. pathUri is required. An orientation value of "landscape" forces landscape on
     * create, and portrait is requested again in onDestroyImpl.
     */
    public static String pathUriKey = "pathUri";

    public static String titleKey = "title";

    public static String orientationKey = "screen_orientation";

    public static String landscapeValue = "landscape";

    private DecimalFormat timeFormat = new DecimalFormat("00");

    private ViewGroup topBar;
    private ImageView backButton;
    private TextView titleView;

    private ViewGroup bottomBar;
    private ImageView playButton;
    private ImageView pauseButton;
    private TextView currentTimeView;
    private TextView remainTimeView;
    private SeekBar seekBar;

    private ProgressBar progressBar;
    private View bgView;
    private ImageView playIcon;
    private VideoView videoView;

    private String pathUri;

    /**
     * Null until onViewCreatedImpl finds a non-empty path. Every later use depends on that.
     */
    private PlaybackController player;

    /**
     * Position in ms captured at pause and handed to seekTo.
     */
    private int savedPosition;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setFullscreen();
        setTitleBarVisible(true);
        // getArguments must be non-null here. Only the exact string "landscape" switches the
        // orientation.
        if (landscapeValue.equals(getArguments().getString(orientationKey))) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Read here so it is already set when onViewCreatedImpl checks it.
        pathUri = getArguments().getString(pathUriKey);
        return View.inflate(getActivity(), R.layout.layout_video_player, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // An empty path shows a toast and closes before any view or player is created. closePanel
        // then finds player null.
        if (TextUtils.isEmpty(pathUri)) {
            ToastUtils.showToast(getActivity(), "播放路径错误!!!");
            closePanel();
            return;
        }

        bgView = view.findViewById(R.id.v_bg);

        playIcon = (ImageView) view.findViewById(R.id.iv_video_play);
        videoView = (VideoView) view.findViewById(R.id.video);

        topBar = (ViewGroup) view.findViewById(R.id.top);
        backButton = (ImageView) view.findViewById(R.id.video_back);
        backButton.setOnClickListener(clickListener);
        titleView = (TextView) view.findViewById(R.id.title);
        // The title is always cleared here. The shown code does not fill it in.
        titleView.setText("");
        remainTimeView = (TextView) view.findViewById(R.id.time_remain);

        bottomBar = (ViewGroup) view.findViewById(R.id.bottom);
        bottomBar.setOnClickListener(clickListener);
        playButton = (ImageView) view.findViewById(R.id.play);
        playButton.setOnClickListener(clickListener);
        pauseButton = (ImageView) view.findViewById(R.id.pause);
        pauseButton.setOnClickListener(clickListener);
        currentTimeView = (TextView) view.findViewById(R.id.time_current);
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        seekBar.setOnSeekBarChangeListener(seekListener);

        progressBar = (ProgressBar) view.findViewById(R.id.video_progressBar);

        // 设置bar高度
        setSeekBarHeight(UIUtils.dip2px(3.0F));

        // The callback, path and state listener are all set before play is called at the end of
        // this method, so the first state changes already reach statusListener.
        player = new VideoViewPlayer(videoView);
        // 事件监听
        player.setEventCallback(eventListener);
        // 设置播放路径
        player.setUri(pathUri);
        // 状态监听
        player.setStateListener(statusListener);

        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Each touch shows the bars, drops the pending hide and schedules a new one.
                // Touches at 0 ms and 2000 ms hide the bars at 5000 ms. Returning false lets the
                // VideoView still receive the touch.
                showControls();

                uiHandler.removeMessages(2);
                uiHandler.sendEmptyMessageDelayed(2, 3000);
                return false;
            }
        });

        // Starting state: background and large play icon hidden, video visible, and the loading
        // bar shown until STATE_PREPARED hides it.
        bgView.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        player.play();

        // The bars hide 3000 ms after playback starts unless a touch resets the timer.
        uiHandler.sendEmptyMessageDelayed(2, 3000);
    }

    /**
     * 刷新播放/暂停按钮状态
     */
    private void updateControls() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both buttons follow isPlaying, so exactly one of play and pause is visible after
                // each refresh.
                playButton.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(!videoView.isPlaying() ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void startTimer() {
        // Message 1 makes uiHandler refresh the progress and re-send message 1 after 1000 ms. The
        // chain repeats until stopTimer removes the pending message.
        uiHandler.obtainMessage(1).sendToTarget();
    }

    private void stopTimer() {
        uiHandler.removeMessages(1);
    }

    private void updateProgress() {
        if (videoView != null) {

            // Shows the total duration in whole seconds. For example, 125400 ms becomes "125秒".
            remainTimeView.setText(videoView.getDuration() / 1000 + "秒");

            // Max and progress are both in milliseconds, so the bar's value can be passed straight
            // to seekTo when the drag ends.
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());

            updateControls();
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play:
                    playIcon.setVisibility(View.GONE);
                    // An already playing video only loses the large icon. Otherwise playback
                    // resumes through player.seekTo with the position saved at the last pause,
                    // which is 0 before any pause.
                    if (player.isPlaying()) {
                        return;
                    }
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    player.seekTo(savedPosition);
                    break;
                case R.id.pause:
                    playIcon.setVisibility(View.VISIBLE);
                    if (player.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        // The position is saved before pausing so seekTo continues from it.
                        // Removing message 1 freezes the progress display.
                        savedPosition = videoView.getCurrentPosition();
                        uiHandler.removeMessages(1);
                        player.pause();
                    }
                    break;
                case R.id.video_back: // 退出
                    closePanel();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 拖动条监听
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (videoView != null) {
                // Seeking happens only when the drag ends, because onProgressChanged does nothing
                // during the drag.
                videoView.seekTo(seekBar.getProgress());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }
    };

    private PlayerStateHolder playerCallback = new PlayerStateHolder() {

    };

    private PlaybackStateListener statusListener = new PlaybackStateListener() {
        @Override
        public void onStateChanged(int state) {
            LogUtil.d("yangzc", "onPlayStatusChange : " + state);
            updateControls();
            // Prepared hides the loading bar and starts the progress timer, and playing starts it
            // too. Completed stops the timer and closes the screen; every other state stops it.
            switch (state) {
                // STATE_IDLE and the literal 1 both stop the progress messages.
                case PlaybackController.STATE_IDLE:
                    stopTimer();
                    break;
                case 1:
                    stopTimer();
                    break;
                case PlaybackController.STATE_PREPARED:
                    progressBar.setVisibility(View.GONE);
                    startTimer();
                    break;
                case PlaybackController.STATE_PLAYING:
                    startTimer();
                    break;
                case PlaybackController.STATE_PAUSED:
                    stopTimer();
                    break;
                case PlaybackController.STATE_COMPLETED:
                    stopTimer();
                    // Closing is posted to the UI thread, so the view changes in closePanel run
                    // there whichever thread reports completion.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closePanel();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    private PlayerEventCallback eventListener = new PlayerEventCallback() {

    };

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment, and the what codes 0, 1 and 2 are used only within this class.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Starts playback and schedules the bars to hide 3000 ms later.
                    player.play();
                    uiHandler.sendEmptyMessageDelayed(2, 3000);
                    break;
                case 1: // 更新进度
                    updateProgress();
                    uiHandler.sendEmptyMessageDelayed(1, 1000);
                    break;
                case 2: // 隐藏Controls
                    // INVISIBLE keeps the bars' layout space, so the video does not move when they
                    // hide.
                    topBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置SeekBar高度
     */
    private void setSeekBarHeight(int pixels) {

        try {
            // mMaxHeight and mMinHeight are looked up by findField through the superclass chain.
            // Setting both to the same value fixes the track height.
            Field mMaxHeight = findField(seekBar, "mMaxHeight");
            mMaxHeight.setAccessible(true);
            mMaxHeight.setInt(seekBar, pixels);
            Field mMinHeight = findField(seekBar, "mMinHeight");
            mMinHeight.setAccessible(true);
            mMinHeight.setInt(seekBar, pixels);
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Walks from the object's runtime class up to, but not including, Object. It returns the first
     * declared field with this name, or null when no class in the chain declares it.
     */
    private static Field findField(Object o, String name) {
        Class<?> clazz = o.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {

            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * 显示Controls
     */
    private void showControls() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPauseImpl() {
        // Ends by calling closePanel so the player is stopped.
        super.onPauseImpl();
        closePanel();
    }

    @Override
    public void closePanel() {
        // player is null when the path was empty, since closePanel then runs before the player is created.
        if (player != null) {
            // Stopping here covers the back button, fragment pause and completion, because all
            // three close through this method.
            player.stop();
        }
        super.closePanel();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Portrait is requested only when the arguments asked for landscape, so other screens keep
        // their own orientation.
        if (landscapeValue.equals(getArguments().getString(orientationKey))) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
