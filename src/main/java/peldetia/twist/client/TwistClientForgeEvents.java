/*
 * Once per frame, and only at the after-particles stage, this draws every entry in the three
 * client visual stores (shots, impacts and chains) and the extras around each loaded twist mob.
 * Each effect is placed relative to the camera and passed to TwistEffectRenderer, and all of them
 * write into the shared buffer source. Each entry's progress is the game time plus the partial
 * tick, measured against the entry's start and duration. The lines batch is ended once after
 * everything is queued. Only after that are expired entries removed from the stores, using the
 * same game time.
 */
package peldetia.twist.client;

import com.mojang.blaze3d.vertex.PoseStack;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.network.TwistChainVisualClient;
import peldetia.twist.network.TwistImpactVisualClient;
import peldetia.twist.network.TwistProjectileVisualClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Draws what the client stores hold once per frame, after particles, then drops expired entries.
 */
@Mod.EventBusSubscriber(modid = "twist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TwistClientForgeEvents {

    private TwistClientForgeEvents() {
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Other stages return before drawing and before cleanup, so a frame draws the effects once
        // and only this stage expires entries.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // Without a client level nothing is drawn, and the stores keep their entries until a level
        // exists.
        if (level == null) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = minecraft.m_91269_().m_110104_();
        float partialTick = event.getPartialTick();
        Vec3 camera = event.getCamera().m_90583_();
        // Game time in whole ticks; the partial tick is added later so entries move smoothly
        // between ticks.
        long gameTime = level.m_46467_();

        for (TwistProjectileVisualClient.VisualShot shot : TwistProjectileVisualClient.getShots()) {
            float progress = progress(gameTime, partialTick, shot.startTick(), shot.durationTicks());
            // The push and pop around each entry keep one entry's translation from leaking into
            // the next.
            poseStack.m_85836_();
            // A charging shot stays at its origin and gets its progress as the charge amount. A
            // travelling shot moves along the straight line from its origin to its target: from
            // (0,0,0) to (10,0,0) at progress 0.5 it is drawn at (5,0,0).
            if (shot.charging()) {
                translate(poseStack, camera, shot.from());
                TwistEffectRenderer.renderProjectileCubeWorld(poseStack, buffers, partialTick, shot.special(), true, progress);
            } else {
                translate(poseStack, camera, shot.from().m_82549_(shot.to().m_82546_(shot.from()).m_82490_(progress)));
                TwistEffectRenderer.renderProjectileCubeWorld(poseStack, buffers, partialTick, shot.special());
            }
            poseStack.m_85849_();
        }

        for (TwistImpactVisualClient.ImpactInstance impact : TwistImpactVisualClient.getImpacts()) {
            float eased = easeOut(progress(gameTime, partialTick, impact.startTick(), impact.durationTicks()));
            // Entries with a fixed centre (special impacts) are drawn there; the others follow an
            // entity by its id.
            if (impact.center() != null) {
                poseStack.m_85836_();
                translate(poseStack, camera, impact.center());
                TwistEffectRenderer.renderSpecialImpactCubeWorld(poseStack, buffers, eased, impact.baseScale());
                poseStack.m_85849_();
                continue;
            }
            Entity entity = level.m_6815_(impact.entityId());
            // If no entity has that id, the entry is skipped this frame but still expires by time.
            if (entity == null) continue;
            poseStack.m_85836_();
            translate(poseStack, camera, new Vec3(entity.m_20185_(), entity.m_20186_(), entity.m_20189_()));
            TwistEffectRenderer.renderImpactBoxWorld(poseStack, buffers, entity, eased, impact.special());
            poseStack.m_85849_();
        }

        for (TwistChainVisualClient.ChainInstance chain : TwistChainVisualClient.getChains()) {
            float eased = easeOut(progress(gameTime, partialTick, chain.startTick(), chain.durationTicks()));
            // The chain renderer gets the camera and places the bolt itself, so no push or
            // translate is needed here.
            TwistEffectRenderer.renderChainLightningWorld(poseStack, buffers, camera, chain.from(), chain.to(), eased);
        }

        // Twist mobs get their orbiting cubes and ground lightning every frame, whether or not any
        // store has entries.
        for (Entity entity : level.m_104735_()) {
            if (!(entity instanceof TwistMobEntity mob)) continue;
            poseStack.m_85836_();
            translate(poseStack, camera, new Vec3(mob.m_20185_(), mob.m_20186_(), mob.m_20189_()));
            TwistEffectRenderer.renderOrbitingCubesWorld(poseStack, buffers, mob, partialTick);
            TwistEffectRenderer.renderGroundLightningWorld(poseStack, buffers, mob, partialTick);
            poseStack.m_85849_();
        }

        // Flushes everything queued above in one batch of the lines render type.
        buffers.m_109912_(RenderType.m_110504_());
        TwistProjectileVisualClient.cleanup(gameTime);
        TwistImpactVisualClient.cleanup(gameTime);
        TwistChainVisualClient.cleanup(gameTime);
    }

    /**
     * Elapsed ticks, including the fraction, divided by the duration and clamped to 0..1. Start 0,
     * game time 5, partial 0 and duration 10 give 0.5. The duration is floored at 1 so a zero
     * duration does not divide by zero, and an entry whose start lies ahead of the game time stays
     * at 0.
     */
    private static float progress(long gameTime, float partialTick, long startTick, int durationTicks) {
        return Mth.m_14036_((gameTime - startTick + partialTick) / Math.max(1, durationTicks), 0.0f, 1.0f);
    }

    // Quadratic ease-out, the same curve the projectile bloom uses.
    private static float easeOut(float progress) {
        // Progress 0.5 gives 1 - 0.25 = 0.75: the curve rises fast and then flattens towards 1.
        return 1.0f - (1.0f - progress) * (1.0f - progress);
    }

    private static void translate(PoseStack poseStack, Vec3 camera, Vec3 position) {
        // Positions are taken relative to the camera because the pose stack at this stage is
        // centred on it.
        poseStack.m_85837_(position.f_82479_ - camera.f_82479_, position.f_82480_ - camera.f_82480_, position.f_82481_ - camera.f_82481_);
    }
}
