/*
 * Joins a collection into comma-separated SQL list pieces, optionally single-quoted, and starts a
 * new piece when an estimated byte size or an item count is exceeded. The three public entry
 * points differ only in byte limit, per-item size estimate and quoting.
 */
package com.elranex.common.io;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class to contain information about size limits in SQL database.
 */
public class SqlLimits
{
    private static final transient Class CLASS = SqlLimits.class;

    public static final int FORIEGN_KEY_LEN = 20;

    static final int WIWFKEY_SIZE_BYTE_LIMIT = 24000;
    static final int JOB_SIZE_BYTE_LIMIT = 24000;
    static final int VAR_SIZE_BYTE_LIMIT = 32000;

    public static StringBuffer[] splitWiWfKeyListIntoPieces(Collection keys, int itemSizeLimit) {
        return splitListIntoPieces(keys, itemSizeLimit, WIWFKEY_SIZE_BYTE_LIMIT, FORIEGN_KEY_LEN, true);
    }

    public static StringBuffer[] splitJobListIntoPieces(Collection keys, int itemSizeLimit) {
        return splitListIntoPieces(keys, itemSizeLimit, JOB_SIZE_BYTE_LIMIT, FORIEGN_KEY_LEN, true);
    }

    /**
     * Ids are unquoted, and each is estimated at 19 characters, the decimal length of
     * Long.MAX_VALUE.
     */
    public static StringBuffer[] splitVarListIntoPieces(final ArrayList longIds, int itemSizeLimit) {
        return splitListIntoPieces(longIds,
                itemSizeLimit, VAR_SIZE_BYTE_LIMIT, Long.toString(Long.MAX_VALUE).length(),
                false);
    }

    private static StringBuffer[] splitListIntoPieces(Collection items, int itemSizeLimit,
                                                      int byteSizeLimit,
                                                      int srcItemByteSize,
                                                      boolean needQuote)
    {
        // A null collection gives one empty piece, while an empty collection gives a zero-length
        // array.
        if (items == null)
        {
            return new StringBuffer[] {new StringBuffer()};
        }

        int totItems = items.size();

        ArrayList bufs = new ArrayList();
        int byteCount = 0;
        int c = 0;
        int itemCount = 0;

        int ind = 0;
        for (Iterator itr = items.iterator(); itr.hasNext(); ind++)
        {
            // Each item costs its estimated size plus 2, plus 2 more when quoted. Keys cost 24, so
            // with the 24000 limit the first piece holds 1000 keys and the 1001st starts a new
            // one.
            byteCount += srcItemByteSize + 2 + (needQuote ? 2 : 0);
            // A positive itemSizeLimit also caps each piece, so 500 gives pieces of at most 500
            // items, and both counters restart at zero for the new piece.
            if ((byteCount > byteSizeLimit) || (itemSizeLimit > 0 && c >= itemSizeLimit))
            {
                byteCount = 0;
                c = 0;
                itemCount++;
            }
            if (itemCount >= bufs.size())
            {
                bufs.add(new StringBuffer());
            }
            StringBuffer buf = (StringBuffer)bufs.get(itemCount);
            if (c != 0)
            {
                buf.append(",");
            }
            c++;
            String tmp = itr.next().toString();
            if (needQuote)
            {
                buf.append("'").append(tmp).append("'");
            }
            else
            {
                buf.append(tmp);
            }
        }
        return (StringBuffer[]) bufs.toArray(new StringBuffer[0]);
    }
}
