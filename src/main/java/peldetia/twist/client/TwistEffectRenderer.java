/*
 * Draws effect outlines into a MultiBufferSource.BufferSource: a ring of spinning cubes around a
 * mob, a spinning projectile cube, a shrinking impact box or growing impact cube, jittering bolts
 * between two points and a pulsing ring of ground bolts. Each public entry point takes a consumer
 * from m_6299_ with RenderType.m_110504_() and passes it to private helpers. renderCubeOutline and
 * renderLineBox hand boxes to LevelRenderer.m_109608_, while drawChainBolt and drawGroundBolt
 * write their own vertex pairs. Entries that change the pose wrap those changes in an m_85836_ and
 * m_85849_ pair. Motion comes from the level's m_46467_ value, the mob's f_19797_ or a progress
 * value from the caller, and the only state the class keeps is the constant offset table.
 */
package peldetia.twist.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Holds only static methods; the private constructor stops instances.
 */
public final class TwistEffectRenderer {
    /**
     * Six cube positions in the XZ plane, all about 2.75 from the centre: the slanted ones give
     * sqrt(1.38² + 2.38²) ≈ 2.751, and together they sit at 0, 60, 120, 180, 240 and 300 degrees
     * around the ring.
     */
    private static final float[][] ORBIT_OFFSETS = new float[][]{
            {2.75f, 0.0f, 0.0f},
            {-2.75f, 0.0f, 0.0f},
            {1.38f, 0.0f, 2.38f},
            {-1.38f, 0.0f, 2.38f},
            {1.38f, 0.0f, -2.38f},
            {-1.38f, 0.0f, -2.38f}
    };

    private TwistEffectRenderer() {
    }

    public static void renderOrbitingCubesWorld(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, Mob mob, float partialTick) {
        renderOrbitingCubes(poseStack, bufferSource, mob, partialTick);
    }

    /**
     * Plain projectile cube: special and validLaunch false, launchProgress 1.0.
     */
    public static void renderProjectileCubeWorld(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, float partialTick) {
        renderProjectileCubeWorld(poseStack, bufferSource, partialTick, false, false, 1.0f);
    }

    /**
     * Same defaults, with only special chosen by the caller.
     */
    public static void renderProjectileCubeWorld(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            float partialTick,
            boolean special) {
        renderProjectileCubeWorld(poseStack, bufferSource, partialTick, special, false, 1.0f);
    }

    /**
     * time is the level's m_46467_ value plus partialTick, or partialTick alone when f_91073_ is
     * null, times 9, and it feeds two rotations, the second at 0.7 of the first's rate. Only
     * validLaunch turns on scaling and lift, and only special with validLaunch draws the
     * four-shell form whose alpha rises with progress.
     */
    public static void renderProjectileCubeWorld(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            float partialTick,
            boolean special,
            boolean validLaunch,
            float launchProgress) {
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());
        float time = (Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_() + partialTick
                : partialTick) * 9.0f;
        float progress = Mth.m_14036_(launchProgress, 0.0f, 1.0f);

        poseStack.m_85836_();
        if (validLaunch) {
            // eased = 1 - (1 - p)², fast at first and flat near the end: p = 0.5 gives 0.75, so
            // the base scale is 0.22 + 0.75 × 0.55 = 0.6325 and the lift 0.06 + 0.75 × 0.08 =
            // 0.12, before bloom multiplies the scale; p = 0 gives 0.22 and p = 1 gives 0.77.
            float eased = 1.0f - (1.0f - progress) * (1.0f - progress);
            float bloom = 1.0f + 0.18f * Mth.m_14031_(time * 0.12f);
            float scale = (0.22f + eased * 0.55f) * bloom;
            poseStack.m_252880_(0.0f, 0.06f + eased * 0.08f, 0.0f);
            poseStack.m_85841_(scale, scale, scale);
        }
        // The rotations come after the lift and scale, so the cube turns about its own moved
        // centre.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 0.7f));

        if (special) {
            if (validLaunch) {
                // alpha runs from 0.65 at progress 0 to 1.0 at progress 1; the three larger shells
                // take 0.8, 0.45 and 0.28 of it, so the bigger a shell the fainter it is.
                float alpha = 0.65f + 0.35f * progress;
                renderCubeOutline(poseStack, buffer, 0.2f, 1.0f, 0.14f, 0.14f, alpha);
                renderCubeOutline(poseStack, buffer, 0.3f, 1.0f, 0.48f, 0.18f, alpha * 0.8f);
                renderCubeOutline(poseStack, buffer, 0.42f, 1.0f, 0.85f, 0.22f, alpha * 0.45f);
                // The outermost shell gets an extra turn at 1.35 × time about a third axis,
                // bracketed so that turn stays local to that shell.
                poseStack.m_85836_();
                poseStack.m_252781_(Axis.f_252403_.m_252977_(time * 1.35f));
                renderCubeOutline(poseStack, buffer, 0.54f, 1.0f, 0.32f, 0.18f, alpha * 0.28f);
                poseStack.m_85849_();
            } else {
                renderCubeOutline(poseStack, buffer, 0.18f, 1.0f, 0.14f, 0.14f, 1.0f);
                renderCubeOutline(poseStack, buffer, 0.24f, 1.0f, 0.48f, 0.18f, 0.55f);
            }
        } else {
            // Non-special form: a 0.18 shell and a fainter 0.22 shell at alpha 0.45, in the same
            // colours as each orbiting cube.
            renderCubeOutline(poseStack, buffer, 0.18f, 0.75f, 0.0f, 1.0f, 1.0f);
            renderCubeOutline(poseStack, buffer, 0.22f, 0.88f, 0.45f, 1.0f, 0.45f);
        }

        poseStack.m_85849_();
    }

    /**
     * Defaults special to false, giving the box drawn around the entity.
     */
    public static void renderImpactBoxWorld(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, Entity entity, float easedProgress) {
        renderImpactBoxWorld(poseStack, bufferSource, entity, easedProgress, false);
    }

    /**
     * With special set, hands off to renderSpecialImpactCubeWorld and ignores entity; otherwise
     * draws two boxes that shrink and fade as easedProgress rises. easedProgress is not limited
     * here, so values above 1 push inflate below 0.15 and alpha below 0 before the floors apply.
     */
    public static void renderImpactBoxWorld(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            Entity entity,
            float easedProgress,
            boolean special) {
        if (special) {
            renderSpecialImpactCubeWorld(poseStack, bufferSource, easedProgress);
            return;
        }
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());
        float alpha = 1.0f - easedProgress;
        // inflate falls from 0.5 at progress 0 to 0.15 at progress 1; at 0.4 it is 0.15 + 0.6 ×
        // 0.35 = 0.36.
        double inflate = 0.15 + (1.0 - easedProgress) * 0.35;
        // The box from m_20191_ is shifted by the negated m_20185_, m_20186_ and m_20189_ values,
        // then grown by inflate on every side.
        AABB outer = entity.m_20191_().m_82386_(-entity.m_20185_(), -entity.m_20186_(), -entity.m_20189_()).m_82400_(inflate);
        // The floors 0.15 and 0.08 keep both boxes faintly visible at progress 1, where alpha
        // would be 0; the second box is 0.08 larger on every side.
        renderLineBox(poseStack, buffer, outer, 0.78f, 0.08f, 1.0f, Math.max(0.15f, alpha));
        renderLineBox(poseStack, buffer, outer.m_82400_(0.08D), 0.92f, 0.42f, 1.0f, Math.max(0.08f, alpha * 0.65f));
    }

    /**
     * A base of 0.6 never wins over the 1.2 minimum in the overload, since 0.6 × 1.55 = 0.93.
     */
    public static void renderSpecialImpactCubeWorld(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, float easedProgress) {
        renderSpecialImpactCubeWorld(poseStack, bufferSource, easedProgress, 0.6f);
    }

    /**
     * Draws a tumbling cube pair that grows from a half-size of 0.12 and fades as progress goes
     * from 0 to 1. The growth span is the larger of 1.2 and baseSpecialScale × 1.55, so at
     * progress 1 a base of 0.6 ends at 0.12 + 1.2 = 1.32 and a base of 1.0 at 0.12 + 1.55 = 1.67.
     */
    public static void renderSpecialImpactCubeWorld(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            float easedProgress,
            float baseSpecialScale) {
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());
        float progress = Mth.m_14036_(easedProgress, 0.0f, 1.0f);
        float half = 0.12f + progress * Math.max(1.2f, baseSpecialScale * 1.55f);
        // alpha never drops below 0.12, so the cube stays faintly visible at the end.
        float alpha = Math.max(0.12f, 1.0f - progress);
        // spin reaches 360 × 2.8 = 1008 at progress 1; the three axes turn at 1, 0.85 and 1.15 of
        // it, so the cube tumbles instead of turning about one axis.
        float spin = progress * 360.0f * 2.8f;

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(spin * 0.85f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spin * 1.15f));
        renderCubeOutline(poseStack, buffer, half, 1.0f, 0.12f, 0.12f, alpha);
        // The outer shell is 1.18 × half and drawn at 0.62 of alpha.
        renderCubeOutline(poseStack, buffer, half * 1.18f, 1.0f, 0.52f, 0.18f, alpha * 0.62f);
        poseStack.m_85849_();
    }

    /**
     * Draws two jittering bolts from start to end. The pose is moved by start minus cameraPos,
     * component by component, and the bolts are built relative to that point, so cameraPos must be
     * the point the incoming pose treats as its origin.
     */
    public static void renderChainLightningWorld(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            Vec3 cameraPos,
            Vec3 start,
            Vec3 end,
            float easedProgress) {
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());
        // alpha fades from 1 toward a floor of 0.18 as progress goes from 0 to 1.
        float alpha = Math.max(0.18f, 1.0f - Mth.m_14036_(easedProgress, 0.0f, 1.0f));
        // time is the level's m_46467_ value, or 0 when f_91073_ is null, plus 6 × progress, so
        // the jitter shifts both per tick and as the effect ages.
        float time = (Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0.0f)
                + easedProgress * 6.0f;

        poseStack.m_85836_();
        poseStack.m_85837_(start.f_82479_ - cameraPos.f_82479_, start.f_82480_ - cameraPos.f_82480_, start.f_82481_ - cameraPos.f_82481_);
        // delta is end measured from start; drawChainBolt ends exactly on it.
        Vec3 delta = end.m_82546_(start);
        drawChainBolt(poseStack, buffer, delta, time, alpha, 0.95f, 0.20f, 1.0f);
        // The second bolt uses time + 7 so its jitter differs from the first, and it is drawn at
        // 0.55 of alpha in a paler colour.
        drawChainBolt(poseStack, buffer, delta, time + 7.0f, alpha * 0.55f, 0.65f, 0.45f, 1.0f);
        poseStack.m_85849_();
    }

    /**
     * Draws two rings of short bolts running out flat from the mob's origin, 0.03 above it.
     */
    public static void renderGroundLightningWorld(
            PoseStack poseStack,
            MultiBufferSource.BufferSource bufferSource,
            Mob mob,
            float partialTick) {
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());
        // age adds partialTick to f_19797_, so pulse and alpha change smoothly between ticks.
        float age = mob.f_19797_ + partialTick;
        // pulse scales both ring radii together, while alpha has its own slower cycle shifted by
        // 1.1, so brightness and size do not peak together.
        float pulse = 0.72f + 0.28f * Mth.m_14031_(age * 0.18f);
        float alpha = 0.42f + 0.22f * Mth.m_14031_(age * 0.11f + 1.1f);

        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.03D, 0.0D);
        // Inner ring: 6 bolts of length 0.85 × pulse; outer ring: 8 bolts of 1.25 × pulse, turned
        // by 0.35 and offset 11 in age so its jitter does not match the inner one.
        drawGroundBoltRing(poseStack, buffer, age, 0.85f * pulse, alpha, 0.95f, 0.22f, 1.0f, 6, 0.0f);
        drawGroundBoltRing(poseStack, buffer, age + 11.0f, 1.25f * pulse, alpha * 0.62f, 0.72f, 0.45f, 1.0f, 8, 0.35f);
        poseStack.m_85849_();
    }

    /**
     * Turns the whole ring of ORBIT_OFFSETS at 3.2 × time around one axis at height 1.05, and each
     * cube also tumbles on two axes of its own.
     */
    private static void renderOrbitingCubes(PoseStack poseStack, MultiBufferSource.BufferSource bufferSource, Mob mob, float partialTick) {
        float time = mob.f_19797_ + partialTick;
        float cubeSize = 0.22f;
        float centerY = 1.05f;

        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110504_());
        poseStack.m_85836_();
        poseStack.m_252880_(0.0f, centerY, 0.0f);
        poseStack.m_252781_(Axis.f_252436_.m_252977_((time * 3.2f) % 360.0f));

        for (int i = 0; i < ORBIT_OFFSETS.length; i++) {
            float[] offset = ORBIT_OFFSETS[i];
            try {
                poseStack.m_85836_();
                poseStack.m_252880_(offset[0], offset[1], offset[2]);
                // The i × 60 and i × 35 phase offsets keep neighbouring cubes out of step, and %
                // 360 keeps the angles small as f_19797_ grows.
                poseStack.m_252781_(Axis.f_252436_.m_252977_((time * 11.0f + i * 60.0f) % 360.0f));
                poseStack.m_252781_(Axis.f_252529_.m_252977_((time * 7.0f + i * 35.0f) % 360.0f));
                // Two shells per cube: half-size 0.22 and 0.22 × 1.18 ≈ 0.26 at alpha 0.45.
                renderCubeOutline(poseStack, buffer, cubeSize, 0.75f, 0.0f, 1.0f, 1.0f);
                renderCubeOutline(poseStack, buffer, cubeSize * 1.18f, 0.88f, 0.45f, 1.0f, 0.45f);
                poseStack.m_85849_();
            } catch (Throwable ignored) {
            }
        }

        poseStack.m_85849_();
    }

    /**
     * Writes the bolt as joined segments from the local origin to delta, two vertices per segment
     * (its start and end), each carrying the segment's unit direction alongside the normal matrix.
     */
    private static void drawChainBolt(
            PoseStack poseStack,
            VertexConsumer buffer,
            Vec3 delta,
            float time,
            float alpha,
            float r,
            float g,
            float b) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // segments is ceil(2 × m_82553_ of delta) held between 6 and 20; a value of 4.3 gives
        // ceil(8.6) = 9, and 15 gives 30, cut to 20.
        int segments = Math.max(6, Math.min(20, (int) Math.ceil(delta.m_82553_() * 2.0D)));
        // Colour and alpha become ints held to 0..255; alpha 0.55 gives (int) 140.25 = 140.
        int red = Mth.m_14045_((int) (r * 255.0f), 0, 255);
        int green = Mth.m_14045_((int) (g * 255.0f), 0, 255);
        int blue = Mth.m_14045_((int) (b * 255.0f), 0, 255);
        int opacity = Mth.m_14045_((int) (alpha * 255.0f), 0, 255);
        // previous starts at the origin, so the first segment begins exactly at start.
        Vector3f previous = new Vector3f(0.0f, 0.0f, 0.0f);

        for (int i = 1; i <= segments; i++) {
            float t = i / (float) segments;
            Vec3 point = delta.m_82490_(t);
            // widen is a tent, 0 at both ends and 0.45 at t = 0.5, so the jitter is widest
            // mid-bolt; with 9 segments, t = 4/9 gives (1 - |8/9 - 1|) × 0.45 = 0.4.
            float widen = (1.0f - Math.abs(t * 2.0f - 1.0f)) * 0.45f;
            float jx = Mth.m_14031_(time * 0.85f + t * 19.0f) * widen;
            float jy = Mth.m_14089_(time * 1.10f + t * 23.0f) * widen * 0.75f;
            float jz = Mth.m_14031_(time * 0.63f + t * 17.0f + 1.3f) * widen;
            Vector3f next = new Vector3f((float) point.f_82479_ + jx, (float) point.f_82480_ + jy, (float) point.f_82481_ + jz);
            // Pins the last point to delta exactly, so the bolt always ends on the target.
            if (i == segments) {
                next.set((float) delta.f_82479_, (float) delta.f_82480_, (float) delta.f_82481_);
            }
            Vector3f normalVec = new Vector3f(next).sub(previous);
            // Normalizing a near-zero vector would give NaN components, so such a segment falls
            // back to straight up.
            if (normalVec.lengthSquared() < 1.0e-5f) {
                normalVec.set(0.0f, 1.0f, 0.0f);
            } else {
                normalVec.normalize();
            }
            buffer.m_252986_(matrix, previous.x(), previous.y(), previous.z())
                    .m_6122_(red, green, blue, opacity)
                    .m_252939_(normal, normalVec.x(), normalVec.y(), normalVec.z())
                    .m_5752_();
            buffer.m_252986_(matrix, next.x(), next.y(), next.z())
                    .m_6122_(red, green, blue, opacity)
                    .m_252939_(normal, normalVec.x(), normalVec.y(), normalVec.z())
                    .m_5752_();
            // next becomes the start of the following segment, so the segments join end to end.
            previous = next;
        }
    }

    /**
     * Spreads branchCount bolts evenly around a circle of the given radius, starting at
     * phaseOffset radians; 6.2831855 is 2π, so 6 branches are 60 degrees apart. Each branch gets
     * age + i × 3.7, so neighbours jitter out of step.
     */
    private static void drawGroundBoltRing(
            PoseStack poseStack,
            VertexConsumer buffer,
            float age,
            float radius,
            float alpha,
            float r,
            float g,
            float b,
            int branchCount,
            float phaseOffset) {
        for (int i = 0; i < branchCount; i++) {
            float angle = phaseOffset + 6.2831855f * i / branchCount;
            float x = Mth.m_14089_(angle);
            float z = Mth.m_14031_(angle);
            Vec3 delta = new Vec3(x * radius, 0.0D, z * radius);
            drawGroundBolt(poseStack, buffer, delta, age + i * 3.7f, alpha, r, g, b);
        }
    }

    /**
     * Works like drawChainBolt but stays near the ground: the y of point is ignored, each point's
     * height is lift, and the last point is put at height 0.
     */
    private static void drawGroundBolt(
            PoseStack poseStack,
            VertexConsumer buffer,
            Vec3 delta,
            float time,
            float alpha,
            float r,
            float g,
            float b) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        // segments is ceil(5 × m_82553_ of delta) held between 5 and 14; a value of 0.85 gives
        // ceil(4.25) = 5 and 1.25 gives ceil(6.25) = 7.
        int segments = Math.max(5, Math.min(14, (int) Math.ceil(delta.m_82553_() * 5.0D)));
        int red = Mth.m_14045_((int) (r * 255.0f), 0, 255);
        int green = Mth.m_14045_((int) (g * 255.0f), 0, 255);
        int blue = Mth.m_14045_((int) (b * 255.0f), 0, 255);
        int opacity = Mth.m_14045_((int) (alpha * 255.0f), 0, 255);
        Vector3f previous = new Vector3f(0.0f, 0.0f, 0.0f);

        for (int i = 1; i <= segments; i++) {
            float t = i / (float) segments;
            Vec3 point = delta.m_82490_(t);
            float outward = 1.0f - Math.abs(t * 2.0f - 1.0f);
            // width runs from 0.09 at the ends to 0.23 at the middle, so unlike the chain bolt
            // even points near the ends jitter sideways.
            float width = 0.09f + outward * 0.14f;
            float jx = Mth.m_14031_(time * 0.42f + t * 15.0f) * width;
            float jz = Mth.m_14089_(time * 0.37f + t * 13.0f + 0.9f) * width;
            // lift is at least 0.005, gains up to 0.035 mid-bolt and adds 0.02 times the
            // non-negative part of m_14031_, so points sit just above the plane.
            float lift = 0.005f + outward * 0.035f + Math.max(0.0f, Mth.m_14031_(time * 0.90f + t * 18.0f)) * 0.02f;
            Vector3f next = new Vector3f((float) point.f_82479_ + jx, lift, (float) point.f_82481_ + jz);
            if (i == segments) {
                // Pins the end to delta at height 0.
                next.set((float) delta.f_82479_, 0.0f, (float) delta.f_82481_);
            }
            Vector3f normalVec = new Vector3f(next).sub(previous);
            if (normalVec.lengthSquared() < 1.0e-5f) {
                normalVec.set(0.0f, 1.0f, 0.0f);
            } else {
                normalVec.normalize();
            }
            buffer.m_252986_(matrix, previous.x(), previous.y(), previous.z())
                    .m_6122_(red, green, blue, opacity)
                    .m_252939_(normal, normalVec.x(), normalVec.y(), normalVec.z())
                    .m_5752_();
            buffer.m_252986_(matrix, next.x(), next.y(), next.z())
                    .m_6122_(red, green, blue, opacity)
                    .m_252939_(normal, normalVec.x(), normalVec.y(), normalVec.z())
                    .m_5752_();
            previous = next;
        }
    }

    /**
     * half is half the edge length: the cube spans -half..half on each axis around the current
     * pose origin.
     */
    private static void renderCubeOutline(PoseStack poseStack, VertexConsumer buffer, float half, float red, float green, float blue, float alpha) {
        LevelRenderer.m_109608_(poseStack, buffer, -half, -half, -half, half, half, half, red, green, blue, alpha);
    }

    private static void renderLineBox(PoseStack poseStack, VertexConsumer buffer, AABB box, float red, float green, float blue, float alpha) {
        LevelRenderer.m_109608_(poseStack, buffer,
                box.f_82288_, box.f_82289_, box.f_82290_,
                box.f_82291_, box.f_82292_, box.f_82293_,
                red, green, blue, alpha);
    }

}
