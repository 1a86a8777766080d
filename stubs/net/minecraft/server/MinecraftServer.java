// Stand-in for Minecraft 1.20.1's MinecraftServer: its tick count, queued tasks and levels; no network, no world on disk.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final List<TickTask> tasks = new ArrayList<>();
    final List<ServerLevel> levels = new ArrayList<>();
    private int tickCount;

    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    public int m_129921_() {
        return tickCount;
    }

    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /**
     * One server tick: the count rises and the levels tick between Forge's START and END tick
     * events; then, as the game does while the tick has time left, every queued task runs,
     * whatever tick it names.
     */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        while (!tasks.isEmpty()) {
            tasks.remove(0).run();
        }
    }
}
