// Stand-in for the model library's access-right helpers (com.elranex.sdk.library); the library is not to be had.
// Rights rank NO (none) < RO (read) < MO (modify) < FC (full control).
package com.elranex.sdk.library;

import com.elranex.common.i18n.IString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LibraryACLUtils {
    private static final List<String> RANKS = Arrays.asList("NO", "RO", "MO", "FC");

    private LibraryACLUtils() {}

    /** Negative, zero or positive as rights a rank below, equal to or above rights b; null ranks as NO. */
    public static int aclCompare(String a, String b) {
        return Integer.compare(rank(a), rank(b));
    }

    private static int rank(String r) {
        int i = r == null ? 0 : RANKS.indexOf(r.trim().toUpperCase());
        return Math.max(i, 0);
    }

    /** Parses "principal=RIGHTS;principal=RIGHTS"; an empty text is an empty list. */
    public static List<ACLObject> aclStringToObjectList(String text) throws ACLObjectException {
        List<ACLObject> list = new ArrayList<ACLObject>();
        if (text == null || text.trim().isEmpty()) {
            return list;
        }
        for (String part : text.split(";")) {
            String[] kv = part.split("=");
            if (kv.length != 2 || !RANKS.contains(kv[1].trim().toUpperCase())) {
                throw new ACLObjectException(new IString(LibraryACLUtils.class, 1, "Bad access control entry \"{0}\".", part));
            }
            list.add(new ACLObject(kv[0].trim(), kv[1].trim().toUpperCase()));
        }
        return list;
    }
}
