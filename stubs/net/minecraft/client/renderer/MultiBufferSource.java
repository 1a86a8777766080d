// Stand-in for Minecraft 1.20.1's MultiBufferSource: its BufferSource records every vertex written per RenderType instead of drawing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Records vertices per render type instead of drawing them. Its endBatch only logs the type and
 * keeps the vertices, unlike Minecraft, which draws and resets that buffer. The recorder drops
 * overlay, light and normal data. Its colour and texture coordinates carry over to the next vertex
 * until set again.
 */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /** One recorded vertex: position, colour, texture coordinates. */
    record Vertex(double x, double y, double z, int red, int green, int blue, int alpha, float u, float v) {
    }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();
        private final List<RenderType> endedBatches = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new Recorder(vertices.computeIfAbsent(renderType, key -> new ArrayList<>()));
        }

        public void m_109912_(RenderType renderType) {
            endedBatches.add(renderType);
        }

        public Map<RenderType, List<Vertex>> vertices() {
            return vertices;
        }

        public List<RenderType> endedBatches() {
            return endedBatches;
        }

        public void clear() {
            vertices.clear();
            endedBatches.clear();
        }
    }

    final class Recorder implements VertexConsumer {
        private final List<Vertex> target;
        private double x, y, z;
        private int red = 255, green = 255, blue = 255, alpha = 255;
        private float u, v;

        Recorder(List<Vertex> target) {
            this.target = target;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
            target.add(new Vertex(x, y, z, red, green, blue, alpha, u, v));
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            m_6122_(red, green, blue, alpha);
        }

        @Override
        public void m_141991_() {
        }
    }
}
