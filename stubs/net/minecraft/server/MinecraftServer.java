// Stand-in for Minecraft 1.20.1's MinecraftServer: its tick count, queued tasks and levels; no network, no world on disk.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;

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

    /** One server tick: the count rises, each task whose tick is reached runs once, then the levels tick. */
    public void tick() {
        tickCount++;
        List<TickTask> due;
        while (!(due = tasks.stream().filter(task -> task.m_136254_() <= tickCount).toList()).isEmpty()) {
            tasks.removeAll(due);
            due.forEach(TickTask::run);
        }
        levels.forEach(ServerLevel::tick);
    }
}
