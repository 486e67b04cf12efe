/*
 * Callback that Contador calls on every tick with the remaining milliseconds.
 */
package com.fensalio.android.app.contador;

public interface onTimerTick {
    void timerTick(long tick);
}
