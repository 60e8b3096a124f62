/*
 * Loads MIDI tracks into memory once and plays them one at a time. init reads every track's bytes
 * from ResourceMaster into midi_sounds, and must run before play. Each play stops the previous
 * Player and builds a new one from the stored bytes, so at most one track sounds at once.
 * Engine.lastSound keeps the index of the last looping track, which lets resume restart the music
 * after an interruption.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class DeviceSound implements PlayerListener {
	static private byte[][] midi_sounds;
	private static Player midi_current;

	/**
	 * Resource ids per sound slot; a -1 entry makes init leave that slot of midi_sounds null.
	 */
	static private int[] MIDI_FILES = { 91, 84, 85, 90, 88, 86, 87, 89, 92, -1, -1, -1 };
	/**
	 * Looping slots are played with loop count -1, which MIDP treats as repeat forever, and are
	 * remembered in Engine.lastSound.
	 */
	static private boolean[] MIDI_LOOPS = { true, true, true, false, false, false, false, false, false, false, false, false };
	
	/**
	 * Maps an effect code to a sound slot; a -1 entry would make play return without doing
	 * anything.
	 */
	static private int[] SOUND_MAPPING = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	private static DeviceSound instance;

	DeviceSound() {
		instance = this;
	}

	public static void init() {
		try {
			midi_sounds = new byte[MIDI_FILES.length][];
			for (int i = 0; i < midi_sounds.length; i++) {
				if (MIDI_FILES[i] == -1) {
					midi_sounds[i] = null;
					continue;
				}
				midi_sounds[i] = ResourceMaster.getResource(MIDI_FILES[i]);
			}
		} catch (Exception e) {
		}
	}

	public void playerUpdate(Player player, String event, Object eventData) {
		// after midi completion, if not looping
		try {
			if (event == PlayerListener.END_OF_MEDIA) {
				if (Engine.lastSound != -1) {
				}
			}
		} catch (Exception e) {
		}
	}

	public static void play(int fxCode) {
		int sound = SOUND_MAPPING[fxCode];
				
		if (sound == -1) {
			return;
		}
		
		// For example, play(0) sets lastSound to 0, and a later play(3) resets it to -1, so a
		// one-shot sound forgets the looping music.
		Engine.lastSound = (MIDI_LOOPS[sound]) ? sound : -1;

		// lastSound is updated even when sound is off or hidden, so resume can start the right
		// track later.
		if (Engine.soundOn && !Engine.hideNotify) {
			try {
				// stop last music
					stop();
					// create a new audio source with the parameters passed
					midi_current = Manager.createPlayer(new ByteArrayInputStream(midi_sounds[sound]), "audio/midi");
					// set the times the audio source should be repeated
					midi_current.setLoopCount(MIDI_LOOPS[sound] ? -1 : 1);
					// start the audio source
					midi_current.start();
					
					VolumeControl vc = (VolumeControl)midi_current.getControl("VolumeControl");
				    if ( vc != null )
				    {
				        // MIDP volume levels run from 0 to 100.
				        vc.setLevel( 70 );
				    }
			} catch (Exception e) {
			}
		}
	}

	public static void stop() {
		try { // stop current playing audio source
			if (midi_current != null) {
				midi_current.stop();
				// Closing releases the Player and its resources for good (the next play builds a
				// new one), and nulling it makes isSoundPlaying report false.
				midi_current.deallocate();
				midi_current.close();
				midi_current = null;
				System.gc();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns true when there is nothing to restart; otherwise it returns whether the replayed
	 * track reached STARTED.
	 */
	public static boolean resume()
	{
		int snd = Engine.lastSound;
		if (!Engine.soundOn) { return true; }
		if (snd==-1 || isSoundPlaying()) { return true; }
		play(snd);
		return isSoundPlaying();
	}

	public static boolean isSoundPlaying() {
		return midi_current != null && midi_current.getState() == Player.STARTED;
	}
}
