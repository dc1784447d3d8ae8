/*
 * Exercises several small value helpers in one test, each through a round trip or a known output,
 * with no state shared between the checks.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import com.elranex.common.io.CRCInputStream;
import com.elranex.common.utils.StringMgr;
import com.elranex.common.utils.StringTokenizer2;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.CRC32;
import org.junit.Test;

public class ValueHelpersTest {
    @Test
    public void valueHelpers() throws Exception {
        Date now = new Date(1765540000000L);
        assertEquals(now, DateStamp.parse(DateStamp.format(now)));
        // 39422.321 divided by 1000 is 39.422…, which shows with two decimals as 39.42 KB;
        // dividing by 1024 would give 38.50, so the step used here is 1000.
        assertEquals("39.42 KB", ScaledNumber.toString(39422.321, 2, "B"));
        assertEquals("1.5 MB", Util.scaleBytes(1500000L).toString(true));
        assertEquals(new Point(3, 4), Transformer.stringToPoint(Transformer.pointToString(new Point(3, 4))));
        // 90061001 ms is one day (86400000) plus 3661001 ms, which is 1 h, 1 min, 1 s and 1 ms,
        // and it prints as 1d 01:01:01.1.
        assertEquals("1d 01:01:01.1", Transformer.durationFormat(90061001L));

        String[] runs = {"1.10", "1.9", "2", "1.2"};
        // Run numbers compare part by part as numbers, so 1.9 comes before 1.10 and every 1.x
        // comes before 2, unlike a plain string sort.
        Arrays.sort(runs, new RunNumberComparator());
        assertEquals(Arrays.asList("1.2", "1.9", "1.10", "2"), Arrays.asList(runs));

        String[] a = StringMgr.getStringArray(new String[] {"x", "y"});
        // A second call with an equal but distinct array returns the very same array object as the
        // first call.
        assertSame(a, StringMgr.getStringArray(new String[] {"x", "y"}));
        // With the flag set, apple sorts before Banana; a case-sensitive compare would put B (66)
        // before a (97).
        assertTrue(StringMgr.compare("apple", "Banana", true) < 0);

        StringTokenizer2 tok = new StringTokenizer2("a,,b", ',');
        assertEquals("a", tok.nextToken());
        assertEquals("", tok.nextToken());
        assertEquals("b", tok.nextToken());
        assertFalse(tok.hasMoreTokens());

        byte[] data = "some bytes to check".getBytes();
        CRCInputStream in = new CRCInputStream(new ByteArrayInputStream(data));
        // One single-byte read and one bulk read take all 19 bytes, and both must feed the
        // checksum and the length; the third read hits the end and returns -1.
        in.read();
        in.read(new byte[100]);
        assertEquals(-1, in.read(new byte[100]));
        CRC32 crc = new CRC32();
        crc.update(data);
        assertEquals((int) crc.getValue(), in.getCRC());
        assertEquals(data.length, in.getLength());
    }
}
