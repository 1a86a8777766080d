/*
 * Bow item whose release aims a segment along the player's view up to MAX_RANGE blocks, but only
 * on the server. It picks the nearest living entity the segment passes through and hands it to
 * TwistAttackHelper with an attack type resolved from a per-stack step counter. The counter lives
 * in the stack's tag, so each bow stack cycles through its own steps. When no target is found
 * nothing else happens: no step is used, no sound plays and no stat is awarded.
 */
package peldetia.twist.item;

import peldetia.twist.util.TwistAttackHelper;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class TwistBowItem extends BowItem {

    /**
     * Tag key holding the last step used by this stack; it is read and rewritten on every release
     * that finds a target.
     */
    private static final String ATTACK_STEP_TAG = "TwistBowAttackStep";
    /**
     * Search reach passed to findTarget; a block hit nearer than this shortens the segment.
     */
    private static final double MAX_RANGE = 96;

    public TwistBowItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Begins use on every right click with no further check, returning m_19096_ of the held stack.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5551_(ItemStack stack, Level world, LivingEntity entityLiving, int timeLeft) {
        if (!(entityLiving instanceof Player player)) return;

        // Draw time is m_8105_ of the stack minus the remaining ticks; m_40661_ turns it into
        // power, which below only shapes the sound pitch.
        int useTicks = this.m_8105_(stack) - timeLeft;
        float power = m_40661_(useTicks);

        // Client-side calls and non-server players stop here, so targeting, tag changes and sends
        // happen only on the server.
        if (!(world instanceof ServerLevel serverWorld) || !(player instanceof ServerPlayer serverPlayer)) return;

        float clamped = Math.max(0f, power);
        LivingEntity target = findTarget(serverPlayer, MAX_RANGE);
        if (target == null) return;

        int step = advanceAttackStep(stack);
        TwistAttackHelper.launchScheduledAttack(serverWorld, serverPlayer, target, TwistAttackHelper.resolveAttackType(step));

        // Pitch is 0.7 + 0.5 × clamped power + up to 0.1 random; power 1.0 gives 1.2 to 1.3, and
        // negative power counts as 0.
        world.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11687_, SoundSource.PLAYERS, 1.0F, 0.7F + clamped * 0.5F + world.m_213780_().m_188501_() * 0.1F);
        player.m_36246_(Stats.f_12982_.m_12902_(this));
    }

    /**
     * Adds one to the stored step and wraps to 1 once it passes SPECIAL_ATTACK_TRIGGER_COUNT, so
     * steps run 1, 2, … count, 1. The new value is written back before it is returned.
     */
    private static int advanceAttackStep(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        int step = tag.m_128451_(ATTACK_STEP_TAG) + 1;
        if (step > TwistAttackHelper.SPECIAL_ATTACK_TRIGGER_COUNT) {
            step = 1;
        }
        tag.m_128405_(ATTACK_STEP_TAG, step);
        return step;
    }

    /**
     * Clips a collider-only ray from the eye point toward range along the look vector. Any block
     * hit moves end back to that point, so entities behind a wall are out of reach.
     */
    private static LivingEntity findTarget(Player player, double range) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = start.m_82549_(look.m_82490_(range));
        BlockHitResult blockHit = player.m_9236_().m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            end = blockHit.m_82450_();
        }

        // The player's box is stretched along the ray and inflated by 1.5 to form a coarse
        // pre-filter before the exact hit-box clipping.
        AABB searchBox = player.m_20191_().m_82369_(end.m_82546_(start)).m_82400_(1.5);
        LivingEntity closest = null;
        // Seeding the best distance with the ray end's m_82557_ value means only an entity
        // strictly nearer than the wall or range end can win.
        double closestDistance = start.m_82557_(end);
        for (Entity entity : player.m_9236_().m_6249_(player, searchBox, candidate -> candidate instanceof LivingEntity living && living.m_6084_() && candidate.m_6087_() && !candidate.m_5833_())) {
            LivingEntity living = (LivingEntity) entity;
            // Each hit box grows by m_6143_() plus 0.35, so small targets are easier to catch with
            // the segment.
            AABB hitBox = living.m_20191_().m_82400_(living.m_6143_() + 0.35);
            Optional<Vec3> hit = hitBox.m_82371_(start, end);
            if (hit.isEmpty()) continue;
            double dist = start.m_82557_(hit.get());
            if (dist < closestDistance) {
                closestDistance = dist;
                closest = living;
            }
        }
        return closest;
    }
}
