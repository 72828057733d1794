/*
 * Singleton that plays the app's sounds five ways: short clips from a SoundPool, two raw PCM loops
 * (horn and idle) fed to AudioTrack by Timers, one-shot MediaPlayers, and looping MediaPlayers. It
 * holds one shared instance and the Context passed most recently to getInstance, which every
 * resource load and system-service call uses. The static soundOn switch, loaded from saved
 * settings in initSoundPool and changed by setSoundOn, gates most play methods, while all stop
 * methods but stopBackgroundEffect run regardless. initSoundPool must run before
 * playHornSoundPoolLoop, since it builds the horn PCM buffer and track; the SoundPool play methods
 * build the pool themselves when it is absent.
 */
package com.cynetor.btferrari.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.cynetor.btferrari.data.SavedSettings;
import com.cynetor.ferraribt.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: AudioPlayer
 * @Description: 音频播放类（分为背景音和特效音等）
 */
@SuppressLint("ParserError")
public class AudioPlayer {

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	private static AudioPlayer instance = null;
	private static Context context = null;

	private AudioPlayer() {
	}

	/**
	 * Each call replaces the static context with con, so later loads and system-service calls use
	 * whichever context was passed last, even through an instance obtained earlier.
	 */
	public static AudioPlayer getInstance(Context con) {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		context = con;
		return instance;
	}

	// 音效播放

	private static int soundOn = 1;
	/** 背景音乐播放器 **/
	private MediaPlayer player;
	/** 汽车喇叭循环播放器 **/
	private MediaPlayer hornPlayer;

	/**
	 * Looping player of playSoundLoop; null means no loop is active and lets the next
	 * playSoundLoop create one.
	 */
	private MediaPlayer bgPlayer;
	/**
	 * Read by the completion callback; stopPlay clears it so a completion arriving after a stop
	 * does not restart playback.
	 */
	private boolean bgPlayFlag = true;

	private SoundPool mSoundPool;// 声音池

	/**
	 * Sound IDs returned by SoundPool.load; as static ints they hold 0 until initSoundPool has
	 * run.
	 */
	public static int enzoStartID;
	/** 紧急刹车 */
	public static int enzoBrakeID;
	/** -返回 */
	public static int backID;
	public static int driftID;
	public static int lightID;
	public static int selectID;
	public static int enzoDirID;
	public static int okID;
	/** *-加速音 */
	public static int enzoAcc3ID;
	public static int enzOhorn2ID;
	public static int sfx1ID;
	public static int dragID;
	public static int lowbatteryID;

	/** -怠速背景音乐 循环 */
	public static final int enzoIdleRaw = R.raw.enzo_idle_right;
	/** -鸣笛音乐 循环 */
	public static final int enzoHornRaw = R.raw.enzo_hord_right;
	private int hornPoolLoopID;
	/**
	 * Keeps playAccSound from starting a second acceleration stream while one is marked as
	 * playing; stopAccSoundPool resets it.
	 */
	private boolean isPlayingAccSound;
	/**
	 * Stream ID from the last play of the acceleration sound, -1 before any; stopAccSoundPool
	 * needs it because SoundPool stops streams, not sounds.
	 */
	private int accPoolID = -1;

	public static final int lowbatteryRaw = R.raw.low_battery;

	/**
	 * @Title: initSoundPool
	 * @Description: 初始化声音池并加载音效
	 */
	public void initSoundPool() {
		// Up to 3 streams can sound together on the music stream; a fourth play makes SoundPool
		// stop one of the others.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		enzoStartID = mSoundPool.load(context, R.raw.enzo_start, 2);
		enzoBrakeID = mSoundPool.load(context, R.raw.enzo_brake, 1);
		backID = mSoundPool.load(context, R.raw.back, 1);
		driftID = mSoundPool.load(context, R.raw.drift, 1);
		lightID = mSoundPool.load(context, R.raw.light, 1);
		selectID = mSoundPool.load(context, R.raw.select, 1);
		enzoDirID = mSoundPool.load(context, R.raw.enzo_dir, 1);
		okID = mSoundPool.load(context, R.raw.ok, 1);

		enzoAcc3ID = mSoundPool.load(context, R.raw.enzo_acc3, 1);
		enzOhorn2ID = mSoundPool.load(context, R.raw.enz_ohorn2, 1);
		sfx1ID = mSoundPool.load(context, R.raw.sfx1, 1);
		dragID = mSoundPool.load(context, R.raw.drag, 1);
		lowbatteryID = mSoundPool.load(context, R.raw.low_battery, 1);

		soundOn = SavedSettings.getInstance(context).getDataByKey("soundOn", 1);

		// The horn PCM and its track are built only here, so playHornSoundPoolLoop depends on this
		// having run.
		initLoopMusicDataNotice();
		initAudioTrackDataNotice();
	}

	/**
	 * Horn samples after the header, written whole to audioTrackNotice on each timer run.
	 */
	byte[] noticeSound;
	AudioTrack audioTrackNotice;
	/**
	 * Non-null exactly while the horn loop runs; playHornSoundPoolLoop checks it so a second call
	 * does not start another timer.
	 */
	private Timer loopTimerNotice;
	Boolean isRunning = false;
	// Both PCM loaders fill this one list, each emptying it first.
	ArrayList<Byte> audiData = new ArrayList<Byte>();

	/**
	 * Reads the clip one byte per read call into the shared list, then unboxes it into
	 * noticeSound. The array is built only after the loop ends, so on an IOException noticeSound
	 * keeps its previous value, null on the first run.
	 */
	public void initLoopMusicDataNotice() {

		// 取得音乐PCM数据
		InputStream input = context.getResources().openRawResource(R.raw.enzo_hord_right);
		audiData.clear();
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

			noticeSound = new byte[temps.length];

			for (int i = 0; i < temps.length; i++) {
				noticeSound[i] = (Byte) temps[i];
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
    private void initAudioTrackDataNotice(){
        // 获取最小Buffer大小，为了下一步能动态的设置Buffer大小
        // The track is stereo 16-bit, so each frame is 4 bytes against 2 for mono. Doubling the
        // mono minimum gives the stereo size, e.g. 4096 becomes 8192.
        int buffSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        // 设置参数模式是流
        audioTrackNotice = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, buffSize * 2, AudioTrack.MODE_STREAM);
        // 设置Stream的音量
        audioTrackNotice.setStereoVolume(1f, 1f);
    }

	AudioTrack audioTrackBg;
	byte[] bgSound;

	/**
	 * Same procedure as initLoopMusicDataNotice, for the idle clip into bgSound; clearing audiData
	 * first keeps horn bytes left in the shared list out of this clip.
	 */
	private void initLoopMusicDataBg() {

		// 取得音乐PCM数据
		InputStream input = context.getResources().openRawResource(R.raw.enzo_idle_right);
		audiData.clear();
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

    private void initAudioTrackDataBg(){
        // 获取最小Buffer大小，为了下一步能动态的设置Buffer大小
        int buffSize = AudioTrack.getMinBufferSize(44100,
                AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        // 设置参数模式是流
        audioTrackBg = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
                AudioFormat.CHANNEL_CONFIGURATION_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, buffSize * 2, AudioTrack.MODE_STREAM);
        // 设置Stream的音量
        audioTrackBg.setStereoVolume(1f, 1f);
    }

	/**
	 * @Title: playHornSoundPoolLoop
	 * @Description: 播放汽车喇叭的音效
	 */
	public void playHornSoundPoolLoop() {
		if (soundOn == 1) {
            if(loopTimerNotice == null){
                audioTrackNotice.play();
                loopTimerNotice = new Timer();
                TimerTask taskNotice = new TimerTask() {

                    @Override
                    public void run() {
                        audioTrackNotice.write(noticeSound, 0, noticeSound.length);
                    }
                };
                // With a period, Timer.schedule is fixed-delay: each run starts 10 ms after the
                // previous one ends. A stream-mode write blocks until the clip is queued, so the
                // clip repeats back to back with only that gap.
                loopTimerNotice.schedule(taskNotice, 0, 10);
            }
		}
	}

	public void stopHornSoundPool() {
        if (loopTimerNotice != null) {

            // The track is paused, not released, so the next playHornSoundPoolLoop can call play
            // on it again; cancel does not interrupt a write already in progress.
            audioTrackNotice.pause();
            loopTimerNotice.cancel();
            loopTimerNotice=null;
        }
	}

    public void playBgSoundPoolLoop() {
        // audioTrackBg and bgSound are loaded by the first call. Unlike the horn loop, this does
        // not check soundOn.
        if(loopTimerBg == null){
            // A null track means the idle clip was never loaded; stopBgSoundPool does not clear
            // it, so the file is read only once.
            if (audioTrackBg == null) {
                initLoopMusicDataBg();
                initAudioTrackDataBg();
            }
            audioTrackBg.play();
            loopTimerBg = new Timer();
            TimerTask taskBg = new TimerTask() {

                @Override
                public void run() {
                    audioTrackBg.write(bgSound, 0, bgSound.length);
                }
            };
            loopTimerBg.schedule(taskBg, 0, 10);
        }
    }

    private Timer loopTimerBg;
    public void stopBgSoundPool() {
        if (loopTimerBg != null) {
            audioTrackBg.pause();
            loopTimerBg.cancel();
            loopTimerBg=null;
        }
    }

	/**
	 * @Title: getSoundOn
	 * @Description: 音效开关（返回值 1：开 0：关 ）
	 */
	public int getSoundOn() {
		return soundOn;
	}

	/**
	 * @Title: setSoundOn
	 * @param state
	 *            音效开关（值 1：开 0：关 ）
	 */
	public void setSoundOn(int state) {
		soundOn = state;
	}

	/**
	 * @Title: setVolume
	 * @Description: 设置音乐流音量
	 * @param volume
	 */
	public void setVolume(int volume) {
		// volume is an index between 0 and the music stream's maximum; flags 0 shows no volume UI.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	/**
	 * @Title: getVolume
	 * @Description: 获取音乐流音量
	 */
	public int getVolume() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * @Title: playSoundEffect
	 * @Description: 在新线程中用MediaPlayer播放一次音效
	 * @param soundId
	 */
	public void playSoundEffect(final int soundId) {
		if (soundOn == 1) {
			// MediaPlayer.create prepares the resource synchronously, so it runs on a fresh thread
			// instead of the caller's.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						MediaPlayer player = MediaPlayer.create(context, soundId);
						// Each player is released once its sound has played.
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							public void onCompletion(MediaPlayer mp) {
								mp.release();
							}
						});
						player.start();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 用声音池播放音效
	 * @param soundID
	 */
	public void playSoundPool(int soundID) {
		if (soundOn == 1) {
			if (mSoundPool == null) {
				initSoundPool();
			}
			// Left and right volume 1, priority 0, loop 0 so the sound plays once, rate 1.
			mSoundPool.play(soundID, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * @Title: playHornSoundPoolLoop2 @Description: 循环播放汽车喇叭的音效
	 */
	public void playHornSoundPoolLoop2() {
		if (soundOn == 1) {

			try {
				// The earlier horn player is stopped and released first, so at most one horn
				// MediaPlayer exists.
				if (hornPlayer != null) {
					hornPlayer.stop();
					hornPlayer.release();
				}
				hornPlayer = MediaPlayer.create(context, R.raw.enzo_hord_right);
				// Restarting from the completion callback is what makes the horn repeat.
				hornPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.start();
					}
				});
				hornPlayer.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void playLoopMusic(int resource) {
	}

	public void stopHornSoundPool2() {
		if (hornPlayer != null) {
			hornPlayer.stop();
		}
	}

	/**
	 * @Title: playAccSound @Description: 播放加速音效
	 */
	public void playAccSound() {
		if (soundOn == 1) {
			if (mSoundPool == null) {
				initSoundPool();
			}
			// Repeated calls while the flag is set do nothing, so holding the accelerator does not
			// stack streams.
			if (!isPlayingAccSound) {
				isPlayingAccSound = true;
				accPoolID = mSoundPool.play(enzoAcc3ID, 1, 1, 0, 0, 1);
			}
		}
	}

	/**
	 * @Title: stopAccSoundPool @Description: 停止加速音效
	 */
	public void stopAccSoundPool() {
		if (mSoundPool != null && isPlayingAccSound) {
			mSoundPool.stop(accPoolID);
			isPlayingAccSound = false;
		}
	}

	/**
	 * @Title: playBackgroundEffect @Description: 播放一次音效（会先停止正在播放的背景音乐） @param soundId
	 */
	public void playBackgroundEffect(final int soundId) {
		if (soundOn == 1) {
			try {
				// stopPlay ends the looping bgPlayer. The earlier one-shot player is released
				// before it is replaced.
				if (player != null) {
					stopPlay();
					player.release();
				}
				player = MediaPlayer.create(context, soundId);
				player.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @Title: stopBackgroundEffect @Description: 停止不循环播放的音效
	 */
	public void stopBackgroundEffect() {
		if (soundOn == 1) {
			if (player != null) {
				player.release();
				player = null;
			}
		}
	}

	/**
	 * @Title: playLowBatterySound @Description: 播放低电量音效
	 */
	public void playLowBatterySound() {
		// Unlike playSoundPool, this does not check soundOn, so the warning sounds even when sound
		// is switched off.
		if (mSoundPool == null) {
			initSoundPool();
		}
		mSoundPool.play(lowbatteryID, 1, 1, 0, 0, 1);
	}

	/**
	 * @Title: stopAllSound @Description: 停止所有正在播放的音效
	 */
	public void stopAllSound() {
		// The one-shot player is released only when soundOn is 1; the acceleration stream, idle
		// MediaPlayer loop and PCM idle loop are stopped in any case.
		stopBackgroundEffect();
		stopAccSoundPool();
		// stopBackgroundEffect ends only the one-shot player, so the loop is stopped here. The
		// horn loops keep running.
		stopPlay();
        stopBgSoundPool();
	}

	/**
	 * 播放背景音乐
	 */
	public void playSoundLoop(int soundId) {
		if (soundOn == 1) {
			try {
				// Only one loop at a time: while bgPlayer exists, a call does nothing and its
				// soundId is ignored.
				if (bgPlayer == null) {
					bgPlayFlag = true;
					bgPlayer = MediaPlayer.create(context, soundId);
					bgPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							if (bgPlayFlag) {
								// seekTo takes milliseconds, so each repeat resumes 20 ms into the
								// clip instead of at its start.
								mp.seekTo(20);
								mp.start();
							}
						}
					});
					bgPlayer.start();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 停止背景音乐
	 */
	public void stopPlay() {
		if (bgPlayer != null) {
			bgPlayer.stop();
			// Cleared before the reference is dropped so a late completion callback on this player
			// does not restart it.
			bgPlayFlag = false;
			bgPlayer = null;
		}
	}

	/**
	 * Clears the static reference; getInstance must supply a context again before any method that
	 * loads a resource or reads the volume.
	 */
	public static void recycleContext() {
		context = null;
	}

}
