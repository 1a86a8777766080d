/*
 * Tests the bow through TwistExample.shoot with a 20-tick draw: the attack step saved in the bow's
 * tag, the sound and use stat given when a shot has a target, and which zombie the aim picks.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import example.TwistExample;
import org.junit.jupiter.api.Test;

import peldetia.twist.network.TwistProjectileVisualClient;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Zombie;

class BowTest extends TwistTest {

    /**
     * Reads the step from the bow's tag, which is 0 until the first shot with a target.
     */
    private int step() {
        return bow.m_41784_().m_128451_("TwistBowAttackStep");
    }

    @Test
    void stepCyclesOneToSixThenOneWithSoundAndStat() {
        List<Integer> steps = new ArrayList<>();
        // Seven shots, each at a fresh zombie. The 40 ticks let the attack finish, and the zombie
        // is then removed so the next shot picks the new one.
        for (int shot = 0; shot < 7; shot++) {
            Zombie target = zombie(0, 6);
            TwistExample.shoot(world, 20);
            steps.add(step());
            world.tick(40);
            target.m_142687_(Entity.RemovalReason.DISCARDED);
        }
        // The seventh shot wraps from 6 back to 1.
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 1), steps);
        assertEquals(SoundEvents.f_11687_, world.level().lastSound);
        // Full power (20 ticks drawn) gives 0.7 + 0.5, plus up to 0.1.
        assertTrue(world.level().lastSoundPitch >= 1.2F && world.level().lastSoundPitch <= 1.3F);
        // The use stat rises once for each of the seven shots.
        assertEquals(7, world.player().getStat(Stats.f_12982_.m_12902_(bow.m_41720_())));
    }

    @Test
    void noTargetGivesNoStepNoSoundNoStat() {
        TwistExample.shoot(world, 20);
        // Without a target the shot stores no step, plays no sound and counts no use.
        assertEquals(0, step());
        assertNull(world.level().lastSound);
        assertEquals(0, world.player().getStat(Stats.f_12982_.m_12902_(bow.m_41720_())));
    }

    @Test
    void targetPicking() {
        // Two zombies on the same line at 10 and 5 blocks; the one at 5 should be chosen.
        zombie(0, 10);
        zombie(0, 5);
        TwistExample.shoot(world, 20);
        // The shot visual goes to the centre of the chosen target: the nearer one.
        assertEquals(5.0, TwistProjectileVisualClient.getShots().get(0).to().f_82481_, 1.0E-6);

        assertTargeted(0.6, 6, true);    // the widened box (half width 0.3 + 0.35) still crosses the ray
        assertTargeted(0.7, 6, false);   // just outside it
        assertTargeted(0, -5, false);    // behind the player
        assertTargeted(0, 97, false);    // beyond 96 blocks
    }

    private void assertTargeted(double x, double z, boolean expected) {
        // A fresh world and a fresh bow stack for each case, so every case starts at step 0.
        world = TwistExample.world(bow = bow.m_41720_().m_7968_());
        zombie(x, z);
        TwistExample.shoot(world, 20);
        // Step 1 means the zombie was picked, 0 means it was not.
        assertEquals(expected ? 1 : 0, step(), "zombie at " + x + ", " + z);
    }
}
