package com.prinelix.preferences;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the raw sounds while sounds are on. The setting is PrefKeys.soundsOn, which means sounds
 * on when true or not set, as the settings screen shows it. One looping sound plays at a time, and
 * a call while sounds are off, or leaving the game, ends it.
 */
public class SoundPlayer {
	private static MediaPlayer loop;

	public static void play(Context context, int rawResId, boolean looping) {
		TriState soundsOn = (TriState) PrefSaver.getInstance().load(PrefKeys.soundsOn);
		if (soundsOn.isFalse()) {
			stopLoop();
		}
		if (soundsOn.isFalse() || (looping && loop != null)) {
			return;
		}
		MediaPlayer player = MediaPlayer.create(context, rawResId);
		if (player == null) {
			return;
		}
		if (looping) {
			loop = player;
			player.setLooping(true);
		} else {
			player.setOnCompletionListener(new ReleaseOnCompletion());
		}
		player.start();
	}

	/** Releases and forgets the looping sound, if one plays. */
	public static void stopLoop() {
		if (loop != null) {
			loop.release();
			loop = null;
		}
	}

	static class ReleaseOnCompletion implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	}
}
