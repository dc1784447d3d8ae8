/*
 * Static conversions between file URLs, paths and File objects; toFile builds on toPath and
 * fromPath on fromFile. Every method returns null for a null argument.
 */
package com.elranex.common.gui.helpers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Turns file URLs into paths and files and back; spaces and other escaped characters are decoded.
 */
public final class URLutil
{
    private URLutil()
    {
    }

    /** The decoded path of a URL, with '/' separators. */
    public static String toPath(URL url)
    {
        if (url == null) {
            return null;
        }
        try {
            // The URI path decodes escapes such as %20; an opaque URI has no path, so the raw,
            // still escaped URL path is used instead.
            String path = url.toURI().getPath();
            return path != null ? path : url.getPath();
        } catch (URISyntaxException e) {
            try {
                // When the URL text is not a valid URI, for example it holds a literal space, this
                // constructor quotes the parts, and getPath decodes them again.
                return new URI(url.getProtocol(), url.getHost(), url.getPath(), null).getPath();
            } catch (URISyntaxException e2) {
                return url.getPath();
            }
        }
    }

    public static File toFile(URL url)
    {
        return url == null ? null : new File(toPath(url));
    }

    public static URL fromPath(String path)
    {
        return path == null ? null : fromFile(new File(path));
    }

    public static URL fromFile(File file)
    {
        if (file == null) {
            return null;
        }
        try {
            // The absolute form resolves a relative path against the current directory, and toURI
            // adds a trailing slash for an existing directory.
            return file.getAbsoluteFile().toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(file.getPath(), e);
        }
    }
}
