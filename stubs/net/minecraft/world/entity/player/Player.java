// Stand-in for Minecraft 1.20.1's Player: awarded stats.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.stats.Stat;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    protected Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public void m_36246_(Stat<?> stat) {
        // Minecraft's base Player ignores this; only ServerPlayer counts awards.
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }
}
