package com.elranex.common.isight;

import com.elranex.common.i18n.IString;
import com.elranex.isight.common.FileIterator;
import com.elranex.isight.common.IsightProperties;
import com.elranex.isight.common.PerlRuntimeException;
import com.elranex.sdk.log.SysLog;

import java.io.File;

/**
 * Checks the VERSION file under ISIGHT_HOME against a major.minor.patch minimum.
 */
public class MinimumIsightVersion {

	private final static transient Class CLASS = MinimumIsightVersion.class;

	private final String min_isight_version;
	private final int min_major;
	private final int min_minor;
	private final int min_patch;
	/**
	 * Static, so these hold the result of the most recent check by any instance.
	 */
	private static String versionFound = "--not found--";
	private static IString badPerlIString = null;

	/**
	 * Stores minimum isight version information.
	 */
	public MinimumIsightVersion(int min_major, int min_minor, int min_patch) {

		this.min_major = min_major;
		this.min_minor = min_minor;
		this.min_patch = min_patch;

		// Digits are run together for log text only, e.g. (4,6,0) gives "46" and (4,6,1) gives
		// "461".
		String isight_min_version = Integer.toString(min_major)+Integer.toString(min_minor);
		if(min_patch > 0){
			isight_min_version = isight_min_version+Integer.toString(min_patch);
		}
		min_isight_version = isight_min_version;
	}

	/**
	 * Determine if current isight version is acceptable
	 * @return true if isight version is greater or equal to minimum
	 */
	public boolean correctIsightVersion() {

		boolean ret = true;
		try{
			// The Perl failure is caught before the general Exception so it gets its own message
			// and sets the isBadPerl flag.
			IsightProperties.getIsightEnv();
		}catch(PerlRuntimeException e){
			/* this is bad, path has non-isight perl and we do not have the
			   ability to disk-search for a valid version */
			if(e != null){
				// Never cleared in this class, so once set isBadPerl stays true for the rest of
				// the process.
				badPerlIString = new IString(CLASS, 0x72e3,
					"Non-iSIGHT version of PERL found first in users path, which caused a\n"+
					"fatal error while attempting to execute (or query) iSIGHT.\n" +
					"You will be unable to configure new iSIGHT components.");
					SysLog.log(1,e,badPerlIString);
					ret = false;
			}
		}catch(Exception e){
			if (e!=null) {
				SysLog.log(1,e,new IString(CLASS,0xfd61,
					"Did not find required iSIGHTv{0} installation on this host.\n" +
					"You will be unable to configure new iSIGHT components. ", min_isight_version));
				ret = false;
			}
		}
		// got the version data, so now make sure we are OK
		if(ret){
			// The VERSION file is read only when the environment query succeeded; exceptions from
			// parsing it are not caught here.
			ret = isIsightVersionLevelOk();
		}
		return ret;
	}
	/**
	 * Did the last execution or determination of isight version return
	 * a value that was _NOT_ from isight, but a non-compatible perl.
	 * @return true if there were any problems with a non-isight perl
	 */
	public static boolean isBadPerl() {
		if(badPerlIString == null) return false;
		return true;
	}

		/**
	 * Return the fault information.
	 * @return IString badPerl exception, or null
	 */
	public static IString getBadPerlStr() {
		return badPerlIString;
	}

	/**
	 * Return the version of iSIGHT found
	 * @return String containing the version of iSIGHT found
	 */
	public static String getVersionFound() {
		return versionFound;
	}


	private boolean isIsightVersionLevelOk() {

		final String ISIGHT_VERSION = "Version:";
		String foundVersion = "??not found??";
		String isightEnv = IsightProperties.getIsightEnv("ISIGHT_HOME");
		FileIterator iter = new FileIterator(new File(isightEnv,"VERSION"));
		while(iter.hasNext()){
			String str = iter.next();
			if(str == null) continue;
			// Only the first line containing "Version:" counts; the break below ignores later
			// lines.
			if(str.trim().indexOf(ISIGHT_VERSION) >= 0){
				// eg: ...  Version:  4.6.0
				foundVersion = str.substring(str.indexOf(ISIGHT_VERSION) + ISIGHT_VERSION.length()).trim();
				// Recorded even when the version turns out too low.
				versionFound = foundVersion;
				// A version with no dot gives -1 here and substring throws.
				int firstIndex = foundVersion.indexOf(".");
				String major = foundVersion.substring(0,firstIndex);

				String tentativeMinor = foundVersion.substring(firstIndex+1);
				int secondIndex = tentativeMinor.indexOf(".");

				// we do not know yet that this is really the minor
				String minor = null;
				String tentativePatch = null;
				String patch = null;

				if(secondIndex >= 0){
					minor=tentativeMinor.substring(0,secondIndex);
					tentativePatch = tentativeMinor.substring(secondIndex +1);
					int thirdIndex = tentativePatch.indexOf(".");  // if exists take substring.
					if(thirdIndex >= 0){
						patch = tentativePatch.substring(0,thirdIndex);
					}else{
						// if no decimal point from substring then take the entire string
						patch = tentativePatch;
					}
				}else{
					minor = tentativeMinor;
				}

				if(patch == null){
					patch = "0";
				}

				// With minimum 4.6.1: 5.0 and 4.7.0 pass, 4.6.2 passes via the last branch, 4.6.0
				// and 4.5.9 fail.
				if(Integer.parseInt(major) > this.min_major){
					return true;
				}else if(Integer.parseInt(major) == this.min_major &&
						Integer.parseInt(minor) > this.min_minor){
					return true;
				}else if(Integer.parseInt(major) >= this.min_major &&
						Integer.parseInt(minor) >= this.min_minor &&
						Integer.parseInt(patch) >= this.min_patch){
					// we have x.y.z and all are equal to desired or greater
					return true;
				}
				break;
			}
		}
		// If we did not load VERSION file, we have not found iSIGHT at all
		// or we did not match the version
		SysLog.log(1, new IString(CLASS,0x16a9c,
				"Did not find required iSIGHTv{0} installation on this host.\n" +
				"You will be unable to configure new iSIGHT components.\n" +
				"The isight version found was version {1}",min_isight_version,foundVersion));
		// Reached both when no Version line exists and when the version is too low; in the first
		// case the logged version is "??not found??".
		return false;
	}
}
