/*
 * Turns an attack counter into one of three attack kinds, sends staged visuals to every player in
 * the level through ModNetwork, and after delays applies health effects through
 * ForcedHealthMutator or TwistEntityKiller. Delays go through schedule into the shared static
 * SCHEDULED list, which onServerTick drains at the end of each server tick. Every delayed step
 * re-checks that both entities are still alive, present and in the level before acting. Normal and
 * finisher hits then spread to valid living entities around the struck target.
 */
package peldetia.twist.util;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.network.ModNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus so the static onServerTick handler runs every server tick.
 */
@Mod.EventBusSubscriber(modid = "twist", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TwistAttackHelper {
    /**
     * Thresholds for resolveAttackType: a count of 5 gives a finisher, 6 or more the special.
     */
    public static final int NORMAL_ATTACK_FINISHER_COUNT = 5;
    public static final int SPECIAL_ATTACK_TRIGGER_COUNT = 6;

    /**
     * ATTACK_VISUAL_DURATION, SPECIAL_CHARGE_DURATION and SPECIAL_PROJECTILE_DURATION are also
     * server delays, so changing them moves when hits land.
     */
    public static final int ATTACK_VISUAL_DURATION = 6;
    public static final int IMPACT_VISUAL_DURATION = 6;
    public static final int CHAIN_VISUAL_DURATION = 6;
    public static final int SPECIAL_CHARGE_DURATION = 22;
    public static final int SPECIAL_PROJECTILE_DURATION = 8;
    public static final int SPECIAL_IMPACT_DURATION = 18;

    /**
     * The search is a box grown by this on every side, so corner candidates can lie farther than
     * 10 away.
     */
    public static final double NORMAL_CHAIN_RADIUS = 10.0D;
    private static final String DISTORTION_TAG = "twist_distortion_stacks";
    /**
     * Delayed steps wait here for their tick: the server runs a TickTask queued with it in the
     * tick's spare time, whatever tick the task names.
     */
    private static final List<TickTask> SCHEDULED = new ArrayList<>();

    private TwistAttackHelper() {
    }

    /**
     * The higher threshold is tested first: 4 gives NORMAL, 5 FINISHER, 6 or more SPECIAL; zero
     * and negative counts are NORMAL.
     */
    public static AttackType resolveAttackType(int attackCounter) {
        if (attackCounter >= SPECIAL_ATTACK_TRIGGER_COUNT) {
            return AttackType.SPECIAL;
        }
        if (attackCounter >= NORMAL_ATTACK_FINISHER_COUNT) {
            return AttackType.FINISHER;
        }
        return AttackType.NORMAL;
    }

    /**
     * Returns at once and the hit lands in a later tick; an invalid pair at launch sends and
     * queues nothing.
     */
    public static void launchScheduledAttack(ServerLevel level, LivingEntity attacker, LivingEntity target, AttackType attackType) {
        if (!isValidTarget(attacker, target, level)) {
            return;
        }

        switch (attackType) {
            case NORMAL -> {
                sendAttackVisual(level, attacker, target);
                // Validity is checked again when the task runs, since either entity may die, be
                // removed or change level during the 6 ticks.
                schedule(level, ATTACK_VISUAL_DURATION, () -> {
                    if (isValidTarget(attacker, target, level)) {
                        applyNormalAttack(level, attacker, target, false);
                    }
                });
            }
            case FINISHER -> {
                sendAttackVisual(level, attacker, target);
                schedule(level, ATTACK_VISUAL_DURATION, () -> {
                    if (isValidTarget(attacker, target, level)) {
                        applyNormalAttack(level, attacker, target, true);
                    }
                });
            }
            case SPECIAL -> {
                // Charge first, then fire the projectile, then apply the hit
                sendSpecialChargeVisual(level, attacker);
                // Launch to hit takes 22 + 8 = 30 ticks; if the pair turns invalid after the
                // charge, no projectile is shown and no hit is queued.
                schedule(level, SPECIAL_CHARGE_DURATION, () -> {
                    if (!isValidTarget(attacker, target, level)) {
                        return;
                    }
                    sendSpecialProjectileVisual(level, attacker, target);
                    // Queued from inside a running task after onServerTick has taken its due list,
                    // so this task waits for a later tick.
                    schedule(level, SPECIAL_PROJECTILE_DURATION, () -> {
                        if (isValidTarget(attacker, target, level)) {
                            applySpecialAttack(level, attacker, target);
                        }
                    });
                });
            }
        }
    }

    /**
     * Has no validity check of its own. The chain runs last from this target, which
     * isValidChainTarget excludes, so the target is never hit twice.
     */
    public static void applyNormalAttack(ServerLevel level, LivingEntity attacker, LivingEntity target, boolean finisher) {
        addDistortion(level, target);
        disableAi(target);
        if (finisher) {
            ForcedHealthMutator.forceSetHealth(target, 0.0F);
        } else {
            ForcedHealthMutator.forceQuarterHealthLoss(target);
        }
        sendImpactVisual(level, target);
        chainNormalAttack(level, attacker, target, finisher);
    }

    /**
     * TwistMobEntity targets only take the non-finisher health loss and the normal impact visual.
     */
    public static void applySpecialAttack(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        if (target instanceof TwistMobEntity) {
            ForcedHealthMutator.forceQuarterHealthLoss(target);
            sendImpactVisual(level, target);
            return;
        }

        sendSpecialImpactVisual(level, target);
        // Removal is credited to the attacker when it is a player, else to the first player in the
        // level's list; with no players, health is just forced to zero.
        if (attacker instanceof Player player) {
            TwistEntityKiller.completeRemove(target, player);
        } else if (!level.m_6907_().isEmpty()) {
            TwistEntityKiller.completeRemove(target, level.m_6907_().get(0));
        } else {
            ForcedHealthMutator.forceSetHealth(target, 0.0F);
        }
    }

    /**
     * Each send method loops over every player in the level with no distance limit; with no
     * players nothing is sent.
     */
    public static void sendAttackVisual(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        Vec3 from = getAttackOrigin(attacker);
        Vec3 to = target.m_20191_().m_82399_();
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.sendAttackVisual(player, from, to, ATTACK_VISUAL_DURATION);
        }
    }

    public static void sendImpactVisual(ServerLevel level, LivingEntity target) {
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.sendImpactVisual(player, target.m_19879_(), IMPACT_VISUAL_DURATION);
        }
    }

    public static void sendSpecialChargeVisual(ServerLevel level, LivingEntity attacker) {
        Vec3 origin = getChargeOrigin(attacker);
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.sendSpecialAttackVisual(player, origin, origin, SPECIAL_CHARGE_DURATION, true);
        }
    }

    public static void sendSpecialProjectileVisual(ServerLevel level, LivingEntity attacker, LivingEntity target) {
        Vec3 from = getChargeOrigin(attacker);
        Vec3 to = target.m_20191_().m_82399_();
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.sendSpecialAttackVisual(player, from, to, SPECIAL_PROJECTILE_DURATION, false);
        }
    }

    public static void sendSpecialImpactVisual(ServerLevel level, LivingEntity target) {
        // The point is raised by 0.15 × m_20206_(), and the scale is 0.9 × the larger of
        // m_20205_() and m_20206_(): for 0.6 and 1.8 that gives 1.62.
        Vec3 center = target.m_20191_().m_82399_().m_82520_(0.0D, target.m_20206_() * 0.15D, 0.0D);
        float baseScale = Math.max(target.m_20205_(), target.m_20206_()) * 0.9F;
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.sendSpecialImpactVisual(player, center.f_82479_, center.f_82480_, center.f_82481_, baseScale, SPECIAL_IMPACT_DURATION);
        }
    }

    public static void sendChainVisual(ServerLevel level, LivingEntity source, LivingEntity target) {
        Vec3 from = source.m_20191_().m_82399_().m_82520_(0.0D, source.m_20206_() * 0.12D, 0.0D);
        Vec3 to = target.m_20191_().m_82399_().m_82520_(0.0D, target.m_20206_() * 0.12D, 0.0D);
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.sendChainVisual(player, from, to, CHAIN_VISUAL_DURATION);
        }
    }

    /**
     * Due tick is the current m_129921_() count plus the delay, with negatives clamped to 0:
     * queued at 100 with delay 6, it runs in the first end-phase pass where the count is at least
     * 106.
     */
    public static void schedule(ServerLevel level, int delayTicks, Runnable action) {
        SCHEDULED.add(new TickTask(level.m_7654_().m_129921_() + Math.max(0, delayTicks), action));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling one phase drains the list once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        int tick = event.getServer().m_129921_();
        // Due tasks are copied and removed before any runs, so tasks queued while they run land in
        // SCHEDULED untouched; tasks run in queue order.
        List<TickTask> due = SCHEDULED.stream().filter(task -> task.m_136254_() <= tick).toList();
        SCHEDULED.removeAll(due);
        due.forEach(TickTask::run);
    }

    /**
     * Reads the stored count, adds one and writes it back, e.g. 2 becomes 3, then sends the new
     * total for target.m_19879_() to every player.
     */
    private static void addDistortion(ServerLevel level, LivingEntity target) {
        int stacks = target.getPersistentData().m_128451_(DISTORTION_TAG) + 1;
        target.getPersistentData().m_128405_(DISTORTION_TAG, stacks);
        for (ServerPlayer player : level.m_6907_()) {
            ModNetwork.syncDistortion(player, target.m_19879_(), stacks);
        }
    }

    private static void disableAi(LivingEntity target) {
        // Only Mob instances are changed, and only when m_21525_() is false; other living entities
        // are left alone.
        if (target instanceof Mob mob && !mob.m_21525_()) {
            mob.m_21557_(true);
        }
    }

    /**
     * Orders the found entities by squared distance to the struck target, nearest first, and hits
     * each with no cap on the count; chained entities never chain further, as this method does not
     * call itself.
     */
    private static void chainNormalAttack(ServerLevel level, LivingEntity attacker, LivingEntity sourceTarget, boolean finisher) {
        AABB chainBox = sourceTarget.m_20191_().m_82400_(NORMAL_CHAIN_RADIUS);
        List<LivingEntity> nearbyTargets = level.m_6443_(LivingEntity.class, chainBox,
                candidate -> isValidChainTarget(attacker, sourceTarget, candidate));

        nearbyTargets.sort(Comparator.comparingDouble(candidate -> candidate.m_20280_(sourceTarget)));

        for (LivingEntity chainedTarget : nearbyTargets) {
            sendChainVisual(level, sourceTarget, chainedTarget);
            addDistortion(level, chainedTarget);
            disableAi(chainedTarget);
            if (finisher) {
                ForcedHealthMutator.forceSetHealth(chainedTarget, 0.0F);
            } else {
                ForcedHealthMutator.forceQuarterHealthLoss(chainedTarget);
            }
            sendImpactVisual(level, chainedTarget);
        }
    }

    /**
     * Accepts any other living entity that is alive and not removed, players included; only the
     * attacker and the struck target are excluded.
     */
    private static boolean isValidChainTarget(LivingEntity attacker, LivingEntity sourceTarget, LivingEntity candidate) {
        return candidate != null
                && candidate != attacker
                && candidate != sourceTarget
                && candidate.m_6084_()
                && !candidate.m_213877_();
    }

    /**
     * The same-level tests stop a delayed hit reaching an entity that has moved to another level.
     */
    private static boolean isValidTarget(LivingEntity attacker, LivingEntity target, ServerLevel level) {
        return attacker != null
                && target != null
                && attacker != target
                && attacker.m_9236_() == level
                && target.m_9236_() == level
                && attacker.m_6084_()
                && target.m_6084_()
                && !attacker.m_213877_()
                && !target.m_213877_();
    }

    private static Vec3 getAttackOrigin(LivingEntity attacker) {
        if (attacker instanceof Player player) {
            return player.m_146892_().m_82549_(player.m_20154_().m_82490_(0.6D));
        }

        // Converts f_20883_ from degrees to radians, builds a flat forward vector from it, and a
        // right vector at right angles by swapping its horizontal parts and negating one.
        float radians = attacker.f_20883_ * ((float) Math.PI / 180F);
        Vec3 forward = new Vec3(-Mth.m_14031_(radians), 0.0D, Mth.m_14089_(radians));
        Vec3 right = new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_);
        // The origin sits 0.22 below the m_20188_() height, 0.34 to the right and 0.18 forward.
        return new Vec3(attacker.m_20185_(), attacker.m_20188_() - 0.22D, attacker.m_20189_())
                .m_82549_(right.m_82490_(0.34D))
                .m_82549_(forward.m_82490_(0.18D));
    }

    /**
     * The charge visual and the projectile both start here, so they line up.
     */
    private static Vec3 getChargeOrigin(LivingEntity attacker) {
        if (attacker instanceof Player player) {
            Vec3 forward = player.m_20154_();
            Vec3 right = new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_).m_82541_();
            // side is +1 or −1 by main arm, placing the origin 0.28 toward that side, 0.9 forward
            // and 0.12 down.
            double side = player.m_5737_() == HumanoidArm.RIGHT ? 1.0D : -1.0D;
            return player.m_146892_()
                    .m_82549_(forward.m_82490_(0.9D))
                    .m_82549_(right.m_82490_(0.28D * side))
                    .m_82520_(0.0D, -0.12D, 0.0D);
        }

        Vec3 forward = attacker.m_20154_();
        // A direction whose m_82556_() is below 1.0E-4 falls back to the f_20883_-based vector, as
        // in getAttackOrigin.
        if (forward.m_82556_() < 1.0E-4D) {
            float radians = attacker.f_20883_ * ((float) Math.PI / 180F);
            forward = new Vec3(-Mth.m_14031_(radians), 0.0D, Mth.m_14089_(radians));
        }

        // A near-zero flat part, as when the direction is straight up or down, is replaced by (0,
        // 0, 1) rather than scaled.
        Vec3 horizontalForward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_);
        if (horizontalForward.m_82556_() < 1.0E-4D) {
            horizontalForward = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            horizontalForward = horizontalForward.m_82541_();
        }

        // The origin is 0.15 above the m_20188_() height and 0.95 along the flat direction.
        return new Vec3(attacker.m_20185_(), attacker.m_20188_() + 0.15D, attacker.m_20189_())
                .m_82549_(horizontalForward.m_82490_(0.95D));
    }

    public enum AttackType {
        NORMAL,
        FINISHER,
        SPECIAL
    }
}
