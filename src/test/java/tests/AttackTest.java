/*
 * Tests TwistAttackHelper.launchScheduledAttack, fired from the test player at zombies and at a
 * twist mob placed by the TwistTest base. The world is advanced tick by tick to check when each
 * hit lands, how far a hit chains, how finisher and special attacks kill, and which entries each
 * attack leaves in the client visual stores. The expected health values assume zombies at 20 and
 * the twist mob at 325.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.network.TwistChainVisualClient;
import peldetia.twist.network.TwistImpactVisualClient;
import peldetia.twist.network.TwistProjectileVisualClient;
import peldetia.twist.util.TwistAttackHelper;
import peldetia.twist.util.TwistAttackHelper.AttackType;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;

class AttackTest extends TwistTest {

    /**
     * Every attack is fired by the test player in the test level.
     */
    private void launch(LivingEntity target, AttackType type) {
        TwistAttackHelper.launchScheduledAttack(world.level(), world.player(), target, type);
    }

    /**
     * Reads the distortion stack count from persistent data, which is 0 if it was never written.
     */
    private static int stacks(Entity entity) {
        return entity.getPersistentData().m_128451_("twist_distortion_stacks");
    }

    @Test
    void normalAttackHitsAfterItsDelayAndChainsInsideTenBlocks() {
        Zombie target = zombie(0, 6);
        Zombie near = zombie(8, 6);
        Zombie far = zombie(11, 6);
        launch(target, AttackType.NORMAL);
        assertEquals(1, TwistProjectileVisualClient.getShots().size());
        // After 5 ticks nothing has landed; the hit comes on the sixth tick.
        world.tick(5);
        assertEquals(20.0F, target.m_21223_());

        world.tick(1);
        for (Zombie hit : new Zombie[]{target, near}) {
            // The target and the chained zombie each lose 5 health and gain one stack.
            assertEquals(15.0F, hit.m_21223_());
            assertTrue(hit.m_21525_());
            assertEquals(1, stacks(hit));
        }
        assertEquals(20.0F, far.m_21223_());
        assertFalse(far.m_21525_());
        // One impact each for the target and the chained zombie, and one chain drawn between them.
        assertEquals(2, TwistImpactVisualClient.getImpacts().size());
        assertEquals(1, TwistChainVisualClient.getChains().size());
    }

    @Test
    void finisherTakesTargetAndChainedToZero() {
        Zombie target = zombie(0, 6);
        Zombie near = zombie(3, 6);
        launch(target, AttackType.FINISHER);
        // Both the target and the zombie 3 blocks away are at 0 health after the sixth tick.
        world.tick(6);
        assertEquals(0.0F, target.m_21223_());
        assertEquals(0.0F, near.m_21223_());
        assertFalse(target.m_6084_() || near.m_6084_());
    }

    @Test
    void specialChargesFiresThenKillsPlainTargetToTheAttackersCredit() {
        Zombie target = zombie(0, 6);
        launch(target, AttackType.SPECIAL);
        // The first shot entry is the charge, drawn at the origin.
        assertTrue(TwistProjectileVisualClient.getShots().get(0).charging());
        world.tick(22);
        // After 22 ticks the travelling shot has been added beside the charge.
        assertEquals(2, TwistProjectileVisualClient.getShots().size());
        assertFalse(TwistProjectileVisualClient.getShots().get(1).charging());
        world.tick(7);
        // At 29 ticks the target is still present; at tick 30 it is removed as killed, to the
        // player's credit, and is gone from the level.
        assertFalse(target.m_213877_());

        world.tick(1);
        assertTrue(target.m_213877_());
        assertEquals(Entity.RemovalReason.KILLED, target.m_146911_());
        assertSame(world.player(), target.deathSource.m_7639_());
        assertNull(world.level().m_6815_(target.m_19879_()));
        // The special impact is placed at a fixed centre instead of following the entity.
        assertNotNull(TwistImpactVisualClient.getImpacts().get(0).center());
    }

    @Test
    void twistMobLosesAQuarterToNormalAndSpecial() {
        TwistMobEntity mob = twistMob(0, 6);
        mob.m_21557_(true);
        launch(mob, AttackType.NORMAL);
        world.tick(6);
        // A quarter of 325 is 81.25, so 325 drops to 243.75 and then, after the special, to 162.5.
        assertEquals(243.75F, mob.m_21223_(), 0.01F);
        launch(mob, AttackType.SPECIAL);
        world.tick(30);
        assertEquals(162.5F, mob.m_21223_(), 0.01F);
        assertFalse(mob.m_213877_());
        // The special does not remove a twist mob, and its impact follows the mob (no fixed
        // centre).
        assertNull(TwistImpactVisualClient.getImpacts().get(1).center());
    }

    @Test
    void targetGoneBeforeTheDelayedStepIsNotHit() {
        Zombie removed = zombie(0, 6);
        launch(removed, AttackType.NORMAL);
        Zombie dead = zombie(0, 30);
        launch(dead, AttackType.SPECIAL);
        world.tick(3);
        // One target is discarded and the other is set to 0 health before their delayed steps run.
        removed.m_142687_(Entity.RemovalReason.DISCARDED);
        dead.m_21153_(0.0F);
        world.tick(30);
        assertEquals(0, stacks(removed));
        // Both shots were added at launch, yet neither target gets an impact, a stack or a
        // removal.
        assertEquals(2, TwistProjectileVisualClient.getShots().size());
        assertTrue(TwistImpactVisualClient.getImpacts().isEmpty());
        assertFalse(dead.m_213877_());
    }
}
