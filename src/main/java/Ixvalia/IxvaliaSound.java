/*
 * One SoundPool for game audio, with at most eight streams at once; initSounds must run before
 * pausing or resuming.
 */
package Ixvalia;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The game's sound pool, paused and resumed with the activity.
 */
public class IxvaliaSound {
	private SoundPool mSoundPool;

	public void initSounds(Context context) {
		mSoundPool = new SoundPool.Builder()
			.setMaxStreams(8)
			.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
			.build();
	}

	public void pauseAllSounds(int Flag) {
		mSoundPool.autoPause();
	}

	public void resumeAllSounds(int Flag) {
		// autoResume restarts only the streams that autoPause stopped.
		mSoundPool.autoResume();
	}
}
