// Stand-in for Minecraft 1.20.1's MinecraftServer: its tick count and levels; no network, no world on disk.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;

    public int m_129921_() {
        return tickCount;
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /** One server tick: the count rises and the levels tick between Forge's START and END tick events. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
}
