/*
 * Streams the idle engine clip as an endless loop through an AudioTrack. The constructor loads the
 * clip's PCM into bgSound and builds a 44.1 kHz 16-bit stereo track, so the file is read once per
 * instance. playLoopMusic starts the track and a Timer that writes the whole clip again on every
 * run, and stopLoopMusic cancels that Timer.
 */
package com.cynetor.btferrari.music;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.cynetor.ferraribt.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: BackgroundPlayer
 * @Description: 循环播放怠速背景音
 */


public class BackgroundPlayer {
    AudioTrack audioTrack;
    byte[] bgSound;
    private Timer loopTimer;
    Boolean isRunning = false;
    /**
     * Filled only once, by the constructor's call to ininLoopMusicDataBg, so it is never cleared.
     */
    ArrayList<Byte> audiData = new ArrayList<Byte>();
    private Context context;

    public BackgroundPlayer(Context context) {
        this.context = context;
        ininLoopMusicDataBg();
        initAudioTrack();
    }

    /**
     * Skips the WAV header, reads one byte per call into audiData, then unboxes the list into
     * bgSound; on an IOException bgSound stays null.
     */
    private void ininLoopMusicDataBg() {
        // 取得音乐PCM数据
        InputStream input = context.getResources().openRawResource(R.raw.enzo_idle_right);
        try {
            // 跳过WAV头
            input.skip(44);

            // 设置一个buff
            byte[] buffer = new byte[1];
            // 判断没有读取完毕，则添加到audiData中
            while (input.read(buffer) >= 0) {
                audiData.add(buffer[0]);
            }

            Object[] temps = audiData.toArray();

            bgSound = new byte[temps.length];

            for (int i = 0; i < temps.length; i++) {
                bgSound[i] = (Byte) temps[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The buffer is twice the mono minimum because stereo 16-bit frames take 4 bytes instead of 2.
     */
    private void initAudioTrack() {
        // 获取最小Buffer大小，为了下一步能动态的设置Buffer大小
        int buffSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        // 设置参数模式是流
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, buffSize * 2,
                AudioTrack.MODE_STREAM);
        // 设置Stream的音量
        audioTrack.setStereoVolume(1f, 1f);
    }

    /**
     * Relies on the constructor having built audioTrack and bgSound; loopTimer is replaced without
     * a check.
     */
    public void playLoopMusic() {
        audioTrack.play();
        loopTimer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                audioTrack.write(bgSound, 0, bgSound.length);
            }
        };
        // Fixed-delay with a 1 ms gap; a stream-mode write blocks until the whole clip is queued,
        // so the blocking write, not the period, sets the pace.
        loopTimer.schedule(task, 0, 1);
    }

    /**
     * Only the writer stops: audioTrack keeps its play state and plays out whatever was already
     * queued.
     */
    public void stopLoopMusic() {
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }
}
