package com.fendaro.pos.Bluetoothutils;

/**
 * ESC/POS commands for the receipt printers.
 */
public class ESCUtil {
    private static final byte ESC = 0x1B;

    // ESC d n: print the buffer and feed n lines
    public static byte[] nextLine(int lineNum) {
        return new byte[]{ESC, 'd', (byte) lineNum};
    }
}
