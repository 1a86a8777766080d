/*
 * Warps how living entities are drawn, in proportion to a per-entity stack count recorded through
 * setStacks. In the render pre event, the pose stack is shifted, rotated and scaled, the model's
 * parts are snapshotted, and the render is cancelled and run again so the parts can be distorted
 * after the renderer has posed them. The matching post event restores the snapshots from the
 * static identity maps, so a pre without its post leaves parts distorted. GeckoLib render events
 * are recognised by class name, and their bones are read, distorted and restored through reflected
 * getters and setters.
 */
package peldetia.twist.network;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.AgeableListModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "twist", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TwistDistortionClient {
    /**
     * Exact runtime class names compared in onAnyForgeEvent; the nested classes use '$', which is
     * how Class.getName reports them.
     */
    private static final String GECKO_PRE_EVENT = "software.bernie.geckolib.event.GeoRenderEvent$Entity$Pre";
    private static final String GECKO_POST_EVENT = "software.bernie.geckolib.event.GeoRenderEvent$Entity$Post";
    /**
     * Keyed by the int id given to setStacks and looked up with entity.m_19879_() in both pre
     * handlers; only positive counts are ever stored.
     */
    private static final Map<Integer, Integer> DISTORTION_STACKS = new ConcurrentHashMap<>();
    /**
     * Identity maps key on the entity object rather than equals; each pre handler puts an entry
     * and the matching post handler removes it.
     */
    private static final Map<LivingEntity, HumanoidSnapshot> HUMANOID_SNAPSHOTS = new IdentityHashMap<>();
    private static final Map<LivingEntity, GenericSnapshot> GENERIC_SNAPSHOTS = new IdentityHashMap<>();
    private static final Map<LivingEntity, GeoSnapshot> GECKO_SNAPSHOTS = new IdentityHashMap<>();
    /**
     * LivingEntityRenderer's own render, called past the overrides of its subclasses, so a redraw
     * repeats just what the cancelled pre event skipped; null if it cannot be looked up.
     */
    private static final MethodHandle LIVING_RENDER = findLivingRender();
    // Entities being drawn again from their own pre event, whose inner pre event is let through.
    private static final Set<LivingEntity> REDRAWING = Collections.newSetFromMap(new IdentityHashMap<>());

    private TwistDistortionClient() {
    }

    /**
     * A count of zero or below removes the entry rather than storing it, so the render handlers
     * treat the entity as undistorted.
     */
    public static void setStacks(int entityId, int stacks) {
        if (stacks <= 0) {
            DISTORTION_STACKS.remove(entityId);
        } else {
            DISTORTION_STACKS.put(entityId, stacks);
        }
    }

    /**
     * The REDRAWING check makes the pre event fired by the inner render return at once, so the
     * pose stack is not transformed twice and no second snapshot replaces the first.
     */
    @SubscribeEvent
    public static void onRenderLivingPre(RenderLivingEvent.Pre<?, ?> event) {
        LivingEntity entity = event.getEntity();
        Integer stacks = DISTORTION_STACKS.get(entity.m_19879_());
        if (stacks == null || stacks <= 0 || REDRAWING.contains(entity)) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        // Adds the partial tick to f_19797_ so the wave phases move smoothly between ticks.
        float age = entity.f_19797_ + event.getPartialTick();
        // Worked example for stacks = 3: intensity = 0.27, violent = 0.54, spike factor =
        // min(0.66, 1.2) = 0.66 and collapse = (3 − 2) × 0.18 = 0.18. Intensity caps at 0.85 from
        // 10 stacks, violent caps at 1.6 from 9, and the spike factor caps at 1.2 from 6.
        float intensity = Math.min(0.09F * stacks, 0.85F);
        float violent = Math.min(0.18F * stacks, 1.6F);
        // The sine is clamped at zero, so the spike is off for about half of each cycle and
        // otherwise ranges from 0 up to its factor.
        float glitchSpike = Math.max(0.0F, (float) Math.sin(age * 0.63F + stacks * 0.7F)) * Math.min(0.22F * stacks, 1.2F);
        // Zero for one or two stacks; it grows by 0.18 for each stack above two.
        float collapse = Math.max(0.0F, stacks - 2) * 0.18F;

        // The offsets use different frequencies on each axis, so the drift never settles into a
        // simple loop.
        poseStack.m_85837_(
                Math.sin(age * 0.27F) * (intensity + glitchSpike * 0.65F),
                Math.cos(age * 0.19F) * intensity * 0.8F,
                Math.sin(age * 0.31F + 1.4F) * (intensity + glitchSpike * 0.45F)
        );
        // The three rotations are applied in a fixed order; because rotations don't commute,
        // reordering them changes the resulting pose.
        poseStack.m_252781_(Axis.f_252529_.m_252977_((float) Math.sin(age * 0.23F) * (stacks * 10.0F + glitchSpike * 30.0F)));
        poseStack.m_252781_(Axis.f_252436_.m_252977_((float) Math.cos(age * 0.17F) * (stacks * 12.0F + glitchSpike * 35.0F)));
        poseStack.m_252781_(Axis.f_252403_.m_252977_((float) Math.sin(age * 0.41F) * (stacks * 8.0F + glitchSpike * 28.0F)));
        // The vertical factor is floored at 0.08 so the model never flattens to zero or flips. For
        // example, stacks = 3 with no spike gives 1 − 0.162 − 0.0396 ≈ 0.80.
        poseStack.m_85841_(
                1.0F + intensity * 0.95F + glitchSpike * 0.35F,
                Math.max(0.08F, 1.0F - intensity * 0.60F - glitchSpike * 0.25F - collapse * 0.22F),
                1.0F + intensity * 1.15F + glitchSpike * 0.40F
        );

        // Model parts are shared between entities, so their state is saved here and restored in the post event
        LivingEntityRenderer<?, ?> renderer = event.getRenderer();
        // Only the first matching model type is used. A model that is none of these three types
        // gets the pose-stack warp but no part distortion and no redraw.
        EntityModel<?> rawModel = renderer.m_7200_();
        Runnable distortion = null;
        if (rawModel instanceof HumanoidModel<?> humanoidModel) {
            HumanoidSnapshot snapshot = new HumanoidSnapshot(humanoidModel);
            HUMANOID_SNAPSHOTS.put(entity, snapshot);
            distortion = () -> distortHumanoidModel(humanoidModel, age, stacks, intensity, violent, glitchSpike, collapse);
        } else if (rawModel instanceof HierarchicalModel<?> hierarchicalModel) {
            GenericSnapshot snapshot = GenericSnapshot.captureHierarchical(hierarchicalModel);
            if (snapshot != null) {
                GENERIC_SNAPSHOTS.put(entity, snapshot);
                distortion = () -> distortGenericParts(snapshot.parts(), age, stacks, intensity, violent, glitchSpike, collapse);
            }
        } else if (rawModel instanceof AgeableListModel<?> ageableListModel) {
            GenericSnapshot snapshot = GenericSnapshot.captureAgeable(ageableListModel);
            if (snapshot != null) {
                GENERIC_SNAPSHOTS.put(entity, snapshot);
                distortion = () -> distortGenericParts(snapshot.parts(), age, stacks, intensity, violent, glitchSpike, collapse);
            }
        }
        if (distortion != null) {
            redraw(event, distortion);
        }
    }

    /**
     * The renderer poses its model after the pre event, which would undo distorted parts. So the
     * pre event is cancelled and the render runs again here, with buffers that distort the parts
     * when the model first asks for one: after posing, before drawing.
     */
    private static void redraw(RenderLivingEvent.Pre<?, ?> event, Runnable distortion) {
        // When the render method could not be looked up, the parts are distorted right away and
        // the event is left uncancelled.
        if (LIVING_RENDER == null) {
            distortion.run();
            return;
        }
        LivingEntity entity = event.getEntity();
        MultiBufferSource buffers = event.getMultiBufferSource();
        // A one-element array lets the lambda clear the task after its first use. The humanoid
        // distortion adds onto the current offsets, so running it again on a later buffer request
        // would stack the distortion.
        Runnable[] pending = {distortion};
        MultiBufferSource distorting = renderType -> {
            if (pending[0] != null) {
                pending[0].run();
                pending[0] = null;
            }
            return buffers.m_6299_(renderType);
        };
        // Cancelling the outer event stops the original render from drawing an undistorted copy.
        // The inner render fires its own post event, and that event restores the snapshot.
        event.setCanceled(true);
        // Removed in finally, so an exception during the inner render cannot leave the entity
        // marked, which would stop it being distorted on later frames.
        REDRAWING.add(entity);
        try {
            // Uses the entity's m_146908_() and the event's partial tick, pose stack and light,
            // with the distorting buffer source in place of the original one.
            LIVING_RENDER.invoke(event.getRenderer(), entity, entity.m_146908_(), event.getPartialTick(), event.getPoseStack(), distorting, event.getPackedLight());
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        } finally {
            REDRAWING.remove(entity);
        }
    }

    /**
     * Looks up m_7392_ on LivingEntityRenderer with findSpecial, which calls that class's own
     * implementation without dispatching to subclass overrides. findSpecial requires the lookup to
     * have private access to the special caller, hence privateLookupIn. Any failure during lookup
     * yields null.
     */
    private static MethodHandle findLivingRender() {
        try {
            MethodType type = MethodType.methodType(void.class, LivingEntity.class, float.class, float.class, PoseStack.class, MultiBufferSource.class, int.class);
            return MethodHandles.privateLookupIn(LivingEntityRenderer.class, MethodHandles.lookup())
                    .findSpecial(LivingEntityRenderer.class, "m_7392_", type, LivingEntityRenderer.class);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Undoes what onRenderLivingPre stored. When the redraw runs, this fires inside the inner
     * render, after drawing and before redraw returns.
     */
    @SubscribeEvent
    public static void onRenderLivingPost(RenderLivingEvent.Post<?, ?> event) {
        LivingEntity entity = event.getEntity();
        HumanoidSnapshot snapshot = HUMANOID_SNAPSHOTS.remove(entity);
        // The humanoid snapshot is restored only when the renderer's current model is still a
        // HumanoidModel; it is removed from the map either way.
        if (snapshot != null && event.getRenderer().m_7200_() instanceof HumanoidModel<?> humanoidModel) {
            snapshot.restore(humanoidModel);
        }

        GenericSnapshot genericSnapshot = GENERIC_SNAPSHOTS.remove(entity);
        if (genericSnapshot != null) {
            genericSnapshot.restore();
        }

        // When Minecraft.m_91087_().f_91073_ is null, all stack counts and pending snapshots are
        // dropped, so no entries outlive that state.
        if (Minecraft.m_91087_().f_91073_ == null) {
            DISTORTION_STACKS.clear();
            HUMANOID_SNAPSHOTS.clear();
            GENERIC_SNAPSHOTS.clear();
            GECKO_SNAPSHOTS.clear();
        }
    }

    // GeckoLib events are matched by class name so the mod has no hard dependency on GeckoLib
    @SubscribeEvent
    public static void onAnyForgeEvent(Event event) {
        // Subscribing to the base Event type delivers every Forge bus event here. Matching is on
        // the exact class name, so subclasses of those events are not handled.
        String eventName = event.getClass().getName();
        if (GECKO_PRE_EVENT.equals(eventName)) {
            handleGeckoPre(event);
        } else if (GECKO_POST_EVENT.equals(eventName)) {
            handleGeckoPost(event);
        }
    }

    /**
     * Positions and rotations are added on top of the pose the renderer just set, while the three
     * scale fields are replaced outright. Because of the additions, calling this twice on the same
     * pose doubles the offsets.
     */
    private static void distortHumanoidModel(
            HumanoidModel<?> model,
            float age,
            int stacks,
            float intensity,
            float violent,
            float glitchSpike,
            float collapse
    ) {
        float pulseA = (float) Math.sin(age * 0.37F);
        float pulseB = (float) Math.cos(age * 0.29F + 1.7F);
        float pulseC = (float) Math.sin(age * 0.41F + 0.8F);
        // The snap is zero whenever glitchSpike is zero. The shear amplitude grows by 0.4 per
        // stack and is capped at 1.8 from 5 stacks.
        float snap = (float) Math.sin(age * 1.10F + stacks) * glitchSpike;
        float shear = (float) Math.cos(age * 0.78F + stacks * 0.40F) * Math.min(0.40F * stacks, 1.8F);

        model.f_102808_.f_104200_ += pulseA * 8.0F * stacks + snap * 6.0F + shear * 4.5F;
        model.f_102808_.f_104201_ += pulseB * 3.5F * stacks - snap * 3.0F - collapse * 1.6F;
        model.f_102808_.f_104202_ += pulseC * 6.5F * stacks + snap * 4.0F - shear * 3.5F;
        model.f_102808_.f_104203_ += pulseB * violent * 2.1F + snap * 0.8F;
        model.f_102808_.f_104204_ += pulseA * violent * 2.6F - snap * 1.2F;
        model.f_102808_.f_104205_ += pulseC * violent * 1.8F + snap * 1.4F;
        // The f_233554_ scales are floored at 0.03 and 0.02 so those parts keep a non-zero size.
        model.f_102808_.f_233553_ = 1.0F + violent * 1.30F + glitchSpike * 0.45F + collapse * 0.40F;
        model.f_102808_.f_233554_ = Math.max(0.03F, 1.0F - violent * 0.80F - glitchSpike * 0.30F - collapse * 0.50F);
        model.f_102808_.f_233555_ = 1.0F + violent * 1.60F + glitchSpike * 0.55F + collapse * 0.55F;

        model.f_102810_.f_104200_ += pulseC * 4.5F * stacks - snap * 5.0F - shear * 5.5F;
        model.f_102810_.f_104201_ += pulseA * 2.8F * stacks + snap * 2.5F + collapse * 1.8F;
        model.f_102810_.f_104202_ += pulseB * 4.0F * stacks + shear * 2.5F;
        model.f_102810_.f_104203_ += pulseA * violent * 1.3F + snap * 0.5F;
        model.f_102810_.f_104204_ += pulseB * violent * 1.9F - snap * 1.0F;
        model.f_102810_.f_104205_ += pulseC * violent * 1.5F + snap * 0.9F;
        model.f_102810_.f_233553_ = 1.0F + intensity * 1.80F + glitchSpike * 0.40F + collapse * 0.90F;
        model.f_102810_.f_233554_ = Math.max(0.02F, 1.0F - intensity * 1.15F - glitchSpike * 0.35F - collapse * 0.65F);
        model.f_102810_.f_233555_ = 1.0F + intensity * 2.10F + glitchSpike * 0.60F + collapse * 1.10F;

        // Each limb gets a different age offset (0, 9, 17, 25) to put its waves out of phase, a
        // side value that sets the direction and phase of its sway, and flags for the arm
        // multipliers and the primary-side asymmetry.
        distortLimb(model.f_102811_, age, stacks, violent, glitchSpike, collapse, 1.0F, true, true);
        distortLimb(model.f_102812_, age + 9.0F, stacks, violent, glitchSpike, collapse, -1.0F, true, false);
        distortLimb(model.f_102813_, age + 17.0F, stacks, violent, glitchSpike, collapse, -0.6F, false, true);
        distortLimb(model.f_102814_, age + 25.0F, stacks, violent, glitchSpike, collapse, 0.6F, false, false);

        // From 3 stacks, the spike pushes paired parts apart in opposite directions; below 3 this
        // block adds nothing.
        if (stacks >= 3) {
            model.f_102811_.f_104200_ += 6.0F * glitchSpike;
            model.f_102812_.f_104200_ -= 6.0F * glitchSpike;
            model.f_102813_.f_104202_ += 4.0F * glitchSpike;
            model.f_102814_.f_104202_ -= 4.0F * glitchSpike;
        }
        // From 5 stacks, collapse is at least 0.54 and adds further uneven offsets to the head,
        // body and the first two limbs.
        if (stacks >= 5) {
            model.f_102808_.f_104201_ += 5.0F * collapse;
            model.f_102810_.f_104205_ += 0.45F * collapse;
            model.f_102811_.f_104201_ -= 4.0F * collapse;
            model.f_102812_.f_104201_ += 2.5F * collapse;
        }
    }

    private static void distortLimb(
            ModelPart part,
            float age,
            int stacks,
            float violent,
            float glitchSpike,
            float collapse,
            float side,
            boolean arm,
            boolean primarySide
    ) {
        float waveA = (float) Math.sin(age * 0.33F + side);
        float waveB = (float) Math.cos(age * 0.21F + side * 1.7F);
        float breakWave = (float) Math.sin(age * 0.91F + side * 3.1F) * glitchSpike;
        // With collapse = 0.18, a primary-side limb gets +0.126 and the other side gets −0.072, so
        // the two sides deform unevenly.
        float asymmetry = primarySide ? collapse * 0.70F : -collapse * 0.40F;

        // The side value multiplies the main wave, so limbs given opposite signs sway in opposite
        // directions.
        part.f_104200_ += waveA * 9.0F * stacks * side + breakWave * 7.0F + asymmetry * 4.0F;
        part.f_104201_ += waveB * 3.7F * stacks + breakWave * 2.0F - collapse * 2.4F;
        part.f_104202_ += waveA * 5.5F * stacks - breakWave * 3.0F + asymmetry * 2.5F;
        part.f_104203_ += waveA * violent * (arm ? 2.6F : 1.9F) + breakWave * 1.1F;
        part.f_104204_ += waveB * violent * (arm ? 2.0F : 1.6F) - breakWave * 1.3F;
        part.f_104205_ += waveA * violent * (arm ? 3.1F : 2.3F) + breakWave * 1.5F;
        // The first scale shrinks as violent grows and is floored at 0.01, while the other two
        // only grow, stretching the limb unevenly.
        part.f_233553_ = Math.max(0.01F, 1.0F - violent * 0.95F - glitchSpike * 0.25F - collapse * (primarySide ? 0.65F : 0.25F));
        part.f_233554_ = 1.0F + violent * (arm ? 2.10F : 1.70F) + glitchSpike * 0.50F + collapse * (primarySide ? 1.40F : 0.55F);
        part.f_233555_ = 1.0F + violent * (arm ? 1.20F : 0.95F) + glitchSpike * 0.35F + collapse * (primarySide ? 0.85F : 0.35F);
    }

    /**
     * Each value is computed from the snapshot's base pose rather than added to the part's current
     * one, so calling this again with the same age gives the same result instead of stacking.
     */
    private static void distortGenericParts(
            Map<ModelPart, PartState> parts,
            float age,
            int stacks,
            float intensity,
            float violent,
            float glitchSpike,
            float collapse
    ) {
        int index = 0;
        for (Map.Entry<ModelPart, PartState> entry : parts.entrySet()) {
            ModelPart part = entry.getKey();
            PartState base = entry.getValue();
            // The seed comes from the part's position in the LinkedHashMap. Capture walks the
            // parts in the same order each frame, so each part keeps its own phase across frames.
            float seed = index * 0.73F;
            float waveA = (float) Math.sin(age * 0.29F + seed);
            float waveB = (float) Math.cos(age * 0.21F + seed * 1.9F);
            float waveC = (float) Math.sin(age * 0.47F + seed * 0.8F);
            float spike = (float) Math.cos(age * 0.88F + seed * 1.4F) * glitchSpike;

            part.f_104200_ = base.pose().f_171405_ + waveA * (2.5F + stacks * 1.8F) + spike * 3.0F;
            part.f_104201_ = base.pose().f_171406_ + waveB * (1.5F + stacks * 1.2F) - collapse * 0.70F;
            part.f_104202_ = base.pose().f_171407_ + waveC * (2.0F + stacks * 1.5F) - spike * 2.5F;
            part.f_104203_ = base.pose().f_171408_ + waveA * violent * 1.4F + spike * 0.7F;
            part.f_104204_ = base.pose().f_171409_ + waveB * violent * 1.2F - spike * 0.9F;
            part.f_104205_ = base.pose().f_171410_ + waveC * violent * 1.6F + spike * 0.8F;
            // The scale floors of 0.04, 0.03 and 0.04 keep a part from reaching zero or negative
            // size when a wave and collapse both pull it down.
            part.f_233553_ = Math.max(0.04F, base.xScale() + waveA * 0.22F + intensity * 0.55F - collapse * 0.18F);
            part.f_233554_ = Math.max(0.03F, base.yScale() + waveB * 0.18F - intensity * 0.35F - collapse * 0.22F);
            part.f_233555_ = Math.max(0.04F, base.zScale() + waveC * 0.22F + intensity * 0.65F + collapse * 0.16F);
            index++;
        }
    }

    /**
     * Distorts the bones directly in the pre event, with no redraw. Every reflective or runtime
     * failure is swallowed, so a GeckoLib API mismatch leaves the entity undistorted rather than
     * breaking rendering.
     */
    private static void handleGeckoPre(Event event) {
        try {
            Object rawEntity = event.getClass().getMethod("getEntity").invoke(event);
            if (!(rawEntity instanceof LivingEntity entity)) {
                return;
            }
            // Unlike the vanilla handler, this path has no REDRAWING check, because it never
            // re-renders.
            Integer stacks = DISTORTION_STACKS.get(entity.m_19879_());
            if (stacks == null || stacks <= 0) {
                return;
            }

            Object bakedModel = event.getClass().getMethod("getModel").invoke(event);
            if (bakedModel == null) {
                return;
            }

            // getPartialTick is read as any Number, so either a float or another boxed numeric
            // return type works.
            float partialTick = ((Number) event.getClass().getMethod("getPartialTick").invoke(event)).floatValue();
            float age = entity.f_19797_ + partialTick;
            // These use the same formulas as onRenderLivingPre, so GeckoLib entities scale with
            // stacks in the same way.
            float intensity = Math.min(0.09F * stacks, 0.85F);
            float violent = Math.min(0.18F * stacks, 1.6F);
            float glitchSpike = Math.max(0.0F, (float) Math.sin(age * 0.63F + stacks * 0.7F)) * Math.min(0.22F * stacks, 1.2F);
            float collapse = Math.max(0.0F, stacks - 2) * 0.18F;

            // The snapshot is stored before the bones are changed, so the post handler can undo
            // even a distortion that stopped partway through.
            GeoSnapshot snapshot = GeoSnapshot.capture(bakedModel);
            if (snapshot == null) {
                return;
            }
            GECKO_SNAPSHOTS.put(entity, snapshot);
            distortGeckoBones(snapshot.bones(), age, stacks, intensity, violent, glitchSpike, collapse);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Restores every bone recorded by the pre handler for this entity object, then forgets the
     * snapshot.
     */
    private static void handleGeckoPost(Event event) {
        try {
            Object rawEntity = event.getClass().getMethod("getEntity").invoke(event);
            if (!(rawEntity instanceof LivingEntity entity)) {
                return;
            }
            GeoSnapshot snapshot = GECKO_SNAPSHOTS.remove(entity);
            if (snapshot != null) {
                snapshot.restore();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Each bone's multipliers are picked from substrings of its name, and each value is computed
     * from the captured base value, so repeated calls do not accumulate.
     */
    private static void distortGeckoBones(
            Map<Object, GeoBoneState> bones,
            float age,
            int stacks,
            float intensity,
            float violent,
            float glitchSpike,
            float collapse
    ) {
        int index = 0;
        for (Map.Entry<Object, GeoBoneState> entry : bones.entrySet()) {
            Object bone = entry.getKey();
            GeoBoneState base = entry.getValue();
            String name = base.name();
            // Matching is case-sensitive. A name that could not be read becomes the string "null",
            // matches no group, and gets the default multipliers 4.5, 1.6 and 0.85.
            boolean head = name.contains("head") || name.contains("skull");
            boolean arm = name.contains("arm") || name.contains("hand");
            boolean leg = name.contains("leg") || name.contains("foot");
            boolean body = name.contains("body") || name.contains("torso") || name.contains("chest");
            float seed = index * 0.61F;
            float waveA = (float) Math.sin(age * 0.31F + seed);
            float waveB = (float) Math.cos(age * 0.23F + seed * 1.4F);
            float waveC = (float) Math.sin(age * 0.49F + seed * 0.9F);
            float spike = (float) Math.cos(age * 0.87F + seed * 1.8F) * glitchSpike;
            // Head is tested first, then body, arm and leg, so a bone named "arm_body" counts as
            // body here: posMul 5.5 rather than 9.0.
            float posMul = head ? 7.5F : body ? 5.5F : arm ? 9.0F : leg ? 8.0F : 4.5F;
            float rotMul = head ? 2.4F : body ? 1.8F : arm ? 2.8F : leg ? 2.4F : 1.6F;
            float scaleMul = head ? 1.15F : body ? 1.40F : arm ? 1.20F : leg ? 1.0F : 0.85F;

            // Each setter is looked up by name; a bone without one is left unchanged for that
            // value.
            invokeSetter(bone, "setPosX", base.posX() + waveA * (stacks * 0.65F + posMul) + spike * 4.5F);
            invokeSetter(bone, "setPosY", base.posY() + waveB * (stacks * 0.45F + posMul * 0.50F) - collapse * (body ? 2.0F : 0.8F));
            invokeSetter(bone, "setPosZ", base.posZ() + waveC * (stacks * 0.55F + posMul * 0.80F) - spike * 3.5F);
            invokeSetter(bone, "setRotX", base.rotX() + waveA * violent * rotMul + spike * 0.9F);
            invokeSetter(bone, "setRotY", base.rotY() + waveB * violent * (rotMul + 0.20F) - spike * 1.1F);
            invokeSetter(bone, "setRotZ", base.rotZ() + waveC * violent * (rotMul + 0.35F) + spike * 0.8F);
            // Bones in the arm group lose scale faster under collapse (0.45 instead of 0.22); all
            // scales are floored at 0.01 or 0.02.
            invokeSetter(bone, "setScaleX", Math.max(0.02F, base.scaleX() + waveA * 0.18F + intensity * scaleMul - collapse * (arm ? 0.45F : 0.22F)));
            invokeSetter(bone, "setScaleY", Math.max(0.01F, base.scaleY() + waveB * 0.16F - intensity * (body ? 0.55F : 0.30F) - collapse * (body ? 0.65F : 0.28F)));
            invokeSetter(bone, "setScaleZ", Math.max(0.02F, base.scaleZ() + waveC * 0.18F + intensity * (scaleMul + 0.10F) + collapse * (head ? 0.45F : 0.18F)));
            index++;
        }
    }

    /**
     * Uses getDeclaredMethod on AgeableListModel with setAccessible, so a method declared there is
     * reachable even when it isn't public. Any failure gives an empty list, and if both lookups
     * fail, captureAgeable returns null.
     */
    private static Iterable<ModelPart> invokePartIterable(AgeableListModel<?> model, String methodName) {
        try {
            Method method = AgeableListModel.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (Iterable<ModelPart>) method.invoke(model);
        } catch (Throwable ignored) {
            return List.of();
        }
    }

    /**
     * Holds one part's PartPose from m_171308_ together with its three scale fields, so restore
     * can put back both the pose and the scale.
     */
    private record PartState(PartPose pose, float xScale, float yScale, float zScale) {
        private static PartState capture(ModelPart part) {
            return new PartState(part.m_171308_(), part.f_233553_, part.f_233554_, part.f_233555_);
        }

        /**
         * Writes the saved pose back through m_171322_, then the three scale fields.
         */
        private void restore(ModelPart part) {
            part.m_171322_(pose);
            part.f_233553_ = xScale;
            part.f_233554_ = yScale;
            part.f_233555_ = zScale;
        }
    }

    /**
     * Holds one PartState per humanoid part field, in the same order that distortHumanoidModel and
     * restore use.
     */
    private record HumanoidSnapshot(
            PartState head,
            PartState body,
            PartState rightArm,
            PartState leftArm,
            PartState rightLeg,
            PartState leftLeg
    ) {
        private HumanoidSnapshot(HumanoidModel<?> model) {
            this(
                    PartState.capture(model.f_102808_),
                    PartState.capture(model.f_102810_),
                    PartState.capture(model.f_102811_),
                    PartState.capture(model.f_102812_),
                    PartState.capture(model.f_102813_),
                    PartState.capture(model.f_102814_)
            );
        }

        private void restore(HumanoidModel<?> model) {
            head.restore(model.f_102808_);
            body.restore(model.f_102810_);
            rightArm.restore(model.f_102811_);
            leftArm.restore(model.f_102812_);
            rightLeg.restore(model.f_102813_);
            leftLeg.restore(model.f_102814_);
        }
    }

    /**
     * Keeps parts in a LinkedHashMap so iteration order follows capture order, which fixes each
     * part's seed in distortGenericParts.
     */
    private record GenericSnapshot(Map<ModelPart, PartState> parts) {
        private static GenericSnapshot captureHierarchical(HierarchicalModel<?> model) {
            Map<ModelPart, PartState> states = new LinkedHashMap<>();
            // Captures every part yielded by m_171331_() on the model's m_142109_() part; if
            // nothing is captured, the method returns null so the caller skips distortion.
            model.m_142109_().m_171331_().forEach(part -> states.put(part, PartState.capture(part)));
            return states.isEmpty() ? null : new GenericSnapshot(states);
        }

        /**
         * Head parts are collected before body parts, so they get the lower indices and therefore
         * the lower seeds.
         */
        private static GenericSnapshot captureAgeable(AgeableListModel<?> model) {
            Map<ModelPart, PartState> states = new LinkedHashMap<>();
            for (ModelPart part : invokePartIterable(model, "headParts")) {
                collectPartTree(part, states);
            }
            for (ModelPart part : invokePartIterable(model, "bodyParts")) {
                collectPartTree(part, states);
            }
            return states.isEmpty() ? null : new GenericSnapshot(states);
        }

        private static void collectPartTree(ModelPart part, Map<ModelPart, PartState> states) {
            // putIfAbsent keeps the first capture when a part is reached from more than one root,
            // so its state is neither overwritten nor given a second seed.
            part.m_171331_().forEach(child -> states.putIfAbsent(child, PartState.capture(child)));
        }

        private void restore() {
            parts.forEach((part, state) -> state.restore(part));
        }
    }

    /**
     * Captured through public getters found by reflection. Any value that cannot be read as a
     * Number is recorded as 0.
     */
    private record GeoBoneState(
            String name,
            float posX,
            float posY,
            float posZ,
            float rotX,
            float rotY,
            float rotZ,
            float scaleX,
            float scaleY,
            float scaleZ
    ) {
        private static GeoBoneState capture(Object bone) {
            return new GeoBoneState(
                    String.valueOf(invokeGetter(bone, "getName")),
                    invokeFloatGetter(bone, "getPosX"),
                    invokeFloatGetter(bone, "getPosY"),
                    invokeFloatGetter(bone, "getPosZ"),
                    invokeFloatGetter(bone, "getRotX"),
                    invokeFloatGetter(bone, "getRotY"),
                    invokeFloatGetter(bone, "getRotZ"),
                    invokeFloatGetter(bone, "getScaleX"),
                    invokeFloatGetter(bone, "getScaleY"),
                    invokeFloatGetter(bone, "getScaleZ")
            );
        }

        /**
         * Writes back all nine values through the matching setters; a missing setter is silently
         * skipped.
         */
        private void restore(Object bone) {
            invokeSetter(bone, "setPosX", posX);
            invokeSetter(bone, "setPosY", posY);
            invokeSetter(bone, "setPosZ", posZ);
            invokeSetter(bone, "setRotX", rotX);
            invokeSetter(bone, "setRotY", rotY);
            invokeSetter(bone, "setRotZ", rotZ);
            invokeSetter(bone, "setScaleX", scaleX);
            invokeSetter(bone, "setScaleY", scaleY);
            invokeSetter(bone, "setScaleZ", scaleZ);
        }
    }

    private record GeoSnapshot(Map<Object, GeoBoneState> bones) {
        /**
         * Walks every bone reachable from topLevelBones. A failure anywhere, or a model with no
         * bones, returns null, and the pre handler then does nothing.
         */
        private static GeoSnapshot capture(Object bakedModel) {
            try {
                Iterable<?> topLevelBones = (Iterable<?>) bakedModel.getClass().getMethod("topLevelBones").invoke(bakedModel);
                Map<Object, GeoBoneState> states = new LinkedHashMap<>();
                for (Object bone : topLevelBones) {
                    collectBoneTree(bone, states);
                }
                return states.isEmpty() ? null : new GeoSnapshot(states);
            } catch (Throwable ignored) {
                return null;
            }
        }

        private static void collectBoneTree(Object bone, Map<Object, GeoBoneState> states) {
            // Records a bone only the first time it is seen, so a bone reached twice keeps its
            // first captured state.
            states.putIfAbsent(bone, GeoBoneState.capture(bone));
            try {
                // A bone whose children cannot be read is still kept; only the walk below it
                // stops.
                Iterable<?> children = (Iterable<?>) bone.getClass().getMethod("getChildBones").invoke(bone);
                for (Object child : children) {
                    collectBoneTree(child, states);
                }
            } catch (Throwable ignored) {
            }
        }

        private void restore() {
            bones.forEach((bone, state) -> state.restore(bone));
        }
    }

    /**
     * Only public methods are found, because getMethod is used; any failure returns null.
     */
    private static Object invokeGetter(Object target, String name) {
        try {
            return target.getClass().getMethod(name).invoke(target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * A null or non-numeric result gives 0.0F.
     */
    private static float invokeFloatGetter(Object target, String name) {
        Object value = invokeGetter(target, name);
        return value instanceof Number number ? number.floatValue() : 0.0F;
    }

    /**
     * Looks up a public method taking a primitive float; a setter taking a boxed Float would not
     * be found and is skipped.
     */
    private static void invokeSetter(Object target, String name, float value) {
        try {
            target.getClass().getMethod(name, float.class).invoke(target, value);
        } catch (Throwable ignored) {
        }
    }
}
