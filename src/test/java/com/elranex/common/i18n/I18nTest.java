/*
 * Checks message formatting and number parsing and printing. NumberUtils keeps precision and
 * decimal symbol as static settings, so each test that changes one puts it back: precision after
 * every test, the symbol in a finally block.
 */
package com.elranex.common.i18n;

import static org.junit.Assert.*;

import java.text.ParseException;
import org.junit.After;
import org.junit.Test;

public class I18nTest {
    /**
     * Resets precision to 5, the value the 0.12346 expectation in messagesAndNumbers depends on,
     * so a test that sets 2 does not leak into the next.
     */
    @After
    public void defaultPrecision() {
        NumberUtils.setPrecision(5);
    }

    @Test
    public void messagesAndNumbers() throws Exception {
        // Arguments 2 and 10 fill {0} and {1} in order.
        IString msg = new IString(I18nTest.class, 7, "{0} of {1} runs failed", 2, 10);
        assertEquals("2 of 10 runs failed", msg.getMessage());
        assertEquals("com.elranex.common.i18n", msg.getPackage());

        // The comma here is a grouping separator, giving exactly 1212.98.
        assertEquals(1212.98, NumberUtils.getDoubleFromString("1,212.98"), 0.0);
        assertTrue(NumberUtils.isNumber("-3.5e2"));
        assertFalse(NumberUtils.isInteger("3.5"));
        // At precision 5, 0.123456789 rounds to 0.12346.
        assertEquals("0.12346", NumberUtils.doubleToString(0.123456789));
        assertEquals("-Infinity", NumberUtils.doubleToString(Double.NEGATIVE_INFINITY));
    }

    @Test
    public void setPrecisionIsUsedWhenNoPreferenceIsSet() {
        NumberUtils.setPrecision(2);
        assertEquals("0.12", NumberUtils.doubleToString(0.123456789));
    }

    @Test
    public void commaSymbolKeepsAValueThatRoundsUp() {
        NumberUtils.setDecimalSymbol(",");
        try {
            // 0.0999999999999 rounds up to 0.1 and is printed with the comma symbol.
            assertEquals("0,1", NumberUtils.doubleToString(0.0999999999999));
        } finally {
            NumberUtils.setDecimalSymbol(null);
        }
    }

    /**
     * Trailing letters after digits make the whole string a parse error.
     */
    @Test(expected = ParseException.class)
    public void textThatIsNoNumberIsAParseError() throws Exception {
        NumberUtils.getDoubleFromString("123abc");
    }
}
