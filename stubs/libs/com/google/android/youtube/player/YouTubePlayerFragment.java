// Stand-in for YouTubePlayerFragment of the YouTube Android Player API (a jar no registry serves): a plain fragment
// that shows the cued video id; initialize hands the listener a player that reports each cued video loaded.
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView videoView;
    private String videoId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new TextView(inflater.getContext());
        showVideo(videoId);
        return videoView;
    }

    private void showVideo(String id) {
        videoId = id;
        if (videoView != null) videoView.setText("YouTube video: " + id);
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // handed over on a later main-loop turn: callers set their listeners after initialize returns
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, new Player(), false));
    }

    private class Player implements YouTubePlayer {
        private PlayerStateChangeListener stateListener;

        @Override
        public void cueVideo(String id) {
            showVideo(id);
            if (stateListener != null) stateListener.onLoaded(id);
        }

        @Override
        public void release() {
            stateListener = null;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
        }
    }
}
