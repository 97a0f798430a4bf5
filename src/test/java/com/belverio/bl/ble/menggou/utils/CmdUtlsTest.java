/*
 * Checks the lock command helpers: a token set through CmdConstants becomes part of the open-lock
 * command, CmdUtls encodes that command to bytes and decodes it back, bad input yields null, and
 * DateToStringUtils converts between times and text in both directions.
 */
package com.belverio.bl.ble.menggou.utils;

import static org.junit.Assert.*;

import com.belverio.bl.ble.common.utils.TypeConvert;

import org.junit.Test;

/** Lock commands: built from the token, AES-encoded with the command key and decoded back; dates both ways. */
public class CmdUtlsTest {

    @Test
    public void tokenCommandRoundTrips() {
        // setToken changes the open-lock constant itself, as the next assertion shows: the token's
        // eight hex digits sit right after the leading 05010101.
        CmdConstants.setToken("A1B2C3D4");
        assertEquals("05010101A1B2C3D41122334455667788", CmdConstants.CMD_SEND_OPEN_LOCK);
        byte[] sent = CmdUtls.enCode(CmdConstants.CMD_SEND_OPEN_LOCK);
        // The 32 hex digits of the command make 16 bytes, and the encoded result keeps that
        // length.
        assertEquals(16, sent.length);
        // The encoded bytes must differ from the plain command, so an encoder that only converted
        // hex to bytes would fail here.
        assertNotEquals(CmdConstants.CMD_SEND_OPEN_LOCK, TypeConvert.bytesToHexString(sent));
        assertEquals(CmdConstants.CMD_SEND_OPEN_LOCK, CmdUtls.deCode(sent));
    }

    @Test
    public void encodesWithTheCommandKey() {
        // The command key is shared static state that the round trip above relies on, so it is
        // saved here and restored in finally even if the assertion fails.
        String key = CmdConstants.getCmdKey();
        try {
            CmdConstants.setCmdKey("2b7e151628aed2a6abf7158809cf4f3c"); // FIPS-197 appendix B
            assertEquals("3925841D02DC09FBDC118597196A0B32",
                    TypeConvert.bytesToHexString(CmdUtls.enCode("3243f6a8885a308d313198a2e0370734")));
        } finally {
            CmdConstants.setCmdKey(key);
        }
    }

    @Test
    public void malformedHexIsRefused() {
        // A non-hex digit (G) and an odd count of nine digits both give null instead of an
        // exception.
        assertNull(CmdUtls.enCode("0501010G"));
        assertNull(CmdUtls.enCode("050101011"));
        // Five bytes, fewer than one 16-byte encoded command, decode to null.
        assertNull(CmdUtls.deCode(new byte[5]));
    }

    @Test
    public void datesConvertBothWays() {
        long ms = 1623739793000L;
        // With a null pattern the text's exact value depends on the JVM's zone, so only its shape
        // is checked, and the conversions below must still return the same instant.
        String text = DateToStringUtils.timeStamp2Date(ms, null);
        assertTrue(text.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // date2TimeStamp gives whole seconds as text: 1623739793000 ms / 1000 = 1623739793.
        assertEquals("1623739793", DateToStringUtils.date2TimeStamp(text, "yyyy-MM-dd HH:mm:ss"));
        // dateStr2Long gives milliseconds; this works only because the start value has no
        // milliseconds part that second-precision text would drop.
        assertEquals(ms, DateToStringUtils.dateStr2Long(text));
        // 3665 s = 3600 + 60 + 5, so one hour, one minute and five seconds, each padded to two
        // digits.
        assertEquals("01:01:05", DateToStringUtils.longToHourMinAndSecondStr(3665));
    }
}
