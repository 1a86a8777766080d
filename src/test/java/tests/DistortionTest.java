/*
 * Tests that TwistDistortionClient warps an entity's model parts while it is drawn with distortion
 * stacks, and puts them back afterwards. The cases cover vanilla humanoid, hierarchical and
 * ageable-list models as well as GeckoLib bones. A count of zero must leave both the parts and the
 * pose matrix untouched. Every check compares nine-number snapshots of a part: position, rotation,
 * then scale.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import peldetia.twist.network.TwistDistortionClient;

import net.minecraft.client.model.AgeableListModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HierarchicalModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.event.GeoRenderEvent;

class DistortionTest extends TwistTest {

    /**
     * The three offsets, the three rotations and the three scales of the part, in the same order
     * as the GeoBone snapshot.
     */
    private static List<Float> state(ModelPart part) {
        return List.of(part.f_104200_, part.f_104201_, part.f_104202_, part.f_104203_, part.f_104204_, part.f_104205_,
                part.f_233553_, part.f_233554_, part.f_233555_);
    }

    private static List<Float> state(GeoBone bone) {
        return List.of(bone.getPosX(), bone.getPosY(), bone.getPosZ(), bone.getRotX(), bone.getRotY(), bone.getRotZ(),
                bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
    }

    /**
     * A root with one child named leaf, so each model case also checks a nested part.
     */
    private static ModelPart tree() {
        ModelPart leaf = new ModelPart(List.of(), Map.of());
        return new ModelPart(List.of(), Map.of("leaf", leaf));
    }

    /**
     * A minimal renderer with a fixed texture, so only the model differs between cases.
     */
    private static <M extends EntityModel<Zombie>> LivingEntityRenderer<Zombie, M> renderer(M model) {
        return new LivingEntityRenderer<>(new EntityRendererProvider.Context(), model, 0.5F) {
            @Override
            public ResourceLocation m_5478_(Zombie entity) {
                return new ResourceLocation("twist_test", "plain.png");
            }
        };
    }

    /** Renders the zombie, recording each part's state when the model asks for its first buffer, between posing and drawing. */
    private static List<List<Float>> drawn(Zombie zombie, LivingEntityRenderer<Zombie, ?> renderer, List<ModelPart> parts) {
        List<List<Float>> states = new ArrayList<>();
        // The buffer is first requested after the model is posed and before it is drawn. The
        // isEmpty guard keeps later requests from adding more snapshots, so the list holds one
        // snapshot per part, in the order of parts.
        renderer.m_7392_(zombie, 0.0F, 0.25F, new PoseStack(), type -> {
            if (states.isEmpty()) parts.forEach(part -> states.add(state(part)));
            return buffers().m_6299_(type);
        }, 0);
        return states;
    }

    /** Draws without and with stacks: each part is drawn with another pose, and is back after the render. */
    private void assertWarpedThenRestored(Zombie zombie, LivingEntityRenderer<Zombie, ?> renderer, List<ModelPart> parts) {
        // With 0 stacks the render gives the unwarped baseline.
        TwistDistortionClient.setStacks(zombie.m_19879_(), 0);
        List<List<Float>> plain = drawn(zombie, renderer, parts);
        // The parts' state after the plain render is the resting state the warped render must
        // restore.
        List<List<Float>> before = parts.stream().map(DistortionTest::state).toList();
        TwistDistortionClient.setStacks(zombie.m_19879_(), 3);
        List<List<Float>> warped = drawn(zombie, renderer, parts);
        for (int i = 0; i < parts.size(); i++) {
            // Only the first six numbers, position and rotation, must differ; the scales may stay
            // the same.
            assertNotEquals(plain.get(i).subList(0, 6), warped.get(i).subList(0, 6), "part " + i + " drawn warped");
        }
        // After the warped render each part must be back to its resting state.
        assertEquals(before, parts.stream().map(DistortionTest::state).toList());
    }

    @Test
    void humanoidHierarchicalAndAgeableModelsAreWarpedThenRestored() {
        Zombie zombie = zombie(0, 6);
        // Head, body, both arms and both legs are checked.
        HumanoidModel<Zombie> humanoid = new HumanoidModel<>(new EntityRendererProvider.Context().m_174023_(null));
        assertWarpedThenRestored(zombie, renderer(humanoid),
                List.of(humanoid.f_102808_, humanoid.f_102810_, humanoid.f_102811_, humanoid.f_102812_, humanoid.f_102813_, humanoid.f_102814_));

        ModelPart root = tree();
        HierarchicalModel<Zombie> hierarchical = new HierarchicalModel<>() {
            @Override
            public ModelPart m_142109_() {
                return root;
            }

            @Override
            public void m_6973_(Zombie entity, float a, float b, float c, float d, float e) {
            }
        };
        // Every part of the tree, both the root and its leaf.
        assertWarpedThenRestored(zombie, renderer(hierarchical), root.m_171331_().toList());

        ModelPart head = tree();
        ModelPart body = tree();
        AgeableListModel<Zombie> ageable = new AgeableListModel<>() {
            @Override
            protected Iterable<ModelPart> headParts() {
                return List.of(head);
            }

            @Override
            protected Iterable<ModelPart> bodyParts() {
                return List.of(body);
            }

            @Override
            public void m_6973_(Zombie entity, float a, float b, float c, float d, float e) {
            }
        };
        // The head and body trees and their leaves, so the children of listed parts are also
        // covered.
        assertWarpedThenRestored(zombie, renderer(ageable), List.of(head, head.m_171324_("leaf"), body, body.m_171324_("leaf")));
    }

    @Test
    void geckoLibBonesAreWarpedThenRestored() {
        Zombie zombie = zombie(0, 6);
        // The stacks are set before the events are posted, so the Pre event finds them.
        TwistDistortionClient.setStacks(zombie.m_19879_(), 4);
        GeoBone head = new GeoBone("head");
        GeoBone arm = new GeoBone("left_arm");
        head.getChildBones().add(arm);
        BakedGeoModel model = new BakedGeoModel(List.of(head));
        List<Float> before = state(arm);

        // The Pre event warps the head bone and also the arm, which is reached only as the head's
        // child.
        MinecraftForge.EVENT_BUS.post(new GeoRenderEvent.Entity.Pre(zombie, model, 0.5F));
        assertNotEquals(before, state(head));
        assertNotEquals(before, state(arm));
        MinecraftForge.EVENT_BUS.post(new GeoRenderEvent.Entity.Post(zombie, model, 0.5F));
        // The before snapshot comes from the arm, but both new bones start from the same defaults,
        // so it serves for the head too.
        assertEquals(List.of(before, before), List.of(state(head), state(arm)));
    }

    @Test
    void aCountOfZeroClears() {
        Zombie zombie = zombie(0, 6);
        TwistDistortionClient.setStacks(zombie.m_19879_(), 3);
        // Setting 0 after 3 must remove the stacks, not just lower them.
        TwistDistortionClient.setStacks(zombie.m_19879_(), 0);
        HumanoidModel<Zombie> humanoid = new HumanoidModel<>(new EntityRendererProvider.Context().m_174023_(null));
        List<Float> before = state(humanoid.f_102808_);
        PoseStack poseStack = new PoseStack();
        // The Pre render event is posted directly; with no stacks, neither the head part nor the
        // pose stack may change.
        MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(zombie, renderer(humanoid), 0.0F, poseStack, buffers(), 0));
        assertEquals(before, state(humanoid.f_102808_));
        // The pose stack's top matrix is still the identity.
        assertEquals(new org.joml.Matrix4f(), poseStack.m_85850_().m_252922_());
    }
}
