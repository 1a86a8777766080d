/*
 * Holds a deferred register of items under "twist", a spawn egg for ModEntities.TWIST_MOB and the
 * bow, each built by its supplier once register has attached the register to the mod event bus.
 */
package peldetia.twist.registry;

import peldetia.twist.item.TwistBowItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "twist");

    /**
     * The egg receives the RegistryObject itself rather than its value, so the entity type is
     * looked up later; the two hex ints are the egg colours.
     */
    public static final RegistryObject<Item> TWIST_SPAWN_EGG = ITEMS.register("twist_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.TWIST_MOB, 0x1A1426, 0x7C3CFF, new Item.Properties()));

    public static final RegistryObject<Item> TWIST_BOW = ITEMS.register("twist_bow",
            () -> new TwistBowItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC)));

    private ModItems() {
    }

    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
