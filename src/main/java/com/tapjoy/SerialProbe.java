/*
 * Public class with only an empty no-argument constructor and no state.
 */
package com.tapjoy;

public final class SerialProbe {

    public SerialProbe() {
    }
}
