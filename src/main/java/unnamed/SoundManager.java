package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays sound resources (WAV) through MMAPI, one player per channel: 0 for the music, 1 for the
 * effects. A channel counts as playing from play until the sound ends or is stopped.
 */
public class SoundManager implements PlayerListener {
	public boolean enabled = true;
	private final javax.microedition.media.Player[] players = new javax.microedition.media.Player[2];
	private final int[] sounds = { -1, -1 };
	
	/**
	 * Does nothing while output is disabled or the channel is already playing that sound.
	 */
	public void play(final int n, final int id, final boolean loop) {
		if (!enabled || sounds[n] == id) {
			return;
		}
		this.stop(n);
		sounds[n] = id;
		try {
			players[n] = Manager.createPlayer(new ByteArrayInputStream(((GameRenderer)GameContext.current).readBytes(id)), "audio/x-wav");
			players[n].addPlayerListener(this);
			if (loop) {
				players[n].setLoopCount(-1);
			}
			players[n].start();
		}
		catch (final Exception e) {
			// A host without an audio device plays nothing; the channel still counts as playing.
			players[n] = null;
		}
	}
	
	public void stop(final int n) {
		sounds[n] = -1;
		if (players[n] != null) {
			try {
				players[n].stop();
			}
			catch (final Exception e) {
			}
			players[n].close();
			players[n] = null;
		}
	}
	
	public boolean isPlaying(final int n) {
		return sounds[n] != -1;
	}
	
	/**
	 * Sets the channel's MMAPI VolumeControl, where its player has one.
	 */
	public void setChannelVolume(final int n, final int level) {
		if (players[n] != null) {
			final VolumeControl control = (VolumeControl)players[n].getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		}
	}
	
	public void playerUpdate(final javax.microedition.media.Player player, final String event, final Object data) {
		for (int n = 0; n < players.length; ++n) {
			if (players[n] == player && PlayerListener.END_OF_MEDIA.equals(event)) {
				players[n] = null;
				sounds[n] = -1;
			}
		}
	}
}
