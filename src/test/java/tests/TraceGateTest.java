/*
 * Checks that TraceGate.permits(64) holds for code run through wrap or fetch and fails when the
 * test calls it directly.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

import peldetia.twist.quartz.TraceGate;

class TraceGateTest {

    @Test
    void wrapAndFetchPermit() {
        AtomicBoolean wrapped = new AtomicBoolean();
        // The lambda records the answer it got inside wrap, and that answer is checked after wrap
        // returns.
        TraceGate.wrap(() -> wrapped.set(TraceGate.permits(64)));
        assertTrue(wrapped.get());
        assertTrue(TraceGate.fetch(() -> TraceGate.permits(64)));
    }

    @Test
    void aCallerOutsideTheRootsDenies() {
        // The frames above this test belong to the test runner, outside TraceGate's roots.
        assertFalse(TraceGate.permits(64));
    }
}
