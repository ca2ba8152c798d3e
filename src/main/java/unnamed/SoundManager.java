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
	public void play(final int channel, final int id, final boolean loop) {
		if (!enabled || sounds[channel] == id) {
			return;
		}
		this.stop(channel);
		sounds[channel] = id;
		try {
			players[channel] = Manager.createPlayer(new ByteArrayInputStream(((GameRenderer)GameContext.current).readBytes(id)), "audio/x-wav");
			players[channel].addPlayerListener(this);
			if (loop) {
				players[channel].setLoopCount(-1);
			}
			players[channel].start();
		}
		catch (final Exception e) {
			// A host without an audio device plays nothing; the channel still counts as playing.
			players[channel] = null;
		}
	}
	
	public void stop(final int channel) {
		sounds[channel] = -1;
		if (players[channel] != null) {
			try {
				players[channel].stop();
			}
			catch (final Exception e) {
			}
			players[channel].close();
			players[channel] = null;
		}
	}
	
	public boolean isPlaying(final int channel) {
		return sounds[channel] != -1;
	}
	
	/**
	 * Sets the channel's MMAPI VolumeControl, where its player has one.
	 */
	public void setChannelVolume(final int channel, final int level) {
		if (players[channel] != null) {
			final VolumeControl control = (VolumeControl)players[channel].getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		}
	}
	
	public void playerUpdate(final javax.microedition.media.Player player, final String event, final Object data) {
		for (int channel = 0; channel < players.length; ++channel) {
			if (players[channel] == player && PlayerListener.END_OF_MEDIA.equals(event)) {
				players[channel] = null;
				sounds[channel] = -1;
			}
		}
	}
}
