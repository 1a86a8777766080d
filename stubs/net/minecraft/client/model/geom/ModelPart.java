// Stand-in for Minecraft 1.20.1's ModelPart: a tree of boxes with a pose and scale, written to a buffer as textured quads.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Tree of posed, scaled boxes written as quads. Unlike Minecraft, it has no visible or skip-draw
 * flags and takes no colour arguments, so every vertex is white. It reads texture coordinates
 * against a fixed 64x64 texture, mapping each face from the cube's own u and v rather than
 * unfolding the box. Both faces on an axis get the same positive normal.
 */
public final class ModelPart {
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public float f_233553_ = 1.0F;
    public float f_233554_ = 1.0F;
    public float f_233555_ = 1.0F;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new java.util.NoSuchElementException("Can't find part " + name);
        return child;
    }

    public PartPose m_171308_() {
        return PartPose.m_171423_(f_104200_, f_104201_, f_104202_, f_104203_, f_104204_, f_104205_);
    }

    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
    }

    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    public void m_104301_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        poseStack.m_85836_();
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        poseStack.m_85841_(f_233553_, f_233554_, f_233555_);
        for (Cube cube : cubes) {
            cube.write(poseStack.m_85850_(), buffer, light, overlay);
        }
        for (ModelPart child : children.values()) {
            child.m_104301_(poseStack, buffer, light, overlay);
        }
        poseStack.m_85849_();
    }

    /** A box in pixels with its texture offset on a 64x64 texture. */
    public record Cube(float x, float y, float z, float width, float height, float depth, int u, int v) {
        void write(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay) {
            float[] min = {x / 16.0F, y / 16.0F, z / 16.0F};
            float[] size = {width / 16.0F, height / 16.0F, depth / 16.0F};
            float[] pixels = {width, height, depth};
            int[][] corners = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
            for (int axis = 0; axis < 3; axis++) {
                int a = (axis + 1) % 3;
                int b = (axis + 2) % 3;
                for (int side = 0; side < 2; side++) {
                    for (int[] corner : corners) {
                        float[] point = min.clone();
                        point[axis] += side * size[axis];
                        point[a] += corner[0] * size[a];
                        point[b] += corner[1] * size[b];
                        Vector4f position = pose.m_252922_().transform(new Vector4f(point[0], point[1], point[2], 1.0F));
                        Vector3f normal = pose.m_252943_().transform(new Vector3f(axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0));
                        buffer.m_5954_(position.x(), position.y(), position.z(), 1.0F, 1.0F, 1.0F, 1.0F,
                                (u + corner[0] * pixels[a]) / 64.0F, (v + corner[1] * pixels[b]) / 64.0F, overlay, light, normal.x(), normal.y(), normal.z());
                    }
                }
            }
        }
    }
}
