/*
 * Plays short WAV sound effects for application events: each public method looks up a named clip
 * next to this class and hands its URL to playClip. playClip passes it to MusicPlayer and logs,
 * rather than throws, when the clip is missing or playback fails.
 */
package com.elranex.common.sound;

import com.elranex.common.MusicPlayer;
import com.elranex.common.i18n.IString;
import com.elranex.sdk.log.SysLog;

import java.net.URL;

public class SoundManager {
 private static final transient Class CLASS = SoundManager.class;

 /**
  * Private so the class is used only through its static methods.
  */
 private SoundManager() {
 }

 public static void playStartupSound() {
  // A relative name, so the lookup searches a sounds folder inside this class's package; a missing
  // file yields null.
  playClip(SoundManager.class.getResource("sounds/startup.wav"));
 }

 public static void playShutdownSound() {
  playClip(SoundManager.class.getResource("sounds/shutdown.wav"));
 }

 public static void playDragSound() {
  playClip(SoundManager.class.getResource("sounds/drag.wav"));
 }

 public static void playDropSound(boolean success) {
  if (success) {
   playClip(SoundManager.class.getResource("sounds/dropSuccess.wav"));
  }
  else {
   playClip(SoundManager.class.getResource("sounds/dropFail.wav"));
  }
 }

 public static void playAddToPaletteSound() {
  // Shares the successful-drop clip rather than having its own.
  playClip(SoundManager.class.getResource("sounds/dropSuccess.wav"));
 }

 public static void playExceptionSound() {
  playClip(SoundManager.class.getResource("sounds/exception.wav"));
 }

 public static void playErrorSound() {
  playClip(SoundManager.class.getResource("sounds/error.wav"));
 }

 public static void playWarningSound() {
  playClip(SoundManager.class.getResource("sounds/warning.wav"));
 }

 public static void playInfoSound() {
  playClip(SoundManager.class.getResource("sounds/info.wav"));
 }

 private static void playClip(URL clipURL) {
  // Checking null first also keeps clipURL.getPath() in the catch from failing.
  if (clipURL != null) {
   try {
    MusicPlayer.play(clipURL);
   } catch (Exception criticalError) {
    SysLog.log(3, criticalError, new IString(CLASS, 54650, "Unable to play sound ({0})", clipURL.getPath() ));
   }
  }
  else {
   SysLog.log(2, new IString(CLASS, 79282, "Unable to play sound. URL Specified was null."));
  }
 }
}
