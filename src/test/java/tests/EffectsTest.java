/*
 * Tests TwistClientForgeEvents by posting render-stage events and counting the vertices written
 * into the test buffer source for the lines render type. It checks each kind of store entry, where
 * a travelling shot is drawn relative to the camera, and which entries a frame's cleanup removes.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import peldetia.twist.network.TwistChainVisualClient;
import peldetia.twist.network.TwistImpactVisualClient;
import peldetia.twist.network.TwistProjectileVisualClient;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

class EffectsTest extends TwistTest {
    private static final Vec3 ORIGIN = new Vec3(0, 0, 0);

    /**
     * Clears the buffers and posts one frame at the given stage with an identity pose and a
     * default camera. It returns the lines vertices, or an empty list if nothing was drawn.
     */
    private List<Vertex> frame(RenderLevelStageEvent.Stage stage) {
        buffers().clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), 0.0F, new Camera()));
        return buffers().vertices().getOrDefault(RenderType.m_110504_(), List.of());
    }

    @Test
    void eachKindOfEntryIsDrawnAsLines() {
        Zombie zombie = zombie(0, 6);
        // Expected vertex counts for a single entry of each kind. The impact on entity id -42
        // draws nothing because no entity has that id.
        Map<Runnable, Integer> kinds = Map.of(
                () -> TwistProjectileVisualClient.spawn(ORIGIN, new Vec3(10, 0, 0), 0, 6), 48,
                () -> TwistProjectileVisualClient.spawn(ORIGIN, ORIGIN, 0, 22, true, true), 96,
                () -> TwistImpactVisualClient.spawn(zombie.m_19879_(), 0, 6), 48,
                () -> TwistImpactVisualClient.spawn(-42, 0, 6), 0,
                () -> TwistImpactVisualClient.spawnSpecial(0, 1, 6, 1.62F, 0, 18), 48,
                () -> TwistChainVisualClient.spawn(ORIGIN, new Vec3(4, 0, 0), 0, 6), 32);
        // The stores are emptied before each case, so only that case's entry is drawn. Exactly one
        // batch, the lines one, must be ended.
        kinds.forEach((spawn, vertices) -> {
            TwistProjectileVisualClient.getShots().clear();
            TwistImpactVisualClient.getImpacts().clear();
            TwistChainVisualClient.getChains().clear();
            spawn.run();
            assertEquals(vertices, frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES).size());
            assertEquals(List.of(RenderType.m_110504_()), buffers().endedBatches());
        });

        TwistProjectileVisualClient.getShots().clear();
        TwistImpactVisualClient.getImpacts().clear();
        TwistChainVisualClient.getChains().clear();
        // A twist mob with empty stores still gets its own effects drawn.
        twistMob(3, 3);
        // Six orbiting cubes of two outlines each, then the ground lightning.
        assertTrue(frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES).size() > 6 * 2 * 24);
    }

    @Test
    void travellingShotIsDrawnAlongItsPathFromTheCamera() {
        // Game time 5 against a shot from tick 0 lasting 10 gives progress 0.5. The shot sits at
        // (5,0,0), and with the camera at the origin the vertices average x 5 and z 0.
        world.tick(5);
        TwistProjectileVisualClient.spawn(ORIGIN, new Vec3(10, 0, 0), 0, 10);
        List<Vertex> vertices = frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        assertEquals(5.0, vertices.stream().mapToDouble(Vertex::x).average().orElseThrow(), 1.0E-4);
        assertEquals(0.0, vertices.stream().mapToDouble(Vertex::z).average().orElseThrow(), 1.0E-4);
    }

    @Test
    void otherStagesDrawNothingAndExpiredEntriesAreCleanedAway() {
        // At game time 20 the shot and impact (0 + 6) have expired, but the chain (15 + 6 = 21)
        // has not.
        world.tick(20);
        TwistProjectileVisualClient.spawn(ORIGIN, ORIGIN, 0, 6);
        TwistImpactVisualClient.spawnSpecial(0, 0, 0, 1, 0, 6);
        TwistChainVisualClient.spawn(ORIGIN, ORIGIN, 15, 6);
        // The after-sky stage draws nothing and removes nothing.
        assertTrue(frame(RenderLevelStageEvent.Stage.AFTER_SKY).isEmpty());
        assertEquals(3, TwistChainVisualClient.getChains().size() + TwistImpactVisualClient.getImpacts().size() + TwistProjectileVisualClient.getShots().size());

        frame(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        assertTrue(TwistProjectileVisualClient.getShots().isEmpty() && TwistImpactVisualClient.getImpacts().isEmpty());
        // Only the chain survives the after-particles cleanup.
        assertEquals(1, TwistChainVisualClient.getChains().size());
    }
}
