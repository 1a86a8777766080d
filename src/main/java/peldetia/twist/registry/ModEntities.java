/*
 * Holds a deferred register of entity types for the "twist" namespace with one monster type,
 * "twist_mob", which takes effect only once register attaches it to the mod event bus.
 */
package peldetia.twist.registry;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.entity.TwistMobEntityShadow;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "twist");

    /**
     * Typed as TwistMobEntity, yet every instance comes from the TwistMobEntityShadow constructor;
     * the builder gets 0.6 and 1.8 and the id string "twist:twist_mob".
     */
    public static final RegistryObject<EntityType<TwistMobEntity>> TWIST_MOB =
            ENTITY_TYPES.register("twist_mob", () -> EntityType.Builder.<TwistMobEntity>m_20704_(TwistMobEntityShadow::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20712_(new ResourceLocation("twist", "twist_mob").toString()));

    private ModEntities() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
