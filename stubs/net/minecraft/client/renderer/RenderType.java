// Stand-in for Minecraft 1.20.1's RenderType: a named kind of buffer; one per texture for entities.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Only a name; Minecraft's render types also carry vertex format, shader and GL state.
 */
public class RenderType {
    private static final RenderType LINES = new RenderType("lines");
    private static final Map<ResourceLocation, RenderType> ENTITY = new ConcurrentHashMap<>();
    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return ENTITY.computeIfAbsent(texture, key -> new RenderType("entity_cutout_no_cull[" + key + "]"));
    }

    @Override
    public String toString() {
        return name;
    }
}
