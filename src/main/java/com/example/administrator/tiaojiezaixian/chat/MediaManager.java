/*
 * Holds static audio state shared by every caller: one MediaPlayer, the AudioManager and the
 * proximity sensor. playSound reuses the player and resets it first, so starting a new sound stops
 * the one playing. pause, resume and release follow the screen lifecycle, and isPause lets resume
 * restart only a player that pause actually paused. registerSensorManager and
 * unregisterSensorManager add and remove the proximity listener.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import java.io.IOException;

public class MediaManager {
    public static MediaPlayer _mediaPlayer = null;
    public static AudioManager audioManager = null;
    //距离感应监听器变量申明
    public static SensorManager _sensorManager = null;
    public static Sensor mProximity = null;
    public static float f_proximity;
    private static boolean isPause;
    private static Activity activity;

    /**
     * The listener records each proximity reading in f_proximity and logs it next to the sensor's
     * maximum range.
     */
    public static SensorEventListener listener = new SensorEventListener() {
        public void onSensorChanged(SensorEvent event) {
            // mProximity must already be set when events arrive, which registerSensorManager does
            // before registering.
            f_proximity = event.values[0];
            Log.v("tag", "-->  " + f_proximity + "  |  " + mProximity.getMaximumRange());
            //如果距离感应的值与最大值是相等的
            if (f_proximity == mProximity.getMaximumRange()) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            } else {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public static void playSound(Context context, String filePathString, OnCompletionListener onCompletionListener) {
        if (audioManager == null) {
            // Fetched lazily on the first playSound; until then pause and release skip the ringer
            // change.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (_mediaPlayer == null) {
            _mediaPlayer = new MediaPlayer();
        } else {
            // reset returns an existing player to the idle state so a new data source can be set,
            // which also stops any sound in progress.
            _mediaPlayer.reset();
        }
        try {
            // Playback uses the ring stream, so its loudness follows the ring volume.
            _mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);//音频流
            _mediaPlayer.setOnCompletionListener(onCompletionListener);
            _mediaPlayer.setDataSource(filePathString);//语音文件地址
            // prepare is synchronous and blocks the caller until the file is ready.
            _mediaPlayer.prepare();
            _mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册距离感应监听器
     */
    public static void registerSensorManager(Context context) {
        // The cast throws ClassCastException unless the context is an Activity.
        activity = (Activity) context;
        //注册Sensor
        if (_sensorManager == null) {
            _sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        // 可以得到一个距离感应的Sensor对象
        mProximity = _sensorManager.getDefaultSensor(
                Sensor.TYPE_PROXIMITY);
        //注册Sensor
        _sensorManager.registerListener(
                listener,
                mProximity, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 销毁距离感应监听器
     */
    public static void unregisterSensorManager() {
        if (_sensorManager != null)
            _sensorManager.unregisterListener(listener);
        activity = null;
    }

    /**
     * 页面暂停时使用 如果音频文件正在播放就暂停 并且标记为暂停状态
     */
    public static void pause() {
        // isPause is set only if something was playing, so resume does not start a player that was
        // idle or had finished.
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            _mediaPlayer.pause();
            isPause = true;
        }
        if(audioManager!=null){
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

    }

    /**
     * 页面继续时候 如果是处于暂停状态 再继续播放
     */
    public static void resume() {
        if (_mediaPlayer != null && isPause) {
            _mediaPlayer.start();
            isPause = false;
        }

    }

    // 页面销毁的时候释放资源
    public static void release() {
        if (_mediaPlayer != null) {
            _mediaPlayer.release();
            // Nulled so the next playSound builds a fresh player; pause and resume do nothing
            // until then.
            _mediaPlayer = null;
        }
        activity = null;
        if(audioManager!=null){
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

    }
}
