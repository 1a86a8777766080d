// Stand-in for Minecraft 1.20.1's Mob: the NoAI flag, a target, and a server AI step each tick unless NoAI is set.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean noAi;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public boolean m_21525_() {
        return noAi;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    protected void m_8024_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && !noAi && m_6084_()) {
            m_8024_();
        }
    }
}
