/*
 * Sets up a video screen in which a VideoView gets a MediaController, starts playing as soon as
 * the media is prepared, and reports errors with a short toast. The file is read once, in
 * onCreate, from the shared VideoCameraSingleton. The lifecycle then pauses playback in onPause
 * and stops it in onDestroy.
 */
package com.fensalio.android.app.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.fensalio.android.app.R;
import com.fensalio.android.app.modelo.VideoCameraSingleton;

import java.io.File;

/**
 * Plays the video file its callers put in VideoCameraSingleton (initVideoCamera(path)), with
 * the usual play/pause/seek controls. Voltar leaves the screen.
 */
public class VideoViewerActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_viewer);

        videoView = (VideoView) findViewById(R.id.video_viewer);
        MediaController controles = new MediaController(this);
        // Anchoring places the control bar over the video view.
        controles.setAnchorView(videoView);
        videoView.setMediaController(controles);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts by itself once prepared, so the user need not press play.
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(VideoViewerActivity.this, "Não foi possível reproduzir o vídeo.", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        File video = VideoCameraSingleton.getInstance().getFile();
        if (video != null) {
            videoView.setVideoURI(Uri.fromFile(video));
        } else {
            // With no file, nothing is prepared and the view stays empty; only the button below
            // still acts.
            Toast.makeText(this, "Vídeo não encontrado.", Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.btnCancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPlayback releases the player the view was using.
        videoView.stopPlayback();
    }
}
