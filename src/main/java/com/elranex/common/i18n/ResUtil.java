package com.elranex.common.i18n;

/**
 * A utility class useful for resources.
 */
public class ResUtil {

	/**
	 * Converts the package name to a path name by converting the '.'
	 * separators to '/'.
	 */
	public static String convertPackageNameToUseFileSeparators(String packageName) {
		// Every '.' becomes '/', so "a.b.c" turns into "a/b/c". Other characters and an empty name
		// pass through unchanged.
		char[] chars = packageName.toCharArray();
		for( int i = 0; i < chars.length; i++ ) {
			if( chars[i] == '.' ) {
				chars[i] = '/';
			}
		}
		return new String(chars);
	}

	/**
	 * The argument may be either a Class or an instance, and a null argument returns null.
	 */
	public static ClassLoader getClassLoader(Object obj) {
		if( obj == null ) {
			return null;
		}
		// get class loader either:
		//
		// 1) obj is the class
		// 2) obj is an instance of the class
		//
		if( obj instanceof Class ) {
			Class cl = (Class) obj;
			return cl.getClassLoader();
		}
		else {
			// obj is an instance of the class
			if( obj.getClass() == null ) {
				return null;
			}
			return obj.getClass().getClassLoader();
		}
	}

	public static String getPackageName(Object obj) {
		if( obj == null ) {
			return null;
		}
		// get package name either:
		//
		// 1) obj is the class
		// 2) obj is an instance of the class
		//
		if( obj instanceof Class ) {
			Class cl = (Class) obj;
			// getPackage can return null for some classes, so this case returns null instead of
			// throwing.
			if( cl.getPackage() == null ) {
				return null;
			}
			return cl.getPackage().getName();
		}
		else {
			// obj is an instance of the class
			if( obj.getClass() == null ) {
				return null;
			}
			if( obj.getClass().getPackage() == null ) {
				return null;
			}
			return obj.getClass().getPackage().getName();
		}
	}

	/**
	 * No instances.
	 */
	private ResUtil() { }
}
