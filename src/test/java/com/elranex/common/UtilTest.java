/*
 * Runs Util's process helpers against real shell commands, so the tests assume a Unix-like system
 * with sh, tr, sleep and trap.
 */
package com.elranex.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilTest {
    @Test
    public void runSystemCommandCapturesStreamsAndExitCode() throws Exception {
        StringBuffer out = new StringBuffer();
        StringBuffer err = new StringBuffer();
        // The script upper-cases its stdin, writes oops to stderr, prints GREETING from the extra
        // environment and exits 3. One call therefore checks input feeding, both captured streams,
        // the added environment and the exit code; the last argument is a 10 000 ms limit.
        int rc = Util.runSystemCommand(new String[] {"sh", "-c", "tr a-z A-Z; echo oops >&2; echo $GREETING; exit 3"},
                "hello\n", out, err, new String[] {"GREETING=hi"}, null, 10000L);
        assertEquals(3, rc);
        assertEquals("HELLO\nhi\n", out.toString());
        assertEquals("oops\n", err.toString());
    }

    @Test
    public void timeoutEndsALongCommand() throws Exception {
        long start = System.currentTimeMillis();
        try {
            Util.runSystemCommand(new String[] {"sleep", "20"}, 300L);
            fail("no timeout");
        } catch (Util.SysCommandTimeoutException e) {
            // The 300 ms limit must end the 20 second sleep long before it would finish; the 10
            // second bound leaves room for a slow machine.
            assertTrue(System.currentTimeMillis() - start < 10000L);
        }
    }

    @Test
    public void forcedKillEndsAProcessThatIgnoresTerm() throws Exception {
        // The shell ignores TERM, so only the forced kill (true) can end it. The short sleep gives
        // the trap time to be set before the kill is sent.
        Process p = new ProcessBuilder("sh", "-c", "trap '' TERM; while :; do sleep 1; done").start();
        Thread.sleep(300);
        assertTrue(Util.killProcess((int) p.pid(), true));
        assertTrue(p.waitFor(5, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void intArrayToStringClosesTheBracket() {
        assertEquals("[]", Util.intArrayToString(new int[0]));
        assertEquals("[1, 2]", Util.intArrayToString(new int[] {1, 2}));
    }
}
