package com.telratro.gspguilikei;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: Volley answers and filters arrive through it. */
public final class Wait {

    private Wait() {
    }

    /**
     * Each pass runs the queued main-looper tasks before checking. After 15 s, or on interrupt, it
     * returns without failing, so the caller's next assertion reports the problem.
     */
    public static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
