package peldetia.twist.util;

import peldetia.twist.quartz.TraceGate;

import net.minecraft.world.entity.LivingEntity;

/**
 * Health changes made by the mod's attacks; they run inside TraceGate.wrap so a twist mob's
 * gate lets them through.
 */
public final class ForcedHealthMutator {

    private ForcedHealthMutator() {
    }

    public static void forceSetHealth(LivingEntity entity, float health) {
        TraceGate.wrap(() -> entity.m_21153_(health));
    }

    /**
     * Takes a quarter of the max health away, not going below 0.
     */
    public static void forceQuarterHealthLoss(LivingEntity entity) {
        forceSetHealth(entity, Math.max(0.0F, entity.m_21223_() - entity.m_21233_() / 4.0F));
    }
}
