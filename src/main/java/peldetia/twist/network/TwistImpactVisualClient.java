/*
 * Client-side store of impact visuals of two kinds: ones tied to an entity number, and special
 * ones fixed at a world point with a base scale. Readers take the live list from getImpacts and
 * drop expired entries with cleanup.
 */
package peldetia.twist.network;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.phys.Vec3;

public final class TwistImpactVisualClient {

    private static final List<ImpactInstance> IMPACTS = new CopyOnWriteArrayList<>();

    private TwistImpactVisualClient() {
    }

    public static void spawn(int entityId, long startTick, int durationTicks) {
        spawn(entityId, startTick, durationTicks, false);
    }

    /**
     * Entity-bound impacts carry a null center and scale 0; the three-argument overload sets
     * special to false.
     */
    public static void spawn(int entityId, long startTick, int durationTicks, boolean special) {
        IMPACTS.add(new ImpactInstance(entityId, startTick, durationTicks, special, null, 0f));
    }

    /**
     * Point impacts use entityId −1 with special forced to true, so −1 together with a non-null
     * center marks this kind.
     */
    public static void spawnSpecial(double x, double y, double z, float baseScale, long startTick, int durationTicks) {
        IMPACTS.add(new ImpactInstance(-1, startTick, durationTicks, true, new Vec3(x, y, z), baseScale));
    }

    public static List<ImpactInstance> getImpacts() {
        return IMPACTS;
    }

    /**
     * Same expiry rule as the other visual stores: an entry is removed once more than
     * durationTicks have passed since startTick, iterating over a snapshot.
     */
    public static void cleanup(long gameTime) {
        Iterator<ImpactInstance> iterator = IMPACTS.iterator();
        while (iterator.hasNext()) {
            ImpactInstance impact = iterator.next();
            if (gameTime - impact.startTick() > impact.durationTicks()) {
                IMPACTS.remove(impact);
            }
        }
    }

    public record ImpactInstance(int entityId, long startTick, int durationTicks, boolean special, Vec3 center, float baseScale) {
    }
}
