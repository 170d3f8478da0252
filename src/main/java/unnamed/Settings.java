/*
 * Holds a sound switch and at most one MIDI player; playMusic closes any current player before
 * starting a new one, and device or resource errors are printed and ignored.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// 声音设置及背景音乐
public final class Settings {
	// 声音是否开启
	private boolean soundEnabled = true;

	// 背景音乐播放器
	private Player player = null;

	// 声音开关
	public final void setSoundEnabled(boolean soundEnabled) {
		// Turning sound off leaves current music playing; only later playMusic calls are skipped.
		this.soundEnabled = soundEnabled;
	}

	// 播放MIDI音乐，loopCount为-1时循环播放
	public final void playMusic(String resource, int loopCount) {
		if (!soundEnabled) {
			return;
		}
		// Closing the old player first keeps only one track playing.
		stopMusic();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception e) {
			// 没有声音设备时不影响游戏
			e.printStackTrace();
		}
	}

	// 停止音乐
	public final void stopMusic() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			player.close();
			// Clearing the field makes a second stopMusic call do nothing.
			player = null;
		}
	}
}
