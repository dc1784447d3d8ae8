// Stand-in for the JDK-internal sun.audio.AudioStream, removed from the JDK in Java 9.
// Reads a sampled audio file (WAV, AU, AIFF) through javax.sound.sampled.
package sun.audio;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class AudioStream extends FilterInputStream {
    private final AudioInputStream audio;

    /** Reads the audio header; throws IOException when the data is not a known audio format. */
    public AudioStream(InputStream in) throws IOException {
        super(null);
        try {
            audio = AudioSystem.getAudioInputStream(in.markSupported() ? in : new BufferedInputStream(in));
        } catch (UnsupportedAudioFileException e) {
            throw new IOException("could not create audio stream from input stream", e);
        }
        this.in = audio;
    }

    AudioInputStream getAudioInputStream() {
        return audio;
    }
}
