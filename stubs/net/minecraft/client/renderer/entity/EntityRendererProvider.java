// Stand-in for Minecraft 1.20.1's EntityRendererProvider: makes a renderer from a context that bakes model layers.
package net.minecraft.client.renderer.entity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.world.entity.Entity;

/**
 * The context bakes the same six-part humanoid tree for any layer, ignoring it; Minecraft bakes
 * each layer's registered definition and throws for unknown ones.
 */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        /** Every layer the stand-in knows bakes the humanoid part tree (head, body, arms, legs). */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            parts.put("head", part(-4, -8, -4, 8, 8, 8, 0, 0, 0, 0, 0));
            parts.put("body", part(-4, 0, -2, 8, 12, 4, 16, 16, 0, 0, 0));
            parts.put("right_arm", part(-3, -2, -2, 4, 12, 4, 40, 16, -5, 2, 0));
            parts.put("left_arm", part(-1, -2, -2, 4, 12, 4, 32, 48, 5, 2, 0));
            parts.put("right_leg", part(-2, 0, -2, 4, 12, 4, 0, 16, -1.9F, 12, 0));
            parts.put("left_leg", part(-2, 0, -2, 4, 12, 4, 16, 48, 1.9F, 12, 0));
            return new ModelPart(List.of(), parts);
        }

        private static ModelPart part(float x, float y, float z, float w, float h, float d, int u, int v, float px, float py, float pz) {
            ModelPart part = new ModelPart(List.of(new ModelPart.Cube(x, y, z, w, h, d, u, v)), Map.of());
            part.m_171322_(PartPose.m_171423_(px, py, pz, 0, 0, 0));
            return part;
        }
    }
}
