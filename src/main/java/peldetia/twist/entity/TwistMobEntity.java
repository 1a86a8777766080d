/*
 * On the server, each AI tick targets the nearest player within 32 blocks and launches the next
 * attack of a six-step cycle from TwistAttackHelper every 40 targeted ticks. A special attack
 * raises a synced flag for a fixed number of ticks, which the client reads. The RuneBank entry for
 * the entity id follows a fixed lifecycle: the constructor primes it, each health change the gate
 * lets through is stashed into it, and removal releases it.
 */
package peldetia.twist.entity;

import peldetia.twist.quartz.RuneBank;
import peldetia.twist.quartz.TraceGate;
import peldetia.twist.util.TwistAttackHelper;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Hostile mob that attacks the nearest player with the Twist Bow's attack cycle; on the server its
 * health is held in the RuneBank and only permitted callers may change it.
 */
public class TwistMobEntity extends Monster {
    /**
     * Synced so the client can read it through isSpecialCharging; it is set when a special attack
     * launches and cleared when chargeTicks runs out.
     */
    private static final EntityDataAccessor<Boolean> SPECIAL_CHARGING =
            SynchedEntityData.m_135353_(TwistMobEntity.class, EntityDataSerializers.f_135035_);

    private static final double TARGET_RANGE = 32.0D;
    /**
     * The cooldown only advances on ticks that have a target, so an attack fires on the 40th such
     * tick since the last one.
     */
    private static final int ATTACK_INTERVAL = 40;
    /**
     * Frames above setHealth that TraceGate inspects for callers outside its roots.
     */
    private static final int HEALTH_GATE_DEPTH = 4;

    /**
     * True only for instances built on a server level; it decides whether setHealth passes through
     * the gate.
     */
    private boolean runes;
    /**
     * Counts targeted ticks since the last attack; it is not reset when the target is lost.
     */
    private int attackCooldown;
    /**
     * The last step used, 0 before the first attack.
     */
    private int attackStep;
    /**
     * Ticks left before the charging flag is cleared; 0 means no charge is running.
     */
    private int chargeTicks;

    public TwistMobEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
        // Only the server holds the rune-backed health; the client keeps the plain value.
        if (!world.f_46443_) {
            // The bank is primed with the id, the current health and the max health. While the
            // superclass constructor runs, runes is still false, so any health set in there takes
            // the plain path before the bank exists.
            RuneBank.prime(this, this.m_19879_(), this.m_21223_(), this.m_21233_());
            this.runes = true;
        }
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 325.0D);
    }

    public boolean hasRunes() {
        return runes;
    }

    public boolean isSpecialCharging() {
        return this.f_19804_.m_135370_(SPECIAL_CHARGING);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The accessor must be given its default here before any read of isSpecialCharging.
        this.f_19804_.m_135372_(SPECIAL_CHARGING, false);
    }

    @Override
    public void m_21153_(float health) {
        // Client-side instances skip both the gate and the bank.
        if (!hasRunes()) {
            super.m_21153_(health);
            return;
        }
        // A call the gate rejects returns without error and changes nothing, neither on the entity
        // nor in the bank.
        if (!TraceGate.permits(HEALTH_GATE_DEPTH)) return;
        super.m_21153_(health);
        // The value is stashed after it is applied, so the bank holds the same value the entity
        // was just given.
        RuneBank.stash(this, this.m_19879_(), RuneBank.Lane.FLOW, health);
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        super.m_142687_(reason);
        // The bank entry for this id is released after the superclass removal.
        RuneBank.release(this.m_19879_());
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // The attack logic runs only on a server level; client instances just call the superclass.
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        // The counter only counts down while it is positive, and the flag is cleared once, on the
        // tick it reaches 0.
        if (chargeTicks > 0 && --chargeTicks == 0) {
            this.f_19804_.m_135381_(SPECIAL_CHARGING, false);
        }

        Player target = level.m_45930_(this, TARGET_RANGE);
        // The target is assigned even when it is null, which clears the previous one.
        this.m_6710_(target);
        if (target == null || ++attackCooldown < ATTACK_INTERVAL) return;
        attackCooldown = 0;

        // Same cycle as the bow: steps 1..6, then back to 1.
        attackStep = attackStep % TwistAttackHelper.SPECIAL_ATTACK_TRIGGER_COUNT + 1;
        // The step chooses the attack type; only a special one starts the charging flag.
        TwistAttackHelper.AttackType type = TwistAttackHelper.resolveAttackType(attackStep);
        if (type == TwistAttackHelper.AttackType.SPECIAL) {
            this.f_19804_.m_135381_(SPECIAL_CHARGING, true);
            chargeTicks = TwistAttackHelper.SPECIAL_CHARGE_DURATION;
        }
        // Every attack type launches at the same target, with a special one marked as charging
        // beforehand.
        TwistAttackHelper.launchScheduledAttack(level, this, target, type);
    }
}
