/*
 * Shares one lazily started StubServer and one polling wait among all tests in the JVM. waitFor
 * alternates a short real sleep with a 100 ms advance of the main looper's clock. This lets both
 * replies from background threads and posted or delayed main-thread work run before the condition
 * is checked again.
 */
package ru.beltanix.SmartTransport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host side of the tests: the stand-in backend on 127.0.0.1 (one per test JVM) and a wait
 * that lets the main looper run while replies arrive from the network threads.
 */
public final class TestHost {
    /**
     * Created on the first call to server() and kept for the rest of the JVM; nothing here stops
     * it.
     */
    private static StubServer server;

    private TestHost() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                // Started with port 0; callers read the address from baseUrl() instead of relying
                // on a fixed port.
                server = StubServer.start(0);
            } catch (IOException e) {
                // The IOException is wrapped as unchecked, so server() can be called from lambdas
                // and test setup without a throws clause.
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * Runs the main looper, its clock moving on by 100 ms a step, until the condition holds; fails
     * after 15 s of real time.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked first, so a condition that already holds returns at once
        // without moving the clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Each step moves the looper clock by 100 ms regardless of real time, so work posted
            // with a 2 s delay runs after about 20 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
