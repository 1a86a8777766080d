/*
 * Exercises RuneBank, a static store of per-slot FLOW and CEIL values reached with an anchor
 * object and an int slot, and its weave/unweave text round trip. Each test uses its own slot
 * number and a new anchor, because the store outlives single tests.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import peldetia.twist.quartz.RuneBank;
import peldetia.twist.quartz.RuneBank.Lane;

class RuneBankTest {
    private static final float DELTA = 0.001F;

    @Test
    void flowStaysWithinZeroAndCeil() {
        Object anchor = new Object();
        // prime sets flow 50 under a ceil of 100. The last argument of fetch is the value returned
        // when nothing is stored.
        RuneBank.prime(anchor, 9001, 50.0F, 100.0F);
        assertEquals(50.0F, RuneBank.fetch(anchor, 9001, Lane.FLOW, -1.0F), DELTA);
        // Writes are clamped into 0..ceil, so 150 reads back as 100 and -5 reads back as 0.
        RuneBank.stash(anchor, 9001, Lane.FLOW, 150.0F);
        assertEquals(100.0F, RuneBank.fetch(anchor, 9001, Lane.FLOW, -1.0F), DELTA);
        RuneBank.stash(anchor, 9001, Lane.FLOW, -5.0F);
        assertEquals(0.0F, RuneBank.fetch(anchor, 9001, Lane.FLOW, -1.0F), DELTA);
    }

    @Test
    void rewritesKeepCeilAndFlowExact() {
        Object anchor = new Object();
        RuneBank.prime(anchor, 9005, 10.0F, 10.0F);
        // Fifty identical writes, compared without a delta, must leave ceil at exactly 10 and flow
        // at exactly 7.5.
        for (int i = 0; i < 50; i++) {
            RuneBank.stash(anchor, 9005, Lane.FLOW, 7.5F);
            assertEquals(10.0F, RuneBank.fetch(anchor, 9005, Lane.CEIL, -1.0F));
            assertEquals(7.5F, RuneBank.fetch(anchor, 9005, Lane.FLOW, -1.0F));
        }
        RuneBank.stash(anchor, 9005, Lane.FLOW, 0.0F);
        assertEquals(0.0F, RuneBank.fetch(anchor, 9005, Lane.FLOW, -1.0F));
    }

    @Test
    void aLowerCeilLowersFlow() {
        Object anchor = new Object();
        RuneBank.prime(anchor, 9002, 80.0F, 100.0F);
        // Lowering ceil from 100 to 30 also pulls the stored flow of 80 down to 30.
        RuneBank.stash(anchor, 9002, Lane.CEIL, 30.0F);
        assertEquals(30.0F, RuneBank.fetch(anchor, 9002, Lane.CEIL, -1.0F), DELTA);
        assertEquals(30.0F, RuneBank.fetch(anchor, 9002, Lane.FLOW, -1.0F), DELTA);
    }

    @Test
    void fallbackWithoutFrameAndNegativeSeed() {
        assertEquals(7.0F, RuneBank.fetch(new Object(), 9003, Lane.FLOW, 7.0F));
        Object anchor = new Object();
        // A write to an unprimed slot still creates an entry. The negative value clamps to 0, and
        // CEIL reads 0 instead of the -1 fallback.
        RuneBank.stash(anchor, 9004, Lane.FLOW, -3.0F);
        assertEquals(0.0F, RuneBank.fetch(anchor, 9004, Lane.FLOW, -1.0F), DELTA);
        assertEquals(0.0F, RuneBank.fetch(anchor, 9004, Lane.CEIL, -1.0F), DELTA);
    }

    @Test
    void weaveRoundTripsAndBadInputGivesTheFallback() {
        String text = RuneBank.weave(12.5F, 77);
        assertEquals(12.5F, RuneBank.unweave(text, 77, -1.0F));
        // Unweaving with a different key (78 instead of 77), or from text that weave did not
        // produce, gives the fallback instead of throwing.
        assertEquals(-1.0F, RuneBank.unweave(text, 78, -1.0F));
        assertEquals(-1.0F, RuneBank.unweave("not woven", 77, -1.0F));
    }
}
