/*
 * A started service that holds at most one MediaPlayer. Each start frees any current player,
 * prepares the new source asynchronously and starts it once ready. Completion, a playback error or
 * a failed setDataSource all lead to end, which broadcasts the result and stops the service.
 */
package com.peltera.CaringStar.Util;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

/**
 * Plays one voice clip, a local file or a URL (extra "URL"), then broadcasts
 * "NoticeVoiceService_End" with the clip's "IdentityID" as "VoiceIdentityID".
 */
public class NoticeVoiceService extends Service {

    /**
     * The one player in use; it is null between clips and after onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // A start-only service; it cannot be bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String identityID = intent.getStringExtra("IdentityID");
        final String url = intent.getStringExtra("URL");
        // A new start stops and frees any clip still playing before the next one begins.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                end(identityID, url);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so the completion listener is not
                // also called and end runs once.
                end(identityID, url);
                return true;
            }
        });
        try {
            // setDataSource(String) accepts either a file path or an http URL.
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            end(identityID, url);
        }
        // If the system kills the service, it is not restarted to replay the clip.
        return START_NOT_STICKY;
    }

    private void end(String identityID, String url) {
        Intent intent = new Intent("NoticeVoiceService_End");
        intent.putExtra("VoiceIdentityID", identityID);
        // The URL is sent too, so a receiver can match the clip by either extra.
        intent.putExtra("VoiceURL", url);
        sendBroadcast(intent);
        // Stopping leads to onDestroy, which releases the player.
        stopSelf();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
