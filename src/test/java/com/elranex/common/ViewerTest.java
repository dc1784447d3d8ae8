/*
 * Checks that files open through the commands set in the preferences. SystemViewerControl uses an
 * extension command from FIPER_FILE_COMMAND, and BrowserControl uses DEFAULT_BROWSER_PATH. Each
 * command is a small shell script that writes its arguments to a file, and await polls that file
 * because the viewer runs as a separate process. Preferences are global, so clearPreferences
 * empties both keys and reloads the extension commands after each test. A last test plays a
 * generated wave file through MusicPlayer and checks that a non-audio file is refused.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import com.elranex.common.preferences.ExtensionCommand;
import com.elranex.sdk.preferences.GenericPreferencesMgr;
import com.elranex.sdk.preferences.PreferencesMgr;
import com.elranex.sdk.vars.FileUtil;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import sun.audio.AudioStream;

public class ViewerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearPreferences() {
        GenericPreferencesMgr.put("FIPER_DEFAULT", "DEFAULT_BROWSER_PATH", null);
        PreferencesMgr.put("Fiper_Local", "FIPER_FILE_COMMAND", null);
        FileUtil.setExtensionCommandsFromPref();
    }

    /** A viewer command that writes its arguments to a file. */
    private File recorder(File out) throws IOException {
        File script = tmp.newFile("viewer.sh");
        // The script overwrites out with its arguments joined by spaces, so reading the file shows
        // exactly what the viewer was given.
        Files.write(script.toPath(), ("#!/bin/sh\necho \"$@\" > " + out.getPath() + "\n").getBytes());
        script.setExecutable(true);
        return script;
    }

    private static String await(File out) throws Exception {
        // Waits up to 100 rounds of 50 ms, about 5 seconds, while the file is missing or empty
        // (length 0 in both cases). If the command never writes, the read or the assertion that
        // follows fails.
        for (int i = 0; i < 100 && out.length() == 0; i++) {
            Thread.sleep(50);
        }
        return new String(Files.readAllBytes(out.toPath())).trim();
    }

    @Test
    public void filesOpenThroughTheConfiguredCommands() throws Exception {
        File out = new File(tmp.getRoot(), "args.txt");
        File script = recorder(out);
        File report = tmp.newFile("report.txt");

        PreferencesMgr.put("Fiper_Local", "FIPER_FILE_COMMAND", new ExtensionCommand("txt", script.getPath() + " -view {FILE}").toString());
        // Reloads the extension commands from the preference just written, before displayFile
        // looks up the txt command.
        FileUtil.setExtensionCommandsFromPref();
        SystemViewerControl.instance().displayFile(report);
        assertEquals("-view " + report.getPath(), await(out));

        // Deleting the file resets its length to 0, so await waits again for the browser's output.
        out.delete();
        GenericPreferencesMgr.put("FIPER_DEFAULT", "DEFAULT_BROWSER_PATH", script.getPath());
        BrowserControl.displayFile(report);
        // The browser command gets the file as a URL inside -remote openURL(...), not through the
        // {FILE} placeholder the extension command uses.
        assertEquals("-remote openURL(" + report.toURL() + ")", await(out));
    }

    @Test
    public void pathWithSpacesIsOneArgument() throws Exception {
        File out = new File(tmp.getRoot(), "args.txt");
        File script = tmp.newFile("count.sh");
        // This script records the argument count and the first argument, so a path split at its
        // space would show 2 and only the part before the space.
        Files.write(script.toPath(), ("#!/bin/sh\necho $# \"$1\" > " + out.getPath() + "\n").getBytes());
        script.setExecutable(true);
        File report = tmp.newFile("my report.txt");

        PreferencesMgr.put("Fiper_Local", "FIPER_FILE_COMMAND", new ExtensionCommand("txt", script.getPath() + " {FILE}").toString());
        FileUtil.setExtensionCommandsFromPref();
        SystemViewerControl.instance().displayFile(report);
        assertEquals("1 " + report.getPath(), await(out));
    }

    @Test
    public void musicPlayerPlaysAWave() throws Exception {
        // 8000 Hz, 8-bit, mono, signed, little-endian samples; 1600 one-byte samples make 0.2
        // seconds of sound.
        AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
        byte[] samples = new byte[1600];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (100 * Math.sin(i / 4.0));
        }
        File wav = tmp.newFile("beep.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length),
                AudioFileFormat.Type.WAVE, wav);
        AudioStream played = MusicPlayer.play(wav);
        // Polls for up to about 5 seconds until the player has read the returned stream to its
        // end.
        for (int i = 0; i < 100 && played.available() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, played.available());
        try {
            // An empty text file is not audio, so play must throw IOException.
            MusicPlayer.play(tmp.newFile("notes.txt"));
            fail("played a text file");
        } catch (IOException expected) {
        }
    }
}
