// Stand-in for Minecraft 1.20.1's DamageSource: its kind and the entity that caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity entity) {
    public Entity m_7639_() {
        return entity;
    }
}
