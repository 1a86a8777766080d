package peldetia.twist.util;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Kills an entity to a player's credit and takes it out of its level.
 */
public final class TwistEntityKiller {

    private TwistEntityKiller() {
    }

    public static void completeRemove(LivingEntity target, Player killer) {
        ForcedHealthMutator.forceSetHealth(target, 0.0F);
        target.m_6667_(target.m_269291_().m_269075_(killer));
        target.m_142687_(Entity.RemovalReason.KILLED);
    }
}
