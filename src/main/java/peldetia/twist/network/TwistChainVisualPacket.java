/*
 * Server-to-client message for a chain visual between two points with a tick lifetime. The client
 * stores it in TwistChainVisualClient, stamped with its own current m_46467_() value. Its wire
 * layout matches TwistAttackVisualPacket, but it feeds a separate list.
 */
package peldetia.twist.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class TwistChainVisualPacket {

    private final Vec3 from;
    private final Vec3 to;
    private final int durationTicks;

    public TwistChainVisualPacket(Vec3 from, Vec3 to, int durationTicks) {
        this.from = from;
        this.to = to;
        this.durationTicks = durationTicks;
    }

    /**
     * Six doubles for from and then to, followed by the duration; decode must read them back in
     * this order.
     */
    public static void encode(TwistChainVisualPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.from.f_82479_);
        buf.writeDouble(packet.from.f_82480_);
        buf.writeDouble(packet.from.f_82481_);
        buf.writeDouble(packet.to.f_82479_);
        buf.writeDouble(packet.to.f_82480_);
        buf.writeDouble(packet.to.f_82481_);
        buf.writeInt(packet.durationTicks);
    }

    public static TwistChainVisualPacket decode(FriendlyByteBuf buf) {
        Vec3 from = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 to = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new TwistChainVisualPacket(from, to, buf.readInt());
    }

    public static void handle(TwistChainVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Drops the chain when f_91073_ is null, because the start tick is read from that level.
        context.enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91073_ == null) return;
            TwistChainVisualClient.spawn(packet.from, packet.to, Minecraft.m_91087_().f_91073_.m_46467_(), packet.durationTicks);
        });
        context.setPacketHandled(true);
    }
}
