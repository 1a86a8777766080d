/*
 * Spawns the twist mob in the test world and checks its rune slot, its health rules and its
 * attacks on the nearest player.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.quartz.RuneBank;
import peldetia.twist.registry.ModEntities;
import peldetia.twist.util.ForcedHealthMutator;

import net.minecraft.world.entity.Entity;

class TwistMobTest extends TwistTest {

    @Test
    void runesArePrimedOnTheServerOnly() {
        assertTrue(twistMob(0, 6).hasRunes());
        // Created on the client level and never added, this mob has no runes.
        assertFalse(ModEntities.TWIST_MOB.get().m_20615_(world.client()).hasRunes());
    }

    @Test
    void healthFollowsForcedChangesAndIgnoresOutsideCallers() {
        TwistMobEntity mob = twistMob(0, 6);
        ForcedHealthMutator.forceSetHealth(mob, 100.0F);
        assertEquals(100.0F, mob.m_21223_(), 0.01F);
        // This test's class lies outside TraceGate's roots.
        mob.m_21153_(325.0F);
        assertEquals(100.0F, mob.m_21223_(), 0.01F);
        // Each quarter loss removes 81.25, a quarter of 325 and not of current health. So 100
        // drops to 18.75, and the next loss stops at 0.
        ForcedHealthMutator.forceQuarterHealthLoss(mob);
        assertEquals(18.75F, mob.m_21223_(), 0.01F);
        ForcedHealthMutator.forceQuarterHealthLoss(mob);
        assertEquals(0.0F, mob.m_21223_(), 0.01F);
    }

    @Test
    void slotIsReleasedOnRemoval() {
        TwistMobEntity mob = twistMob(0, 6);
        // The mob's id is its rune slot and can be read with any anchor. It holds 325 until
        // removal frees it, and after that the -1 fallback comes back.
        assertEquals(325.0F, RuneBank.fetch(new Object(), mob.m_19879_(), RuneBank.Lane.FLOW, -1.0F), 0.01F);
        mob.m_142687_(Entity.RemovalReason.DISCARDED);
        assertEquals(-1.0F, RuneBank.fetch(new Object(), mob.m_19879_(), RuneBank.Lane.FLOW, -1.0F));
    }

    @Test
    void attacksTheNearestPlayerAndChargesItsSpecial() {
        TwistMobEntity mob = twistMob(3, 3);
        world.tick(46);
        assertEquals(15.0F, world.player().m_21223_());
        // No charge starts in these 193 ticks. One tick after the player's health is set to 20,
        // charging is on. It stays on after 22 ticks and is off after 23.
        world.tick(193);
        assertFalse(mob.isSpecialCharging());
        world.player().m_21153_(20.0F);
        world.tick(1);
        assertTrue(mob.isSpecialCharging());
        world.tick(21);
        assertTrue(mob.isSpecialCharging());
        world.tick(1);
        assertFalse(mob.isSpecialCharging());
    }
}
