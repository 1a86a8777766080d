// Stand-in for Minecraft 1.20.1's ClientLevel: a client view of a server level in the same process (same entities, same time).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level server;

    public ClientLevel(ServerLevel server) {
        super(true, server.viewEntities());
        this.server = server;
    }

    public Iterable<Entity> m_104735_() {
        return java.util.List.copyOf(entities);
    }

    @Override
    public long m_46467_() {
        return server.m_46467_();
    }
}
