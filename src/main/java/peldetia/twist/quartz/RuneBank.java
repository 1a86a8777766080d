/*
 * Keeps a pair of non-negative floats for each anchor object: a flow value held within [0, ceil],
 * and the ceil value itself. The pair lives in a CipherFrame as several redundantly encoded copies
 * rather than as plain fields. A frame is looked up first through a weak map keyed by the anchor,
 * then through an integer slot index that seek refreshes on each anchor hit. So prime, or a first
 * stash, must run before fetch returns anything but its fallback. Each decode of a part reads four
 * copies and takes the value two of them agree on; the frame is re-encoded under fresh keys
 * whenever its stored seal no longer matches the tracks.
 */
package peldetia.twist.quartz;

import java.util.Base64;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

public final class RuneBank {

    /**
     * FLOW is the bounded value and CEIL is its upper bound; each lane has its own track and its
     * own keys, since derive folds in the lane name.
     */
    public enum Lane { FLOW, CEIL }

    /**
     * Maps each anchor to its frame; weak keys let an entry go once the anchor is unreachable.
     * WeakHashMap is not thread-safe, so every access here holds its lock.
     */
    private static final WeakHashMap<Object, CipherFrame> DIRECT = new WeakHashMap<>();
    /**
     * Fallback lookup by slot, used when the anchor has no frame; several slots may point at one
     * frame.
     */
    private static final ConcurrentHashMap<Integer, CipherFrame> INDEX = new ConcurrentHashMap<>();

    private RuneBank() {}

    public static void prime(Object anchor, int slot, float flow, float ceil) {
        synchronized (DIRECT) {
            // An anchor that already has a frame keeps its stored values, so flow and ceil only
            // seed a new frame, but the slot is rebound either way.
            CipherFrame frame = DIRECT.get(anchor);
            if (frame == null) {
                frame = new CipherFrame(ceil, flow);
                DIRECT.put(anchor, frame);
            }
            INDEX.put(slot, frame);
        }
    }

    public static float fetch(Object anchor, int slot, Lane lane, float fallback) {
        CipherFrame frame = seek(anchor, slot);
        if (frame == null) return fallback;

        // Reads take the frame lock because unfold may rewrite the tracks, spin and mark.
        synchronized (frame) {
            return frame.read(lane, fallback);
        }
    }

    public static void stash(Object anchor, int slot, Lane lane, float value) {
        CipherFrame frame = seek(anchor, slot);
        if (frame == null) {
            // A missing frame is created with both lanes at the clamped value, and the write below
            // still applies: stashing FLOW 7 on a fresh anchor gives flow 7 and ceil 7, while -3
            // gives 0 and 0.
            float seed = Math.max(0.0f, value);
            prime(anchor, slot, seed, seed);
            frame = seek(anchor, slot);
            if (frame == null) return;
        }

        synchronized (frame) {
            frame.write(lane, value);
        }
    }

    /**
     * Only the slot entry is dropped; a later call with the same reachable anchor finds the frame
     * through DIRECT and re-adds the slot.
     */
    public static void release(int slot) {
        INDEX.remove(slot);
    }

    public static String weave(float value, int salt) {
        return RibbonCodec.pack(value, salt);
    }

    /**
     * Yields fallback when the tail check fails or the value decodes as negative or non-finite, so
     * weave(-1, s) never reads back as -1.
     */
    public static float unweave(String text, int salt, float fallback) {
        Float value = RibbonCodec.unpackOrNull(text, salt);
        return value == null ? fallback : value;
    }

    // Prefers the frame bound to the anchor and refreshes the slot index with it.
    private static CipherFrame seek(Object anchor, int slot) {
        // The anchor lookup needs the DIRECT lock; the slot lookup below does not, since INDEX is
        // a concurrent map.
        synchronized (DIRECT) {
            CipherFrame frame = DIRECT.get(anchor);
            if (frame != null) {
                INDEX.put(slot, frame);
                return frame;
            }
        }
        return INDEX.get(slot);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    // 64-bit avalanche mix.
    private static long stir(long value) {
        value ^= value >>> 33;
        value *= 0xff51afd7ed558ccdL;
        value ^= value >>> 33;
        value *= 0xc4ceb9fe1a85ec53L;
        value ^= value >>> 33;
        return value;
    }

    private static final class CipherFrame {

        /**
         * The seeds stay fixed for the frame while spin changes on every rewrite; derive mixes all
         * three, so each rewrite gives every part new keys.
         */
        private final long seedA = ThreadLocalRandom.current().nextLong();
        private final long seedB = ThreadLocalRandom.current().nextLong();
        private long spin = ThreadLocalRandom.current().nextLong();

        /**
         * Seal as of the last rewrite; unfold compares it with a fresh seal to detect any changed
         * field.
         */
        private long mark;
        private Track flowTrack;
        private Track ceilTrack;

        /**
         * Arguments come ceil first. A negative ceil becomes 0 and flow is clamped to it, so (ceil
         * 10, flow 15) stores flow 10.
         */
        private CipherFrame(float ceil, float flow) {
            float safeCeil = Math.max(0.0f, ceil);
            rewrite(clamp(flow, 0.0f, safeCeil), safeCeil);
        }

        private float read(Lane lane, float fallback) {
            Duo duo = unfold(fallback);
            return lane == Lane.FLOW ? duo.flow() : duo.ceil();
        }

        /**
         * For CEIL, flow is pulled down to fit: with ceil 10 and flow 7, writing CEIL 5 leaves
         * flow 5. For FLOW, the value is clamped to the current ceil, so writing 12 stores 10. The
         * written value is also the fallback when decoding fails.
         */
        private void write(Lane lane, float value) {
            Duo duo = unfold(Math.max(0.0f, value));
            float flow = duo.flow();
            float ceil = duo.ceil();

            if (lane == Lane.CEIL) {
                ceil = Math.max(0.0f, value);
                flow = clamp(flow, 0.0f, ceil);
            } else {
                flow = clamp(value, 0.0f, Math.max(0.0f, ceil));
            }

            rewrite(flow, ceil);
        }

        // Decodes both tracks; if the seal no longer matches, the state is re-encoded.
        private Duo unfold(float fallback) {
            // Ceil is decoded first because flow's fallback is clamped to it.
            float ceil = pickTrack(ceilTrack, Lane.CEIL, Math.max(0.0f, fallback));
            float flow = pickTrack(flowTrack, Lane.FLOW, clamp(fallback, 0.0f, ceil));

            if (!Float.isFinite(ceil) || ceil < 0.0f) ceil = Math.max(0.0f, fallback);
            if (!Float.isFinite(flow)) flow = ceil;
            flow = clamp(flow, 0.0f, ceil);

            // A change to any track field or to spin alters the seal; the decoded values are then
            // written back under new keys, which also re-forms every copy that lost the vote.
            if (seal() != mark) rewrite(flow, ceil);
            return new Duo(flow, ceil);
        }

        private float pickTrack(Track track, Lane lane, float fallback) {
            if (track == null) return fallback;

            // For FLOW, the ceil track is decoded again to seed max, so a lost max part falls back
            // to the stored ceil.
            float maxSeed = lane == Lane.CEIL ? fallback : Math.max(fallback, pickTrack(ceilTrack, Lane.CEIL, fallback));

            Float max = decode(track.maxCore, track.maxGate, track.maxSideA, track.maxSideB, track.maxText, lane, "max", Math.max(0.0f, maxSeed));
            // If every copy of every part is lost, max becomes maxSeed and drain becomes maxSeed
            // minus fallback, so the sum comes out at fallback.
            Float drain = decode(track.drainCore, track.drainGate, track.drainSideA, track.drainSideB, track.drainText, lane, "drain", Math.max(0.0f, maxSeed - fallback));
            Float surge = decode(track.surgeCore, track.surgeGate, track.surgeSideA, track.surgeSideB, track.surgeText, lane, "surge", 0.0f);
            Float drag = decode(track.dragCore, track.dragGate, track.dragSideA, track.dragSideB, track.dragText, lane, "drag", 0.0f);

            float maxValue = sanitizePart(max, Math.max(0.0f, maxSeed));
            float drainValue = sanitizePart(drain, Math.max(0.0f, maxValue - fallback));
            float surgeValue = sanitizePart(surge, 0.0f);
            float dragValue = sanitizePart(drag, 0.0f);

            // Each track holds max, drain = loss + a, surge = a + b and drag = b. For example,
            // with ceil 10, flow 7, a = 0.4 and b = 0.6: 10 - 3.4 + 1.0 - 0.6 = 7. The random a
            // and b cancel: the sum is taken in double, so no step of it rounds.
            return clamp((float) ((double) maxValue - drainValue + surgeValue - dragValue), 0.0f, maxValue);
        }

        private float sanitizePart(Float value, float fallback) {
            if (value == null || !Float.isFinite(value) || value < 0.0f) return Math.max(0.0f, fallback);
            return value;
        }

        /**
         * Reads four independent encodings of one part. A value two copies agree on wins;
         * otherwise the first readable copy in core, sideA, sideB, text order wins; otherwise
         * fallback.
         */
        private Float decode(long core, long gate, long sideA, long sideB, String text, Lane lane, String part, float fallback) {
            Float first = openCore(core, gate, lane, part);
            Float second = openSide(sideA, lane, part, true);
            Float third = openSide(sideB, lane, part, false);
            Float fourth = openText(text, lane, part);

            Float vote = vote(first, second, third, fourth);
            if (vote != null) return vote;
            if (first != null) return first;
            if (second != null) return second;
            if (third != null) return third;
            if (fourth != null) return fourth;
            return fallback;
        }

        // Returns the first copy that agrees with at least one other copy.
        private Float vote(Float first, Float second, Float third, Float fourth) {
            if (same(first, second) || same(first, third) || same(first, fourth)) return first;
            if (same(second, third) || same(second, fourth)) return second;
            if (same(third, fourth)) return third;
            return null;
        }

        private boolean same(Float left, Float right) {
            // Raw bits are compared, so 0.0f and -0.0f count as different copies.
            return left != null && right != null && Float.floatToRawIntBits(left) == Float.floatToRawIntBits(right);
        }

        private void rewrite(float flow, float ceil) {
            float cleanCeil = Math.max(0.0f, ceil);
            float cleanFlow = clamp(flow, 0.0f, cleanCeil);

            // Spin must change before the tracks are forged, because derive reads it for the new
            // keys, and mark is taken last so that it covers the new tracks.
            spin = stir(spin + ThreadLocalRandom.current().nextLong());
            // The ceil track stores ceil as both max and value, so its loss is 0 and it decodes
            // back to ceil.
            ceilTrack = forgeTrack(Lane.CEIL, cleanCeil, cleanCeil);
            flowTrack = forgeTrack(Lane.FLOW, cleanCeil, cleanFlow);
            mark = seal();
        }

        private Track forgeTrack(Lane lane, float ceil, float flow) {
            float cleanCeil = Math.max(0.0f, ceil);
            float cleanFlow = clamp(flow, 0.0f, cleanCeil);
            // Loss is what pickTrack subtracts from max: ceil 10 and flow 7 give loss 3.
            float loss = cleanCeil - cleanFlow;

            float driftA = fuzz(cleanCeil);
            float driftB = fuzz(cleanCeil);

            float drain = loss + driftA;
            float surge = driftA + driftB;
            float drag = driftB;

            return new Track(
                    encode(cleanCeil, lane, "max"),
                    encode(drain, lane, "drain"),
                    encode(surge, lane, "surge"),
                    encode(drag, lane, "drag")
            );
        }

        private float fuzz(float ceil) {
            // Noise is at most 10% of ceil, and at least 1. For example, ceil 50 gives noise in
            // [0, 5). It lies on the float grid of twice the larger of cap and ceil, so a + b is
            // stored exactly.
            float cap = Math.max(1.0f, ceil * 0.1f);
            // Ceil 0 gives cap 1 and step 2 * ulp(1), which is 2^-22.
            float step = 2.0f * Math.ulp(Math.max(cap, ceil));
            return (float) (Math.floor(ThreadLocalRandom.current().nextFloat() * cap / step) * step);
        }

        private Parcel encode(float value, Lane lane, String part) {
            // The three keys differ only by bias, and each depends on lane, part and the current
            // spin, so copies forged before a rewrite no longer open.
            long mainKey = derive(lane, part, 0x13579bdf2468ace0L);
            long sideKeyA = derive(lane, part, 0x55aa55aa55aa55aaL);
            long sideKeyB = derive(lane, part, 0xaa55aa55aa55aa55L);

            int bits = Float.floatToRawIntBits(value);
            // A fresh nonce for each encoding changes core, gate and text even when the value
            // repeats.
            int nonce = ThreadLocalRandom.current().nextInt();
            int left = bits ^ (int) mainKey;
            int right = Integer.rotateLeft(bits + nonce, (int) ((mainKey >>> 59) & 31L));
            // Check binds left, right and nonce to the key's high half; openCore recomputes it
            // before trusting the copy.
            int check = Integer.rotateLeft((left ^ right ^ nonce) ^ (int) (mainKey >>> 32), 7);

            long core = (Integer.toUnsignedLong(left) << 32) | Integer.toUnsignedLong(right);
            long gate = (Integer.toUnsignedLong(nonce) << 32) | Integer.toUnsignedLong(check);
            // Side copies hold the value widened to double; widening a float is exact, so
            // openSide's cast back yields the same bits.
            long sideA = Double.doubleToRawLongBits(value) ^ sideKeyA;
            long sideB = Double.doubleToRawLongBits(value) ^ sideKeyB;
            // The result is RibbonCodec's payload, a dot and its tail, then a second dot and the
            // base-36 nonce; openText splits at the last dot to recover the nonce that salts the
            // inner string.
            String text = RibbonCodec.pack(value, (int) stir(mainKey ^ Integer.toUnsignedLong(nonce)))
                    + "." + Integer.toUnsignedString(nonce, 36);
            return new Parcel(core, gate, sideA, sideB, text);
        }

        private Float openCore(long core, long gate, Lane lane, String part) {
            long key = derive(lane, part, 0x13579bdf2468ace0L);
            int left = (int) (core >>> 32);
            int right = (int) core;
            int nonce = (int) (gate >>> 32);
            int check = (int) gate;

            int expected = Integer.rotateLeft((left ^ right ^ nonce) ^ (int) (key >>> 32), 7);
            // A mismatch in either check rejects the copy rather than returning a wrong value.
            if (expected != check) return null;

            int bits = left ^ (int) key;
            int expectedRight = Integer.rotateLeft(bits + nonce, (int) ((key >>> 59) & 31L));
            if (expectedRight != right) return null;

            float value = Float.intBitsToFloat(bits);
            return Float.isFinite(value) && value >= 0.0f ? value : null;
        }

        private Float openSide(long code, Lane lane, String part, boolean first) {
            long key = derive(lane, part, first ? 0x55aa55aa55aa55aaL : 0xaa55aa55aa55aa55L);
            double value = Double.longBitsToDouble(code ^ key);
            if (!Double.isFinite(value)) return null;

            float cast = (float) value;
            return Float.isFinite(cast) && cast >= 0.0f ? cast : null;
        }

        // The text copy carries its nonce after the last dot.
        private Float openText(String text, Lane lane, String part) {
            if (text == null || text.isEmpty()) return null;

            int cut = text.lastIndexOf('.');
            // A dot at either end leaves no payload or no nonce.
            if (cut <= 0 || cut >= text.length() - 1) return null;

            try {
                // A bad base-36 digit throws NumberFormatException, which is an
                // IllegalArgumentException, so it becomes null below.
                int nonce = (int) Long.parseUnsignedLong(text.substring(cut + 1), 36);
                long key = derive(lane, part, 0x13579bdf2468ace0L);
                return RibbonCodec.unpackOrNull(text.substring(0, cut), (int) stir(key ^ Integer.toUnsignedLong(nonce)));
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }

        private long seal() {
            // Covers the seeds, spin and every field of both tracks, so altering any of them
            // changes the result.
            long value = stir(seedA ^ Long.rotateLeft(seedB, 17) ^ spin);
            value = stir(value ^ stamp(flowTrack));
            value = stir(value ^ stamp(ceilTrack));
            return value;
        }

        private long stamp(Track track) {
            if (track == null) return 0L;
            long value = stir(track.maxCore ^ track.maxGate ^ track.maxSideA ^ track.maxSideB ^ textHash(track.maxText));
            value = stir(value ^ track.drainCore ^ track.drainGate ^ track.drainSideA ^ track.drainSideB ^ textHash(track.drainText));
            value = stir(value ^ track.surgeCore ^ track.surgeGate ^ track.surgeSideA ^ track.surgeSideB ^ textHash(track.surgeText));
            value = stir(value ^ track.dragCore ^ track.dragGate ^ track.dragSideA ^ track.dragSideB ^ textHash(track.dragText));
            return value;
        }

        private long textHash(String text) {
            return text == null ? 0L : text.hashCode();
        }

        private long derive(Lane lane, String part, long bias) {
            // Lane and part hashes are folded in, so each lane and part pair gets its own key for
            // the same bias.
            long value = seedA ^ Long.rotateLeft(seedB, 11) ^ Long.rotateLeft(spin, 7) ^ bias;
            value ^= ((long) lane.name().hashCode()) << 32;
            value ^= part.hashCode();
            return stir(value);
        }
    }

    /**
     * Five encodings of one value: core and gate used together, two side copies, and the text
     * form.
     */
    private record Parcel(long core, long gate, long sideA, long sideB, String text) {
    }

    private record Duo(float flow, float ceil) {
    }

    /**
     * Flattened fields of four parcels, one per part; stamp mixes every one of them into the seal.
     */
    private record Track(
            long maxCore, long maxGate, long maxSideA, long maxSideB, String maxText,
            long drainCore, long drainGate, long drainSideA, long drainSideB, String drainText,
            long surgeCore, long surgeGate, long surgeSideA, long surgeSideB, String surgeText,
            long dragCore, long dragGate, long dragSideA, long dragSideB, String dragText
    ) {
        private Track(Parcel max, Parcel drain, Parcel surge, Parcel drag) {
            this(
                    max.core, max.gate, max.sideA, max.sideB, max.text,
                    drain.core, drain.gate, drain.sideA, drain.sideB, drain.text,
                    surge.core, surge.gate, surge.sideA, surge.sideB, surge.text,
                    drag.core, drag.gate, drag.sideA, drag.sideB, drag.text
            );
        }
    }

    private static final class RibbonCodec {

        /**
         * The URL-safe alphabet has no '.', so the dot that pack appends is the first dot in its
         * output.
         */
        private static final Base64.Encoder ENC = Base64.getUrlEncoder().withoutPadding();
        private static final Base64.Decoder DEC = Base64.getUrlDecoder();

        private static String pack(float value, int salt) {
            int key = spread(salt ^ 0x7f4a7c15);
            int bits = Float.floatToRawIntBits(value);
            int rolled = Integer.rotateLeft(bits ^ key, 11);
            int mixed = rolled * 0x9E3779B1;
            byte[] data = new byte[]{
                    (byte) (mixed >>> 24),
                    (byte) (mixed >>> 16),
                    (byte) (mixed >>> 8),
                    (byte) mixed
            };
            int tail = Integer.rotateLeft(mixed ^ key, 7);
            // Four bytes always encode to six characters without padding, followed by a dot and
            // the base-36 tail.
            return ENC.encodeToString(data) + "." + Integer.toUnsignedString(tail, 36);
        }

        private static Float unpackOrNull(String text, int salt) {
            if (text == null || text.isEmpty()) return null;

            int cut = text.indexOf('.');
            if (cut <= 0 || cut >= text.length() - 1) return null;

            try {
                byte[] data = DEC.decode(text.substring(0, cut));
                // Bad Base64 characters throw IllegalArgumentException, caught below; any decoded
                // length other than 4 is rejected.
                if (data.length != 4) return null;

                int mixed = ((data[0] & 255) << 24) | ((data[1] & 255) << 16) | ((data[2] & 255) << 8) | (data[3] & 255);
                int key = spread(salt ^ 0x7f4a7c15);
                int tail = (int) Long.parseUnsignedLong(text.substring(cut + 1), 36);
                // The tail must match the one recomputed with this salt, so text packed under
                // another salt or with an edited payload is normally refused.
                if (Integer.rotateLeft(mixed ^ key, 7) != tail) return null;

                // Multiplicative inverse of the factor used in pack.
                int rolled = mixed * 0x0E8B2F51;
                // Undoes pack's rotation and then its key mask, in reverse order.
                int bits = Integer.rotateRight(rolled, 11) ^ key;
                float value = Float.intBitsToFloat(bits);
                return Float.isFinite(value) && value >= 0.0f ? value : null;
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        }

        private static int spread(int value) {
            value ^= value >>> 16;
            value *= 0x7feb352d;
            value ^= value >>> 15;
            value *= 0x846ca68b;
            value ^= value >>> 16;
            return value;
        }
    }
}
