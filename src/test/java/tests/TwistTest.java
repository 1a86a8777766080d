/*
 * Base of the world-based tests. Before each test it takes the host's loaded mod, builds a new
 * world whose player holds a new Twist Bow stack, and empties the static client stores and the
 * shared buffer source. This way no earlier test's shots, impacts, chains or vertices remain.
 */
package tests;

import example.TwistExample;
import org.junit.jupiter.api.BeforeEach;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.network.TwistChainVisualClient;
import peldetia.twist.network.TwistImpactVisualClient;
import peldetia.twist.network.TwistProjectileVisualClient;
import peldetia.twist.registry.ModEntities;
import peldetia.twist.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

/** Each test runs on the mod as the example loads it, in a fresh world with a player holding the Twist Bow. */
abstract class TwistTest {
    protected TwistExample.Loaded mod;
    protected ItemStack bow;
    protected TwistExample.World world;

    @BeforeEach
    void loadModAndWorld() throws Exception {
        // The host loads the mod only once per run, so all tests share the registry and renderers.
        // Only the world and the stack are new.
        mod = TwistExample.load();
        bow = ModItems.TWIST_BOW.get().m_7968_();
        world = TwistExample.world(bow);
        TwistProjectileVisualClient.getShots().clear();
        TwistImpactVisualClient.getImpacts().clear();
        TwistChainVisualClient.getChains().clear();
        buffers().clear();
    }

    protected Zombie zombie(double x, double z) {
        return TwistExample.spawn(TwistExample.ZOMBIE, world.level(), x, 0, z);
    }

    protected TwistMobEntity twistMob(double x, double z) {
        return TwistExample.spawn(ModEntities.TWIST_MOB.get(), world.level(), x, 0, z);
    }

    /**
     * The single buffer source of the client singleton, which the host's frame rendering also
     * draws into.
     */
    protected static MultiBufferSource.BufferSource buffers() {
        return Minecraft.m_91087_().m_91269_().m_110104_();
    }
}
