package com.elranex.common;

import com.elranex.sdk.pse.SysFiper;
import com.elranex.sdk.resmgr.ResMgr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Utility class for building URLs with information about this product.
 */
public class UpdateInfo
{
	private static final transient Class CLASS = UpdateInfo.class;

	/** Default location for the updates page */
	private static final String ESI_WEB_ADDRESS = "http://updates.example/support/updates/";

	/**
	 * Build the title for the update page.
	 * @return title to use for the updates window.
	 */
	public static String getEsiUpdateTitle()
	{
		return ResMgr.getMessage(CLASS, 66082, "Examplesoft Updates");
	}

	/**
	 * Build a full URL to access the vendor web site's
	 * update page with this product's parameters
	 * such as version filled in as URL parameters.
	 * @return URL to access the update page with information about this product.
	 */
	public static String getEsiUpdateURL()
	{
		// The branding value wins; the config property and then the default address are used only
		// when it is absent.
		String updateURL = Branding.getString("support.updateURL");
		if (updateURL == null)
		{
			updateURL = SysFiper.getFiperConfig().getProperty(
				"fiper.gateway.updateURL", ESI_WEB_ADDRESS);
		}

		StringBuffer urlBuf = new StringBuffer(updateURL);
		urlBuf.append('?');

		// Add versioning parameters.
		VersionInfo version = VersionInfo.instance();
		urlBuf.append("product=").append(version.getProductName());
		urlBuf.append('&');
		urlBuf.append("version=").append(version.getVersionString());
		urlBuf.append('&');
		String builddate = version.getBuildDate();
		// Only the date part before the first space is sent, e.g. "2010-05-01 12:00:00" becomes
		// "2010-05-01".
		int pos = builddate.indexOf(' ');
		if (pos > 0)
			builddate = builddate.substring(0, pos);
		urlBuf.append("builddate=").append(builddate);
		urlBuf.append('&');
		urlBuf.append("buildstamp=").append(version.getBuildStamp());
		urlBuf.append('&');
		// Only the os value is URL-encoded; the other parameters are appended as they are.
		urlBuf.append("osbuild=").append(Util.getEsiArch(0));
		String enc = null;
		try {
			enc = URLEncoder.encode(Util.getEsiArch(4), "UTF-8");
		} catch (UnsupportedEncodingException ignored) {
			// do nothing
		}
		// If encoding fails, the os parameter is left out rather than sent unencoded.
		if (enc != null)
		{
			urlBuf.append('&');
			urlBuf.append("os=").append(enc);
		}

		return urlBuf.toString();
	}

}
