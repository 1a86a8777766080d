/*
 * Server-to-client message carrying two ints, an entity number and a stack count. The client
 * stores them through TwistDistortionClient.setStacks in queued work.
 */
package peldetia.twist.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class DistortionSyncPacket {

    private final int entityId;
    private final int stacks;

    public DistortionSyncPacket(int entityId, int stacks) {
        this.entityId = entityId;
        this.stacks = stacks;
    }

    /**
     * Field order here must match decode: entityId first, then stacks.
     */
    public static void encode(DistortionSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.writeInt(packet.stacks);
    }

    public static DistortionSyncPacket decode(FriendlyByteBuf buf) {
        return new DistortionSyncPacket(buf.readInt(), buf.readInt());
    }

    /**
     * The update is queued and skipped when f_91073_ of m_91087_() is null, so a packet that
     * arrives with no client level is dropped rather than stored.
     */
    public static void handle(DistortionSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91073_ == null) return;
            TwistDistortionClient.setStacks(packet.entityId, packet.stacks);
        });
        context.setPacketHandled(true);
    }
}
