/*
 * Sends each ModNetwork message from the server player and checks where it lands on the client.
 * Attack shots go to TwistProjectileVisualClient, impacts to TwistImpactVisualClient and chains to
 * TwistChainVisualClient, while distortion stacks show in how a zombie renders. These stores are
 * static, which is why TwistTest clears them before every test. Further tests cover messages
 * dropped without a client level and the expiry rule of each store's cleanup.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import peldetia.twist.network.ModNetwork;
import peldetia.twist.network.TwistChainVisualClient;
import peldetia.twist.network.TwistImpactVisualClient;
import peldetia.twist.network.TwistImpactVisualClient.ImpactInstance;
import peldetia.twist.network.TwistProjectileVisualClient;
import peldetia.twist.network.TwistProjectileVisualClient.VisualShot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;

class PacketTest extends TwistTest {
    private static final Vec3 FROM = new Vec3(1, 2, 3);
    private static final Vec3 TO = new Vec3(4, 5, 6);

    @Test
    void eachPacketReachesItsClientStore() {
        // Five ticks run first, so every entry below must carry start tick 5, the game time when
        // the packet arrived.
        world.tick(5);
        ServerPlayer player = world.player();
        Zombie zombie = zombie(0, 6);
        ModNetwork.syncDistortion(player, zombie.m_19879_(), 2);
        ModNetwork.sendAttackVisual(player, FROM, TO, 6);
        // With the flag true, this shot stores 22 ticks and two true flags. The plain attack above
        // stores 6 ticks and two false ones.
        ModNetwork.sendSpecialAttackVisual(player, FROM, TO, 22, true);
        ModNetwork.sendImpactVisual(player, zombie.m_19879_(), 7);
        // A special impact at a point has no entity, so it is stored as id -1, and its center
        // prints with two decimals.
        ModNetwork.sendSpecialImpactVisual(player, 1.5, 2.5, 3.5, 1.62F, 18);
        // From and to are passed here in swapped order, and the stored chain must keep that order.
        ModNetwork.sendChainVisual(player, TO, FROM, 9);

        assertEquals(List.of(new VisualShot(FROM, TO, 5, 6, false, false), new VisualShot(FROM, TO, 5, 22, true, true)).toString(),
                TwistProjectileVisualClient.getShots().toString());
        ImpactInstance impact = TwistImpactVisualClient.getImpacts().get(0);
        // The expected value is 5L, not 5, because List equality uses element equals and an
        // Integer never equals a boxed long start tick.
        assertEquals(List.of(zombie.m_19879_(), 5L, 7, false), List.of(impact.entityId(), impact.startTick(), impact.durationTicks(), impact.special()));
        ImpactInstance special = TwistImpactVisualClient.getImpacts().get(1);
        assertEquals(List.of(-1, 18, true, 1.62F, "(1.50, 2.50, 3.50)"),
                List.of(special.entityId(), special.durationTicks(), special.special(), special.baseScale(), special.center().toString()));
        assertEquals(List.of(TO, FROM, 5L, 9).toString(), List.of(TwistChainVisualClient.getChains().get(0).from(),
                TwistChainVisualClient.getChains().get(0).to(), TwistChainVisualClient.getChains().get(0).startTick(),
                TwistChainVisualClient.getChains().get(0).durationTicks()).toString());
        assertTrue(warped(zombie), "the synced stacks distort the zombie");
    }

    @Test
    void packetsAreDroppedWithoutClientLevel() {
        Zombie zombie = zombie(0, 6);
        // With the client level field cleared, all six messages must be discarded on arrival,
        // which leaves every store empty.
        Minecraft.m_91087_().f_91073_ = null;
        ServerPlayer player = world.player();
        ModNetwork.syncDistortion(player, zombie.m_19879_(), 2);
        ModNetwork.sendAttackVisual(player, FROM, TO, 6);
        ModNetwork.sendSpecialAttackVisual(player, FROM, TO, 22);
        ModNetwork.sendImpactVisual(player, 1, 7);
        ModNetwork.sendSpecialImpactVisual(player, 1, 2, 3, 1, 18);
        ModNetwork.sendChainVisual(player, FROM, TO, 9);
        assertTrue(TwistProjectileVisualClient.getShots().isEmpty() && TwistImpactVisualClient.getImpacts().isEmpty()
                && TwistChainVisualClient.getChains().isEmpty());
        // The level is restored before rendering. The zombie must then render unchanged, because
        // its distortion sync was dropped too.
        Minecraft.m_91087_().f_91073_ = world.client();
        assertFalse(warped(zombie));
    }

    @Test
    void storedEntriesExpireAtDurationPlusOne() {
        // Each entry starts at tick 100 and lasts 10 ticks. At 110 the elapsed 10 is not past the
        // duration, so all entries stay. At 111 all three stores drop theirs.
        TwistProjectileVisualClient.spawn(FROM, TO, 100, 10);
        TwistImpactVisualClient.spawn(1, 100, 10);
        TwistChainVisualClient.spawn(FROM, TO, 100, 10);
        cleanup(110);
        assertEquals(List.of(1, 1, 1), sizes());
        cleanup(111);
        assertEquals(List.of(0, 0, 0), sizes());
    }

    private static void cleanup(long gameTime) {
        TwistProjectileVisualClient.cleanup(gameTime);
        TwistImpactVisualClient.cleanup(gameTime);
        TwistChainVisualClient.cleanup(gameTime);
    }

    private static List<Integer> sizes() {
        return List.of(TwistProjectileVisualClient.getShots().size(), TwistImpactVisualClient.getImpacts().size(), TwistChainVisualClient.getChains().size());
    }

    /**
     * Posts Pre and then Post render events for the zombie on a fresh identity PoseStack, using
     * the renderer the host built for its type. Returns true when the top pose left by the
     * handlers is no longer identity.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private boolean warped(Zombie zombie) {
        LivingEntityRenderer renderer = (LivingEntityRenderer) mod.renderers().get(zombie.m_6095_());
        PoseStack poseStack = new PoseStack();
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre(zombie, renderer, 0.0F, poseStack, buffers(), 0));
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Post(zombie, renderer, 0.0F, poseStack, buffers(), 0));
        return !poseStack.m_85850_().m_252922_().equals(new Matrix4f());
    }
}
