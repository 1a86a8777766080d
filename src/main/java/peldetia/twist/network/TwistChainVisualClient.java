/*
 * Client-side list of active chain visuals: packets add entries, readers get the live list from
 * getChains and purge expired ones with cleanup.
 */
package peldetia.twist.network;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.phys.Vec3;

public final class TwistChainVisualClient {

    private static final List<ChainInstance> CHAINS = new CopyOnWriteArrayList<>();

    private TwistChainVisualClient() {
    }

    public static void spawn(Vec3 from, Vec3 to, long startTick, int durationTicks) {
        CHAINS.add(new ChainInstance(from, to, startTick, durationTicks));
    }

    public static List<ChainInstance> getChains() {
        return CHAINS;
    }

    /**
     * Removes a chain once gameTime − startTick exceeds durationTicks; with start 100 and duration
     * 20 it stays through tick 120 and goes at 121. The copy-on-write iterator walks a snapshot,
     * so removing inside the loop is allowed.
     */
    public static void cleanup(long gameTime) {
        Iterator<ChainInstance> iterator = CHAINS.iterator();
        while (iterator.hasNext()) {
            ChainInstance chain = iterator.next();
            if (gameTime - chain.startTick() > chain.durationTicks()) {
                CHAINS.remove(chain);
            }
        }
    }

    public record ChainInstance(Vec3 from, Vec3 to, long startTick, int durationTicks) {
    }
}
