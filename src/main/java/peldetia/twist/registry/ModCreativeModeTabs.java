/*
 * Builds a deferred register of creative mode tabs under the "twist" namespace and one tab whose
 * suppliers read the bow and spawn egg from ModItems, so it relies on those items being
 * registered. Nothing is added until register attaches the deferred register to the mod event bus.
 */
package peldetia.twist.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeModeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "twist");

    public static final RegistryObject<CreativeModeTab> TWIST_TAB = TABS.register("twist",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.twist"))
                    .m_257737_(() -> ModItems.TWIST_BOW.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        // Entries are listed in this order: the bow first, then the spawn egg.
                        output.m_246326_(ModItems.TWIST_BOW.get());
                        output.m_246326_(ModItems.TWIST_SPAWN_EGG.get());
                    })
                    .m_257652_());

    private ModCreativeModeTabs() {
    }

    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
