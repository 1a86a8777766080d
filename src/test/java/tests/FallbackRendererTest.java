/*
 * Tests TwistMobFallbackRenderer as registered for the twist mob type. It checks that the skin's U
 * coordinate scrolls with the mob's age, that both arms are raised only while a special attack
 * charges, and that a dead mob is drawn at the same vertex positions as a live one.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import peldetia.twist.client.TwistMobFallbackRenderer;
import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.registry.ModEntities;
import peldetia.twist.util.ForcedHealthMutator;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource.Vertex;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

class FallbackRendererTest extends TwistTest {
    /**
     * The render type the renderer draws the mob's skin with, used to pick out its vertices.
     */
    private static final RenderType STEVE = RenderType.m_110458_(new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png"));

    private TwistMobFallbackRenderer renderer() {
        // The renderer the test mod holds for the twist mob type, as registered by the client mod
        // events.
        return (TwistMobFallbackRenderer) mod.renderers().get(ModEntities.TWIST_MOB.get());
    }

    private HumanoidModel<?> model() {
        LivingEntityRenderer<?, ?> renderer = renderer();
        return (HumanoidModel<?>) renderer.m_7200_();
    }

    private List<Vertex> render(TwistMobEntity mob, float partialTick) {
        buffers().clear();
        renderer().m_7392_(mob, 0.0F, partialTick, new PoseStack(), buffers(), 0);
        return buffers().vertices().get(STEVE);
    }

    @Test
    void textureUScrollsBy0055PerTick() {
        TwistMobEntity mob = twistMob(0, 6);
        List<Vertex> still = render(mob, 0.0F);
        // Age 10 plus partial tick 0.5 gives 10.5 ticks, so each U moves by 0.055 × 10.5 = 0.5775
        // while V stays the same.
        mob.f_19797_ = 10;
        List<Vertex> rolled = render(mob, 0.5F);
        assertEquals(144, rolled.size());
        for (int i = 0; i < still.size(); i++) {
            assertEquals(still.get(i).u() + 0.055F * 10.5F, rolled.get(i).u(), 1.0E-4F);
            assertEquals(still.get(i).v(), rolled.get(i).v());
        }
    }

    @Test
    void armsAreRaisedOnlyWhileCharging() {
        TwistMobEntity mob = twistMob(3, 3);
        // Before any attack the right arm has no pitch.
        render(mob, 0.0F);
        assertEquals(0.0F, model().f_102811_.f_104203_, 1.0E-6F);
        // 240 ticks are six 40-tick attack intervals, after which the test expects the mob to be
        // charging.
        world.tick(240);
        render(mob, 0.0F);
        // Both arms are pitched to -178 degrees.
        assertEquals((float) Math.toRadians(-178.0), model().f_102811_.f_104203_, 1.0E-5F);
        assertEquals((float) Math.toRadians(-178.0), model().f_102812_.f_104203_, 1.0E-5F);
        assertFalse(model().f_102817_);
    }

    @Test
    void aDeadTwistMobIsNotFlipped() {
        // The mob is built on the client level, so it has no runes and the forced health change
        // goes straight through.
        TwistMobEntity mob = ModEntities.TWIST_MOB.get().m_20615_(world.client());
        List<Vertex> alive = List.copyOf(render(mob, 0.0F));
        ForcedHealthMutator.forceSetHealth(mob, 0.0F);
        assertFalse(mob.m_6084_());
        // Only vertex positions are compared, so the dead mob must not be turned over.
        assertEquals(alive.stream().map(v -> List.of(v.x(), v.y(), v.z())).toList(),
                render(mob, 0.0F).stream().map(v -> List.of(v.x(), v.y(), v.z())).toList());
    }
}
