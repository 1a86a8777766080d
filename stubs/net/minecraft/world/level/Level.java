// Stand-in for Minecraft 1.20.1's Level: an empty world holding entities; no blocks, chunks or weather.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

public abstract class Level {
    public final boolean f_46443_;
    protected final List<Entity> entities;
    protected long gameTime;
    private final RandomSource random = RandomSource.m_216327_();
    public SoundEvent lastSound;
    public float lastSoundPitch;

    protected Level(boolean clientSide) {
        this(clientSide, new ArrayList<>());
    }

    protected Level(boolean clientSide, List<Entity> entities) {
        this.f_46443_ = clientSide;
        this.entities = entities;
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only remembers the sound and pitch; Minecraft's server sends it to nearby players.
        lastSound = sound;
        lastSoundPitch = pitch;
    }

    public RandomSource m_213780_() {
        return random;
    }

    /** With no blocks in the world, every clip misses at its end point. */
    public BlockHitResult m_45547_(ClipContext context) {
        return BlockHitResult.miss(context.m_45693_());
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return m_6443_(Entity.class, box, entity -> entity != except && predicate.test(entity));
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public long m_46467_() {
        return gameTime;
    }

    public Player m_45930_(Entity entity, double distance) {
        return entities.stream()
                .filter(candidate -> candidate instanceof Player player && !player.m_5833_())
                .filter(candidate -> distance < 0 || candidate.m_20280_(entity) < distance * distance)
                .min(Comparator.comparingDouble(candidate -> candidate.m_20280_(entity)))
                .map(Player.class::cast).orElse(null);
    }

    public Entity m_6815_(int id) {
        return entities.stream().filter(entity -> entity.m_19879_() == id).findFirst().orElse(null);
    }

    public boolean m_7967_(Entity entity) {
        // Adds an entity already present again; Minecraft's refuses one whose UUID the level
        // already holds.
        return entities.add(entity);
    }

    public List<Entity> viewEntities() {
        return entities;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
