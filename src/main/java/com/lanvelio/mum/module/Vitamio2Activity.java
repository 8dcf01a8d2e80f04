/*
 * Builds a black frame with a centred VideoView in code and keeps the playback position across
 * pauses and recreation. onPause records the position, onSaveInstanceState stores it, onCreate
 * reads it back and onResume seeks to it before starting. Playback only begins in onResume, after
 * onCreate has set the address.
 */
package com.lanvelio.mum.module;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

/**
 * Plays the video whose address comes in the "url" extra (sent by JSinterfaceWeb from a web
 * page), with the platform player controls. The screen closes when the video ends or cannot be
 * played.
 */
public class Vitamio2Activity extends Activity {

    private VideoView videoView;
    /**
     * Last playback position in milliseconds as VideoView reports it; 0 means play from the
     * beginning.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // An empty or missing extra ends the screen before any view is built, so videoView stays
        // null and the null checks in the lifecycle methods below skip every player call.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "视频地址无效", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        // WRAP_CONTENT height with CENTER gravity lets the VideoView size itself to the video's
        // aspect and sit vertically centred on the black frame.
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(Vitamio2Activity.this, "视频播放失败", Toast.LENGTH_SHORT).show();
                finish();
                // Returning true marks the error as handled, so the player does not also call the
                // completion listener, which would finish the screen a second time.
                return true;
            }
        });
        // Only a recreated screen brings a saved position; a fresh start keeps 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            // For example, after a pause at 42000 ms the player seeks there before starting, while
            // 0 skips the seek and plays from the start.
            if (position > 0) {
                videoView.seekTo(position);
            }
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The position is read before pausing, so it serves both a plain resume and, through
            // onSaveInstanceState, a recreated screen.
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
