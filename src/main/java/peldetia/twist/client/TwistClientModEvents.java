/*
 * On the client only, this registers TwistMobFallbackRenderer as the renderer for the twist mob
 * type when Forge asks for entity renderers on the mod bus.
 */
package peldetia.twist.client;

import peldetia.twist.registry.ModEntities;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "twist", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class TwistClientModEvents {

    private TwistClientModEvents() {
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.TWIST_MOB.get(), TwistMobFallbackRenderer::new);
    }
}
