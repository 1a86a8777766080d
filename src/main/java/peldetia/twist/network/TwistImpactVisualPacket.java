/*
 * Server-to-client message naming an entity by its int number plus a lifetime. The client turns it
 * into a non-special, entity-bound impact in TwistImpactVisualClient.
 */
package peldetia.twist.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class TwistImpactVisualPacket {

    private final int entityId;
    private final int durationTicks;

    public TwistImpactVisualPacket(int entityId, int durationTicks) {
        this.entityId = entityId;
        this.durationTicks = durationTicks;
    }

    /**
     * Writes entityId and then durationTicks; decode relies on the same order.
     */
    public static void encode(TwistImpactVisualPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.writeInt(packet.durationTicks);
    }

    public static TwistImpactVisualPacket decode(FriendlyByteBuf buf) {
        return new TwistImpactVisualPacket(buf.readInt(), buf.readInt());
    }

    /**
     * The start tick comes from the client level's m_46467_() when the queued work runs; a null
     * f_91073_ drops the impact.
     */
    public static void handle(TwistImpactVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91073_ == null) return;
            TwistImpactVisualClient.spawn(packet.entityId, Minecraft.m_91087_().f_91073_.m_46467_(), packet.durationTicks);
        });
        context.setPacketHandled(true);
    }
}
