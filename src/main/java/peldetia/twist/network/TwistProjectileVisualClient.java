/*
 * Client-side list of shot visuals shared by the ordinary and special attack packets; each shot
 * records its endpoints, start tick, lifetime and two flags. Readers use getShots for the live
 * list and cleanup to purge expired shots.
 */
package peldetia.twist.network;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.phys.Vec3;

public final class TwistProjectileVisualClient {

    private static final List<VisualShot> SHOTS = new CopyOnWriteArrayList<>();

    private TwistProjectileVisualClient() {
    }

    /**
     * The shorter overloads fill missing flags with false, so a plain spawn is neither special nor
     * charging.
     */
    public static void spawn(Vec3 from, Vec3 to, long startTick, int durationTicks) {
        spawn(from, to, startTick, durationTicks, false);
    }

    public static void spawn(Vec3 from, Vec3 to, long startTick, int durationTicks, boolean special) {
        spawn(from, to, startTick, durationTicks, special, false);
    }

    public static void spawn(Vec3 from, Vec3 to, long startTick, int durationTicks, boolean special, boolean charging) {
        SHOTS.add(new VisualShot(from, to, startTick, durationTicks, special, charging));
    }

    public static List<VisualShot> getShots() {
        return SHOTS;
    }

    /**
     * Drops a shot once gameTime − startTick exceeds durationTicks; the copy-on-write list's
     * snapshot iterator allows removal inside the loop.
     */
    public static void cleanup(long gameTime) {
        Iterator<VisualShot> iterator = SHOTS.iterator();
        while (iterator.hasNext()) {
            VisualShot shot = iterator.next();
            if (gameTime - shot.startTick() > shot.durationTicks()) {
                SHOTS.remove(shot);
            }
        }
    }

    public record VisualShot(Vec3 from, Vec3 to, long startTick, int durationTicks, boolean special, boolean charging) {
    }
}
