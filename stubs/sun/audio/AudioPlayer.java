// Stand-in for the JDK-internal sun.audio.AudioPlayer, removed from the JDK in Java 9.
// Plays each started stream on its own daemon thread through a javax.sound.sampled line; with no audio
// device the stream is read through and the sound is lost, as the old player did.
package sun.audio;

import java.io.IOException;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public final class AudioPlayer {
    public static final AudioPlayer player = new AudioPlayer();

    private AudioPlayer() {}

    /**
     * One daemon thread per stream here; the JDK player was a single thread mixing all streams.
     */
    public void start(AudioStream stream) {
        Thread t = new Thread(() -> play(stream.getAudioInputStream()), "Audio Player");
        t.setDaemon(true);
        t.start();
    }

    private static void play(AudioInputStream audio) {
        AudioFormat format = audio.getFormat();
        SourceDataLine line = null;
        try {
            line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.start();
        } catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
            line = null;
        }
        byte[] buf = new byte[Math.max(format.getFrameSize(), 1) * 1024];
        try {
            int n;
            while ((n = audio.read(buf)) > 0) {
                if (line != null) {
                    line.write(buf, 0, n);
                }
            }
        } catch (IOException e) {
            // the rest of the sound is lost
        } finally {
            if (line != null) {
                line.drain();
                line.close();
            }
        }
    }
}
