/*
 * Records voice while the button is held. A press starts MediaRecorder writing AAC in an MPEG-4
 * container to a new file under external storage. A release stops it and hands the duration and
 * path to the listener, and a cancelled gesture discards the file. release frees the recorder and
 * closes the file, and the null recorder it leaves makes a later stop do nothing.
 */
package com.example.administrator.tiaojiezaixian.chat;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Hold to talk: records from the microphone while pressed and, on release, reports the seconds
 * and the recorded file.
 */
public class AudioRecordButton extends Button {
    private AudioFinishRecorderListener mListener;
    private MediaRecorder mRecorder;
    private RandomAccessFile mOutput;
    private File mFile;
    private long mStart;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface AudioFinishRecorderListener {
        /**
         * This class always passes 0 for x.
         */
        void onFinished(float seconds, String filePath, int x);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
                stop(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                stop(false);
                break;
        }
        // Consuming every event keeps the up or cancel of the same gesture coming to this view.
        return true;
    }

    private void start() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/tiaojie/voice");
        dir.mkdirs();
        // A random name for each recording, so one recording never overwrites another.
        mFile = new File(dir, UUID.randomUUID().toString() + ".mp3");
        try {
            mOutput = new RandomAccessFile(mFile, "rw");
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order (source, format, encoder, output, prepare, start), or
            // it throws.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mOutput.getFD());
            mRecorder.prepare();
            mRecorder.start();
            mStart = SystemClock.uptimeMillis();
            setText("松开 结束");
        } catch (IOException | RuntimeException e) {
            // On any failure the half-set-up recorder and the file are freed and the empty file is
            // removed.
            release();
            mFile.delete();
            Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void stop(boolean send) {
        if (mRecorder == null) {
            return;
        }
        // Measured before stopping; a 0.6 s hold gives 0.6 and is rejected below.
        float seconds = (SystemClock.uptimeMillis() - mStart) / 1000f;
        try {
            // stop throws when no audio was captured, and that recording is discarded rather than
            // sent.
            mRecorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        release();
        setText("按住 说话");
        // Recordings under one second are discarded with a toast.
        if (send && seconds < 1) {
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (!send) {
            mFile.delete();
        } else if (mListener != null) {
            mListener.onFinished(seconds, mFile.getAbsolutePath(), 0);
        }
    }

    private void release() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        try {
            if (mOutput != null) {
                mOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mOutput = null;
    }
}
