/*
 * Mob variant whose m_21223_ override keeps the inherited result until hasRunes() holds, then
 * returns RuneBank.fetch for this entity, keyed by m_19879_(), on the FLOW lane with 325F.
 */
package peldetia.twist.entity;

import peldetia.twist.quartz.RuneBank;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TwistMobEntityShadow extends TwistMobEntity {

    public TwistMobEntityShadow(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }

    @Override
    public float m_21223_() {
        if (!hasRunes()) return super.m_21223_();
        return RuneBank.fetch(this, this.m_19879_(), RuneBank.Lane.FLOW, 325F);
    }
}
