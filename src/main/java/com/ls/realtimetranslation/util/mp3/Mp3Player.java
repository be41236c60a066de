/*
 * Wraps one MediaPlayer that streams a single URL at a time and reports when a track finishes.
 * onCreateInitPlayer builds the player once and routes its completion event to the optional
 * listener. startPlay resets the player, loads the URL, prepares it asynchronously and starts it
 * once preparation completes. pausePlay, stopPlay and onDestroyReleasePlayer do nothing when the
 * player is null. startPlay has no null check, so onCreateInitPlayer must run first; otherwise the
 * resulting NullPointerException is only logged.
 */
package com.ls.realtimetranslation.util.mp3;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class Mp3Player {

    public static final int PLAT_MUSIC = 0X01;
    public static final int PAUSE_MUSIC = 0X02;
    public static final int STOP_MUSIC = 0X03;

    private MediaPlayer mediaPlayer;
    /**
     * May be null or replaced at any time; the completion handler reads it when the track ends,
     * not when the player is created.
     */
    private Mp3PlayerCallBackListener mp3PlayerCallBackListener;

    public Mp3PlayerCallBackListener getMp3PlayerCallBackListener() {
        return mp3PlayerCallBackListener;
    }

    public void setMp3PlayerCallBackListener(Mp3PlayerCallBackListener mp3PlayerCallBackListener) {
        this.mp3PlayerCallBackListener = mp3PlayerCallBackListener;
    }

    /**
     * 生命周期调用一次，onCreate的init操作
     */
    public void onCreateInitPlayer() {
        try {
            // The null guard makes repeated calls no-ops, so the existing player and its
            // completion hook are kept.
            if (mediaPlayer == null){
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp3PlayerCallBackListener != null )
                            mp3PlayerCallBackListener.onCompletion();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始播放
     * @param musicUrl
     */
    public void startPlay(String musicUrl) {
        Log.e("xxx","startPlay.musicUrl==>"+musicUrl);
        try {
            // reset returns a player that has already played, or failed, to the idle state, which
            // setDataSource requires.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(musicUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns immediately; playback begins only in onPrepared, so startPlay
            // returns before any sound plays.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    Log.e("xxx","startPlay.start==>");
                    mp.start();
                }
            });
            mediaPlayer.setLooping(false);
        } catch (Exception e) {
            Log.e("xxx","e.getLocalizedMessage()==>"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        try {
            // Pausing is skipped unless the player is actually playing, for example while it is
            // still preparing.
            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        try {
            if (mediaPlayer != null)
                mediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生命周期调用一次，OnDestroy的销毁操作
     */
    public void onDestroyReleasePlayer(){
        try {
            if (mediaPlayer != null) {
                // stop throws before playback was prepared; the player is released either way.
                try {
                    mediaPlayer.stop();
                } finally {
                    mediaPlayer.release();
                    // Clearing the field lets onCreateInitPlayer build a fresh player and turns
                    // later pause and stop calls into no-ops.
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Mp3PlayerCallBackListener {
        void onCompletion();
    }

}
