/*
 * Renders TwistMobEntity with a humanoid model built from ModelLayers.f_171162_ and one fixed
 * texture. Every buffer goes through TwistTextureRollBufferSource, so the texture's U coordinate
 * slides with the entity's age. While isSpecialCharging() is true, both m_7392_ and
 * FallbackModel.m_6973_ write fixed values into model parts, and the model's writes come after its
 * superclass call so they replace what that call set.
 */
package peldetia.twist.client;

import com.mojang.blaze3d.vertex.PoseStack;

import peldetia.twist.entity.TwistMobEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public final class TwistMobFallbackRenderer extends HumanoidMobRenderer<TwistMobEntity, TwistMobFallbackRenderer.FallbackModel> {
    /**
     * Every entity uses this one texture; m_5478_ ignores its argument.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");

    public TwistMobFallbackRenderer(EntityRendererProvider.Context context) {
        super(context, new FallbackModel(context.m_174023_(ModelLayers.f_171162_)), 0.1f);
    }

    @Override
    public ResourceLocation m_5478_(TwistMobEntity entity) {
        return TEXTURE;
    }

    @Override
    public void m_7392_(TwistMobEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // These part values are set before super.m_7392_ runs; while charging, the model's m_6973_
        // writes its own values into the same fields.
        if (entity.isSpecialCharging()) {
            this.m_7200_().f_102811_.f_104203_ = (float) Math.toRadians(-165.0);
            this.m_7200_().f_102812_.f_104203_ = (float) Math.toRadians(-165.0);
            this.m_7200_().f_102811_.f_104204_ = (float) Math.toRadians(10.0);
            this.m_7200_().f_102812_.f_104204_ = (float) Math.toRadians(-10.0);
            this.m_7200_().f_102808_.f_104203_ = (float) Math.toRadians(-10.0);
        }
        // Wrapping on each call with f_19797_ + partialTick gives a slide that moves smoothly
        // between ticks.
        MultiBufferSource rolledBuffer = TwistTextureRollBufferSource.wrap(bufferSource, entity.f_19797_ + partialTick);
        super.m_7392_(entity, entityYaw, partialTick, poseStack, rolledBuffer, packedLight);
    }

    @Override
    protected float m_6441_(TwistMobEntity entity) {
        return 0.0f;
    }

    static final class FallbackModel extends HumanoidModel<TwistMobEntity> {
        private FallbackModel(ModelPart root) {
            super(root);
        }

        @Override
        public void m_6973_(TwistMobEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            super.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
            if (entity.isSpecialCharging()) {
                this.f_102608_ = 0.0f;
                this.f_102817_ = false;
                this.f_102810_.f_104204_ = 0.0f;
                this.f_102810_.f_104203_ = (float) Math.toRadians(-4.0);
                this.f_102811_.f_104200_ = -5.0f;
                this.f_102811_.f_104201_ = 2.0f;
                this.f_102811_.f_104202_ = 0.0f;
                this.f_102812_.f_104200_ = 5.0f;
                this.f_102812_.f_104201_ = 2.0f;
                this.f_102812_.f_104202_ = 0.0f;
                this.f_102811_.f_104203_ = (float) Math.toRadians(-178.0);
                this.f_102812_.f_104203_ = (float) Math.toRadians(-178.0);
                this.f_102811_.f_104204_ = (float) Math.toRadians(18.0);
                this.f_102812_.f_104204_ = (float) Math.toRadians(-18.0);
                this.f_102811_.f_104205_ = (float) Math.toRadians(10.0);
                this.f_102812_.f_104205_ = (float) Math.toRadians(-10.0);
                this.f_102813_.f_104203_ = 0.0f;
                this.f_102814_.f_104203_ = 0.0f;
                this.f_102813_.f_104204_ = 0.0f;
                this.f_102814_.f_104204_ = 0.0f;
                this.f_102808_.f_104203_ = (float) Math.toRadians(-12.0);
                // netHeadYaw is in degrees and π/180 converts it, so 40 becomes 0.698 × 0.35 ≈
                // 0.244 radians.
                this.f_102808_.f_104204_ = netHeadYaw * ((float) Math.PI / 180.0f) * 0.35f;
            }
        }
    }
}
