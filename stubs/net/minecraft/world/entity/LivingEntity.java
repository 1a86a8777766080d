// Stand-in for Minecraft 1.20.1's LivingEntity: health within 0..max from the type's registered attributes, items in hand, using an item.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeSupplier attributes;
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;
    private ItemStack useItem;
    private int useItemRemaining;
    public float f_20883_;
    public DamageSource deathSource;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = type.getAttributes();
        if (attributes == null) {
            throw new IllegalStateException("Entity " + type + " has no attributes");
        }
        m_21153_(m_21233_());
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) attributes.m_22245_(Attributes.f_22276_);
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    public void m_6667_(DamageSource source) {
        // Only records the source; Minecraft's die also drops loot and marks the entity dead.
        deathSource = source;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void m_6672_(InteractionHand hand) {
        // There is no empty-stack or already-using check here, which Minecraft's startUsingItem
        // makes.
        useItem = m_21120_(hand);
        useItemRemaining = useItem.m_41779_();
    }

    /** releaseUsingItem: the item is told how much of its use time was left. */
    public void m_5810_() {
        if (useItem != null) {
            ItemStack stack = useItem;
            useItem = null;
            stack.m_41720_().m_5551_(stack, m_9236_(), this, useItemRemaining);
        }
    }

    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only counts down; Minecraft's also completes the use when the count reaches zero.
        if (useItem != null) useItemRemaining--;
    }
}
