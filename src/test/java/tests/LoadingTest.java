/*
 * Loads the mod through the example host and checks what it registered: the bow and spawn egg
 * items, the mob's entity type, the creative tab and its contents in order, the mob's renderer,
 * and the six network message classes with their ids. A second test reads the classpath resources
 * the mod ships. It requires a lang key and an item model for every registered item, and the mod
 * id in mods.toml.
 */
package tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import peldetia.twist.client.TwistMobFallbackRenderer;
import peldetia.twist.entity.TwistMobEntityShadow;
import peldetia.twist.network.DistortionSyncPacket;
import peldetia.twist.network.ModNetwork;
import peldetia.twist.network.TwistAttackVisualPacket;
import peldetia.twist.network.TwistChainVisualPacket;
import peldetia.twist.network.TwistImpactVisualPacket;
import peldetia.twist.network.TwistSpecialAttackVisualPacket;
import peldetia.twist.network.TwistSpecialImpactVisualPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.common.ForgeSpawnEggItem;

class LoadingTest extends TwistTest {

    @Test
    void registersItemsEntityTabRendererAndPackets() {
        Item bowItem = (Item) mod.get("twist:twist_bow");
        assertEquals(1, bowItem.getMaxStackSize());
        assertEquals(Rarity.EPIC, bowItem.getRarity());
        EntityType<?> type = (EntityType<?>) mod.get("twist:twist_mob");
        // Asked with a null argument, the spawn egg must give back the very type registered as
        // twist:twist_mob.
        assertEquals(type, ((ForgeSpawnEggItem) mod.get("twist:twist_spawn_egg")).m_43228_(null));
        assertEquals(0.6F, type.m_20678_());
        assertEquals(1.8F, type.m_20679_());

        // Spawning through the host must yield the shadow subclass. 325 matches the flow value
        // TwistMobTest reads from the rune bank for a freshly spawned mob.
        TwistMobEntityShadow mob = (TwistMobEntityShadow) example.TwistExample.spawn(type, world.level(), 0, 0, 0);
        assertEquals(325.0F, mob.m_21233_());

        CreativeModeTab tab = (CreativeModeTab) mod.get("twist:twist");
        assertEquals("creativetab.twist", tab.m_40786_().getString());
        // Order matters here: the tab's display stacks, mapped back to their items, must be the
        // bow first and then the spawn egg.
        assertEquals(List.of(bowItem, mod.get("twist:twist_spawn_egg")), tab.displayItems().stream().map(stack -> stack.m_41720_()).toList());

        assertInstanceOf(TwistMobFallbackRenderer.class, mod.renderers().get(type));
        // Both lists come from the same messageIds map, and List.copyOf keeps its iteration order,
        // so the classes must sit at ids 0 to 5 in exactly this order.
        assertEquals(List.of(DistortionSyncPacket.class, TwistAttackVisualPacket.class, TwistImpactVisualPacket.class,
                        TwistSpecialAttackVisualPacket.class, TwistSpecialImpactVisualPacket.class, TwistChainVisualPacket.class),
                List.copyOf(ModNetwork.CHANNEL.messageIds().values()));
        assertEquals(List.of(0, 1, 2, 3, 4, 5), List.copyOf(ModNetwork.CHANNEL.messageIds().keySet()));
    }

    @Test
    void everyItemHasLangEntryAndModelAndModsTomlNamesTheMod() throws IOException {
        String lang = read("assets/twist/lang/en_us.json");
        // Only Item entries are checked in this loop, and the entity type and the tab have fixed
        // keys checked below. The id is the failure message.
        for (ResourceLocation id : mod.registry().keySet()) {
            Object value = mod.registry().get(id);
            if (value instanceof Item) {
                assertTrue(lang.contains("\"item.twist." + id.m_135815_() + "\""), id.toString());
                assertTrue(read("assets/twist/models/item/" + id.m_135815_() + ".json").contains("\"parent\""), id.toString());
            }
        }
        assertTrue(lang.contains("\"entity.twist.twist_mob\"") && lang.contains("\"creativetab.twist\""));
        assertTrue(read("META-INF/mods.toml").contains("modId=\"twist\""));
    }

    private static String read(String path) throws IOException {
        // try-with-resources accepts a null stream, so it is the assertion that turns a missing
        // resource into a failure naming its path.
        try (InputStream in = LoadingTest.class.getClassLoader().getResourceAsStream(path)) {
            assertTrue(in != null, path);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
