/*
 * Decides whether a call may proceed. Inside wrap or fetch, a thread-local stamp marks the current
 * thread as allowed. Outside them, permits walks the calling stack instead. Both wrap and fetch
 * clear the stamp in finally, so it does not outlive the action even when the action throws.
 */
package peldetia.twist.quartz;

import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Supplier;

public final class TraceGate {

    /**
     * Class-name prefixes that each visible caller frame must start with.
     */
    private static final Set<String> ROOTS = Set.of(
            "peldetia.twist.",
            "net.minecraft.",
            "net.minecraftforge.",
            "com.mojang.",
            "java.util."
    );

    private static final StackWalker WALKER =
            StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private static final ThreadLocal<Long> STAMP = new ThreadLocal<>();

    private TraceGate() {
    }

    public static void wrap(Runnable action) {
        STAMP.set(ThreadLocalRandom.current().nextLong());
        try {
            action.run();
        } finally {
            STAMP.remove();
        }
    }

    public static <T> T fetch(Supplier<T> supplier) {
        STAMP.set(ThreadLocalRandom.current().nextLong());
        try {
            return supplier.get();
        } finally {
            STAMP.remove();
        }
    }

    // Allowed inside wrap/fetch, otherwise only if every visible caller frame comes from a known root.
    public static boolean permits(int depth) {
        // Only the presence of a stamp matters here, not its value.
        if (STAMP.get() != null) return true;

        try {
            // Skips two frames, checks at most depth more, drops JDK frames, and requires each
            // remaining frame to be clean. No remaining frames gives true; a negative depth makes
            // limit throw, which returns false.
            return WALKER.walk(stream ->
                    stream.skip(2)
                            .limit(depth)
                            .filter(TraceGate::isVisibleFrame)
                            .allMatch(TraceGate::isClean)
            );
        } catch (Exception ignored) {
            return false;
        }
    }

    private static boolean isClean(StackWalker.StackFrame frame) {
        String name = frame.getClassName();

        // Names containing these markers fail even when they start with a listed prefix.
        if (name.contains("reflect.") ||
                name.contains("invoke.") ||
                name.contains("$$Lambda$")) {
            return false;
        }

        return ROOTS.stream().anyMatch(name::startsWith);
    }

    private static boolean isVisibleFrame(StackWalker.StackFrame frame) {
        String name = frame.getClassName();
        return !name.startsWith("java.")
                && !name.startsWith("jdk.")
                && !name.startsWith("sun.");
    }
}
