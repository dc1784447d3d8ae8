/*
 * Starts playback of audio data through the JDK's internal sun.audio player. Each overload opens
 * an InputStream and passes it to play(InputStream), which wraps it in an AudioStream and returns
 * it.
 */
package com.elranex.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import sun.audio.AudioPlayer;
import sun.audio.AudioStream;

/**
 * Plays audio from a file, URL or stream.
 * 
 */
public class MusicPlayer {
	private MusicPlayer() {
	}

	public static void main(String[] args) {
		try {
			// Plays one fixed path, and any exception, such as a missing file, is printed rather
			// than rethrown.
			play("C:\\home\\Downloads\\wavFiles\\rck36xg.mid");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static AudioStream play(File file) throws FileNotFoundException, IOException {
		return play(new FileInputStream(file));
	}

	public static AudioStream play(URL url) throws FileNotFoundException, IOException {
		return play(url.openStream());
	}

	public static AudioStream play(String fileName) throws FileNotFoundException, IOException {
		return play(new FileInputStream(fileName));
	}

	public static AudioStream play(InputStream in) throws FileNotFoundException, IOException {
		AudioStream audioStream = new AudioStream(in);
		// start hands the stream to the shared player and returns without waiting. Nothing here
		// closes the stream, so the returned AudioStream is the caller's handle to it.
		AudioPlayer.player.start(audioStream);
		return audioStream;
	}
}
