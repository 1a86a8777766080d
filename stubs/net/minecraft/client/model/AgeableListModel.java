// Stand-in for Minecraft 1.20.1's AgeableListModel: a model drawn from its head parts and body parts.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Draws head then body parts, but unlike Minecraft it drops the colour arguments and has no baby
 * scaling.
 */
public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected abstract Iterable<ModelPart> headParts();

    protected abstract Iterable<ModelPart> bodyParts();

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        headParts().forEach(part -> part.m_104301_(poseStack, buffer, light, overlay));
        bodyParts().forEach(part -> part.m_104301_(poseStack, buffer, light, overlay));
    }
}
