/*
 * Carries a world position, a base scale and a duration from the server to the client. Encode and
 * decode use one fixed field order. Handle queues its work on the client thread, where the effect
 * is added to TwistImpactVisualClient. The effect's start tick is not sent: it is the client
 * level's game time when the work runs.
 */
package peldetia.twist.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client to show the special impact effect at a fixed world position.
 */
public class TwistSpecialImpactVisualPacket {

    private final double x;
    private final double y;
    private final double z;
    /**
     * The base size of the special impact cube, handed to the renderer unchanged.
     */
    private final float baseScale;
    /**
     * The effect's lifetime in ticks, measured from the client game time on receipt.
     */
    private final int durationTicks;

    public TwistSpecialImpactVisualPacket(double x, double y, double z, float baseScale, int durationTicks) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.baseScale = baseScale;
        this.durationTicks = durationTicks;
    }

    /**
     * Field order must match decode: x, y, z, base scale, then duration.
     */
    public static void encode(TwistSpecialImpactVisualPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.x);
        buf.writeDouble(packet.y);
        buf.writeDouble(packet.z);
        buf.writeFloat(packet.baseScale);
        buf.writeInt(packet.durationTicks);
    }

    public static TwistSpecialImpactVisualPacket decode(FriendlyByteBuf buf) {
        // Constructor arguments are evaluated left to right, so the reads follow the write order
        // of encode.
        return new TwistSpecialImpactVisualPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readInt());
    }

    public static void handle(TwistSpecialImpactVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the body onto the main client thread, where the level and the visual
        // stores are used.
        context.enqueueWork(() -> {
            // Ignored without a client level.
            if (Minecraft.m_91087_().f_91073_ == null) return;
            TwistImpactVisualClient.spawnSpecial(packet.x, packet.y, packet.z, packet.baseScale, Minecraft.m_91087_().f_91073_.m_46467_(), packet.durationTicks);
        });
        // The packet is marked handled at once, even though the queued work may run later or find
        // no level.
        context.setPacketHandled(true);
    }
}
