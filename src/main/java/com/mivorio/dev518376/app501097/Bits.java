/*
 * Tests whether bit 3 (value 8) is set: 12 gives true, 4 gives false.
 */
package com.mivorio.dev518376.app501097;

public final class Bits {
    public static boolean hasFlag(int flagValue) {
        return (flagValue & 8) != 0;
    }
}
