// Stand-in for Minecraft 1.20.1's LevelRenderer: the line box the twist mod draws.
package net.minecraft.client.renderer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Keeps only the line-box writer of Minecraft's world renderer, which also draws chunks, sky and
 * entities.
 */
public class LevelRenderer {
    /** Writes the box's 12 edges as pairs of line vertices. */
    public static void m_109608_(PoseStack poseStack, VertexConsumer buffer, double minX, double minY, double minZ, double maxX, double maxY, double maxZ, float red, float green, float blue, float alpha) {
        float[] xs = {(float) minX, (float) maxX};
        float[] ys = {(float) minY, (float) maxY};
        float[] zs = {(float) minZ, (float) maxZ};
        for (int axis = 0; axis < 3; axis++) {
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    int[] from = axis == 0 ? new int[]{0, a, b} : axis == 1 ? new int[]{a, 0, b} : new int[]{a, b, 0};
                    int[] to = from.clone();
                    to[axis] = 1;
                    line(poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(), buffer, xs[from[0]], ys[from[1]], zs[from[2]], red, green, blue, alpha, axis);
                    line(poseStack.m_85850_().m_252922_(), poseStack.m_85850_().m_252943_(), buffer, xs[to[0]], ys[to[1]], zs[to[2]], red, green, blue, alpha, axis);
                }
            }
        }
    }

    private static void line(Matrix4f pose, Matrix3f normal, VertexConsumer buffer, float x, float y, float z, float red, float green, float blue, float alpha, int axis) {
        buffer.m_252986_(pose, x, y, z)
                .m_6122_((int) (red * 255), (int) (green * 255), (int) (blue * 255), (int) (alpha * 255))
                .m_252939_(normal, axis == 0 ? 1 : 0, axis == 1 ? 1 : 0, axis == 2 ? 1 : 0);
        buffer.m_5752_();
    }
}
