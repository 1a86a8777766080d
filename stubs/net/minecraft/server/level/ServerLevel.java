// Stand-in for Minecraft 1.20.1's ServerLevel: the level of a stand-in server.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        server.addLevel(this);
    }

    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /**
     * Only advances time and ticks entities; Minecraft's also ticks weather, chunks and blocks.
     */
    public void tick() {
        gameTime++;
        List.copyOf(entities).forEach(entity -> {
            if (!entity.m_213877_()) entity.m_8119_();
        });
    }
}
