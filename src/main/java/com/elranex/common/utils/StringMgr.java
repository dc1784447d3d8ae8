package com.elranex.common.utils;

import com.elranex.common.aliasmaps.AliasHashMap;
import com.elranex.common.aliasmaps.StringArrayAliasIdentity;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.WeakHashMap;

/**
 * Maintains a list of unique, immutable string references. Requesting the same
 * string instance generates a reference for the the existing instance instead
 * of creating a new string. If this class is not used, strings are
 * automatically garbage collected when they go out of scope, the same as for
 * any other object instance. Using this class for creating strings ensures that
 * at any point in time, only one string instance exists for a particular string
 * that is currently in scope. When no more object references to the string
 * exist, then it is automatically removed from this repository.
 * 
 * <b>NOTE: The use of this class for speed or memory savings should be done with
 * CAUTION; The use of "smart" strings slows down string access and should be
 * used only when modification of the string is not required, and there is
 * benefit to creating only one instance of a particular string; for example,
 * public constants or labels. In list/sort classes, this is generally not the
 * case. This class is more used with classes that import objects from save-files
 * where there may be repeats of constants where memory size is more important
 * than speed.</b>
 * 
 * 
 */
public final class StringMgr {

    private static StringArrayAliasIdentity arrayIdentity
            = new StringArrayAliasIdentity();
    /**
     * Keys are held weakly, so an entry drops out once no caller holds the key string; each value
     * is a WeakReference so the map never keeps its own key alive.
     */
    private static WeakHashMap uniqueStringMap = new WeakHashMap();

    /**
     * Arrays are matched through arrayIdentity rather than by reference, so two distinct arrays
     * with equal contents find the same entry; entries here are held strongly and are never
     * removed.
     */
    private static AliasHashMap uniqueArrayMap
            = new AliasHashMap(arrayIdentity);

    private StringMgr() {
    }

    /**
     * Factory method for creating strings from integers
     * 
     * @param iVal the integer value
     * 
     * @return the unique string
     */
    public static String getString(int iVal) {
        String retString = Integer.toString(iVal);
        // Only values below 10000 are pooled, which bounds the pool to short, frequently repeated
        // numbers; 12345 comes back as a fresh string each time. Negative values are always below
        // 10000 and so are always pooled.
        if (iVal < 10000) {
            retString = getString(retString, true);
        }
        return retString;
    }

    /**
     * Return the unique string, creating if necessary
     * 
     * @param sTest the test string
     * 
     * @return the unique string
     */
    public static String getString(String sTest) {
        return getString(sTest, true);
    }

    /**
     * Return the unique string, creating if necessary
     * 
     * @param sTest the test string
     * 
     * @param strong if <i>true</i>, the given string is registered as the
     * unique instance when no live instance exists yet. If <i>false</i>, an
     * existing unique instance is returned but nothing is registered.
     * 
     * @return the unique string
     */
    public static synchronized String getString(String sTest, boolean strong) {
        if (sTest == null) {
            return null;
        }
        String retString = sTest;
        // The map may hold an entry whose referent has already been collected, so both a missing
        // entry and a cleared reference must be handled.
        WeakReference ref = (WeakReference) uniqueStringMap.get(sTest);
        if (ref == null) {
            // We need to create it
            // Note: this will result in test string being entered
            if (strong) {
                // The key and the referent are the same object, so the entry lives exactly as long
                // as some caller holds that string.
                uniqueStringMap.put(sTest, new WeakReference(sTest));
            }
        } else {
            String currString = (String) ref.get();
            // The key was found but its WeakReference was cleared before the map purged the entry;
            // the caller's string becomes the new canonical instance.
            if (currString == null) {
                // We need to create a new weak reference
                if (strong) {
                    uniqueStringMap.put(sTest, new WeakReference(sTest));
                }
            } else {
                // Hand back the registered instance so equal strings share one object; callers may
                // then compare with == only if every source went through this method.
                retString = currString;
            }
        }
        return retString;
    }

    /**
     * Return the unique string array, creating if necessary
     * 
     * @param sTest the test string array
     * 
     * @return the unique string array or null if the input is null
     */
    public static String[] getStringArray(String[] sTest) {
        return getStringArray(sTest, true);
    }

    /**
     * Return the unique string array, creating if necessary
     * 
     * @param sTest the test string array
     * 
     * @param strong If <i>true</i>, the constituent strings are made unique and
     * the array is registered when no equal array is registered yet. If
     * <i>false</i>, the array is returned as given unless an equal array is
     * already registered.
     * 
     * @return the unique string array or null if the input is null
     */
    public static synchronized String[] getStringArray(String[] sTest,
            boolean strong) {
        // A null array returns null without touching either map.
        if (sTest == null) {
            return null;
        }
        // Make sure all constituent strings are unique
        if (strong) {
            for (int i = 0; i < sTest.length; i++) {
                // This writes the canonical strings back into the caller's array in place, so the
                // caller's array contents change even when an equal array is already registered.
                sTest[i] = getString(sTest[i]);
            }
        }
        // Lookup happens after the elements are canonicalised, so the stored array and the lookup
        // key share element instances.
        String[] sRet
                = (String[]) uniqueArrayMap.get(sTest);
        if (sRet == null) {
            sRet = sTest;
            if (strong) {
                // The array itself is registered, so later changes to its elements would also
                // change what other callers receive; callers must treat returned arrays as
                // read-only.
                uniqueArrayMap.put(sRet, sRet);
            }
        }

        return sRet;
    }

    /**
     * Handy compare routine for Strings
     * 
     * @param a the first string
     * @param b the second string
     * 
     * @return a negative value if a is less than b<br>
     * 0 if a is identical to b<br>
     * a positive value if a is greater than b
     */
    public static int compare(String a, String b) {
        return compare(a, b, false);
    }

    /**
     * Handy compare routine for String arrays
     * 
     * @param a the first string array
     * @param b the second string array
     * 
     * @return a negative value if a is less than b<br>
     * 0 if a is identical to b<br>
     * a positive value if a is greater than b
     */
    public static int compare(String[] a, String[] b) {
        return compare(a, b, false);
    }

    /**
     * Handy compare routine for Strings; null sorts before any string.
     * 
     * @param a the first string
     * @param b the second string
     * 
     * @param localeDependent if <i>true</i>, then the comparison is done using
     * locale-dependent alphanumeric ordering, otherwise a standard
     * char-by-char comparison is done.
     * 
     * @return a negative value if a is less than b<br>
     * 0 if a is identical to b<br>
     * a positive value if a is greater than b
     */
    public static int compare(String a, String b, boolean localeDependent) {
        // Null sorts before any non-null string, and two nulls compare equal.
        if (a != null && b != null) {
            int iComp;
            // A reference check skips the collator checkout for strings pooled through getString.
            if (a == b) {
                iComp = 0;
            } else if (localeDependent) {
                Collator localeCollator = null;
                try {
                    // A pooled Collator is borrowed and returned in finally so an exception from
                    // compare cannot leak it; checkin may receive null if checkout itself threw.
                    localeCollator = CollatorMgr.checkoutCollator();
                    iComp = localeCollator.compare(a, b);
                } finally {
                    CollatorMgr.checkinCollator(localeCollator);
                }
            } else {
                iComp = a.compareTo(b);
            }
            return iComp;
        }
        if (a == null && b == null) {
            return 0;
        }
        return (a == null)
                ? -1
                : 1;
    }

    /**
     * Handy compare routine for String arrays
     * 
     * @param a the first string array
     * @param b the second string array
     * 
     * @param localeDependent if <i>true</i>, then the String comparisons for
     * the arrays will be done using locale-dependent alphanumeric ordering,
     * otherwise a standard char-by-char comparison is done.<br>
     * 
     * @return a negative value if a is less than b<br>
     * 0 if a is identical to b<br>
     * a positive value if a is greater than b
     */
    public static int compare(String[] a, String[] b, boolean localeDependent) {
        if (a == null || b == null) {
            if (a == null && b == null) {
                return 0;
            }
            return (a == null)
                    ? -1
                    : 1;
        }
        int iComp = 0;
        if (a == b) {
            iComp = 0;
        } // Same pointer
        else {
            // Positive _size means a is longer than b, so the loop can walk past the end of b;
            // when a is shorter, the loop stops at a.length and b is never indexed out of range.
            int _size = a.length - b.length;
            if (!localeDependent) {
                for (int i = 0; i < a.length; i++) {
                    // Every element of b matched the leading elements of a, so the longer array
                    // sorts after.
                    if ((_size > 0) && (i >= b.length)) {
                        iComp = 1;
                        break;
                    } else {
                        String _a = a[i];
                        String _b = b[i];
                        if (_a == _b) {
                            // Hey, they have the same pointer; switch
                            //  to the next one
                            iComp = 0; // Default
                            continue;
                        }
                        // A null element sorts before a non-null element at the same position, the
                        // same rule as for whole strings.
                        if ((_a == null) || (_b == null)) {
                            iComp = (_a == null)
                                    ? -1
                                    : 1; // If a is null, then it is less than b
                            break;
                        }
                        iComp = _a.compareTo(_b);
                        if (iComp == 0) {
                            continue;
                        } // Compare to next one
                        // Otherwise, we have either a less than,
                        //  or greater than
                        break;
                    }
                } // for
                // Covers a being a strict prefix of b, which the loop cannot detect; for example a
                // of length 2 and b of length 3 with equal leading elements gives -1.
                if ((iComp == 0) && (a.length != b.length)) {
                    iComp = a.length - b.length;
                }
            } else { // Locale dependent comparison
                Collator localeCollator = null;
                try {
                    for (int i = 0; i < a.length; i++) {
                        if ((_size > 0) && (i >= b.length)) {
                            iComp = 1;
                            break;
                        } else {
                            String _a = a[i];
                            String _b = b[i];
                            if (_a == _b) {
                                // Hey, they have the same pointer; switch
                                //  to the next one
                                iComp = 0; // Default
                                continue;
                            }
                            if ((_a == null) || (_b == null)) {
                                iComp = (_a == null)
                                        ? -1
                                        : 1; // If a is null, then it is less than b
                                break;
                            }
                            // The collator is checked out lazily, only when two non-identical,
                            // non-null elements must be compared, so all-identical arrays never
                            // touch the pool.
                            if (localeCollator == null) {
                                localeCollator = CollatorMgr.checkoutCollator();
                            }
                            iComp = localeCollator.compare(_a, _b);
                            if (iComp == 0) {
                                continue;
                            } // Compare to next one
                            // Otherwise, we have either a less than,
                            //  or greater than
                            break;
                        }
                    } // for
                    if ((iComp == 0) && (a.length != b.length)) {
                        iComp = a.length - b.length;
                    }
                } finally {
                    // Checkin happens only if a collator was actually borrowed.
                    if (localeCollator != null) {
                        CollatorMgr.checkinCollator(localeCollator);
                    }
                }
            }
        } // else
        return iComp;
    }

    /**
     * Retrieves a string that only uses as much memory as is necessary to store
     * the string. This is different than a "trimmed" string in that a trimmed
     * string still creates potentially larger buffers for the string. This
     * should be used with large strings that need to persist but change
     * infrequently.
     * 
     */
    public static String extractMinimalString(String sTest) {
        if (sTest == null) {
            return null;
        }
        // toCharArray copies the characters, so the new string holds no reference to any larger
        // buffer behind sTest.
        char[] carray = sTest.toCharArray();
        // Create a new string from a copy of the characters
        return new String(carray);
    }

    /**
     * Retrieves a string that only uses as much memory as is necessary to store
     * the string. This is different than a "trimmed" string in that a trimmed
     * string still creates potentially larger buffers for the string. This
     * should be used with large strings that need to persist but change
     * infrequently.
     * 
     */
    public static String extractMinimalString(StringBuffer sTest) {
        if (sTest == null) {
            return null;
        }
        // The StringBuffer is converted first and then copied again, so the result never shares
        // storage with the buffer.
        return extractMinimalString(sTest.toString());
    }

}

// END OF FILE StringMgr.java
