/*
 * Wires the mod into Forge. The constructor attaches the item, entity and creative-tab registers
 * to the mod event bus. Two static listeners on that same bus then run later: one registers the
 * network packets during common setup, and one gives the twist mob type its attribute set. The
 * attribute listener reads ModEntities.TWIST_MOB, so it depends on the entity register having been
 * attached in the constructor first.
 */
package peldetia.twist;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.network.ModNetwork;
import peldetia.twist.registry.ModCreativeModeTabs;
import peldetia.twist.registry.ModEntities;
import peldetia.twist.registry.ModItems;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Entry point built by Forge: attaches the registers to the mod bus; its listeners register the
 * packets and the twist mob's attributes.
 */
@Mod("twist")
@Mod.EventBusSubscriber(modid = "twist", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class TwistMod {

    public TwistMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.register(modEventBus);
        ModEntities.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        ModNetwork.register();
    }

    @SubscribeEvent
    public static void onAttributeCreation(EntityAttributeCreationEvent event) {
        // createAttributes hands back a builder, which is finished into a supplier before it is
        // stored for the mob type.
        event.put(ModEntities.TWIST_MOB.get(), TwistMobEntity.createAttributes().m_22265_());
    }
}
