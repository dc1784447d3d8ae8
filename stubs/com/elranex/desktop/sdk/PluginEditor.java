// Stand-in for the desktop SDK's editor of a plug-in or component (com.elranex.desktop.sdk); the desktop program is not to be had.
package com.elranex.desktop.sdk;

/** The editors the desktop opens on model elements. */
public interface PluginEditor {
}
