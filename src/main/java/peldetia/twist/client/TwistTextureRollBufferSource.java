/*
 * Wraps a MultiBufferSource so every consumer it hands out adds one fixed slide to the u argument
 * of m_7421_ and forwards every other call unchanged. The slide is computed once per wrap, so
 * everything drawn through one wrapper shifts by the same amount. Each m_6299_ call wraps the
 * delegate's consumer anew.
 */
package peldetia.twist.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

final class TwistTextureRollBufferSource implements MultiBufferSource {
    private final MultiBufferSource delegate;
    private final float slide;

    private TwistTextureRollBufferSource(MultiBufferSource delegate, float slide) {
        this.delegate = delegate;
        this.slide = slide;
    }

    static MultiBufferSource wrap(MultiBufferSource delegate, float animationTick) {
        // slide grows at 0.055 per unit and wraps back to 0 after about 18.2 units; the texture
        // repeats every 1.0 of U, and a small slide keeps U's precision however long the tick.
        float slide = (float) (animationTick * 0.055d % 1.0d);
        // For a tick of 100, 100 × 0.055 = 5.5, and % 1.0 leaves 0.5.
        return new TwistTextureRollBufferSource(delegate, slide);
    }

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        // A fresh wrapper is made on each call and holds no state besides the delegate and the
        // slide.
        return new TwistTextureRollVertexConsumer(delegate.m_6299_(renderType), slide);
    }

    private static final class TwistTextureRollVertexConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float slide;

        private TwistTextureRollVertexConsumer(VertexConsumer delegate, float slide) {
            this.delegate = delegate;
            this.slide = slide;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return delegate.m_5483_(x, y, z);
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            return delegate.m_6122_(red, green, blue, alpha);
        }

        // Shifts the U coordinate so the texture scrolls horizontally over time.
        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return delegate.m_7421_(u + slide, v);
        }

        @Override
        public VertexConsumer m_7122_(int overlayU, int overlayV) {
            return delegate.m_7122_(overlayU, overlayV);
        }

        @Override
        public VertexConsumer m_7120_(int lightU, int lightV) {
            return delegate.m_7120_(lightU, lightV);
        }

        @Override
        public VertexConsumer m_5601_(float normalX, float normalY, float normalZ) {
            return delegate.m_5601_(normalX, normalY, normalZ);
        }

        @Override
        public void m_5752_() {
            delegate.m_5752_();
        }

        @Override
        public void m_7404_(int red, int green, int blue, int alpha) {
            delegate.m_7404_(red, green, blue, alpha);
        }

        @Override
        public void m_141991_() {
            delegate.m_141991_();
        }
    }
}
