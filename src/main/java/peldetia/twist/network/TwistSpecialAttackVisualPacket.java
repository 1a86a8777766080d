/*
 * Server-to-client message like TwistAttackVisualPacket with an extra charging flag. The client
 * adds the shot to TwistProjectileVisualClient with special set to true, so special and ordinary
 * shots share one list and are told apart by their flags.
 */
package peldetia.twist.network;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class TwistSpecialAttackVisualPacket {

    private final Vec3 from;
    private final Vec3 to;
    private final int durationTicks;
    /**
     * Passed on unchanged as the shot's charging flag; ModNetwork's four-argument helper sends
     * false.
     */
    private final boolean charging;

    public TwistSpecialAttackVisualPacket(Vec3 from, Vec3 to, int durationTicks, boolean charging) {
        this.from = from;
        this.to = to;
        this.durationTicks = durationTicks;
        this.charging = charging;
    }

    /**
     * Layout is six doubles for from and to, the duration int, and the charging boolean last.
     */
    public static void encode(TwistSpecialAttackVisualPacket packet, FriendlyByteBuf buf) {
        buf.writeDouble(packet.from.f_82479_);
        buf.writeDouble(packet.from.f_82480_);
        buf.writeDouble(packet.from.f_82481_);
        buf.writeDouble(packet.to.f_82479_);
        buf.writeDouble(packet.to.f_82480_);
        buf.writeDouble(packet.to.f_82481_);
        buf.writeInt(packet.durationTicks);
        buf.writeBoolean(packet.charging);
    }

    /**
     * Relies on Java evaluating arguments left to right, so the duration int is read before the
     * boolean, matching encode.
     */
    public static TwistSpecialAttackVisualPacket decode(FriendlyByteBuf buf) {
        Vec3 from = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        Vec3 to = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
        return new TwistSpecialAttackVisualPacket(from, to, buf.readInt(), buf.readBoolean());
    }

    /**
     * The start tick is taken from the client level's m_46467_() when the work runs; without
     * f_91073_ the visual is dropped.
     */
    public static void handle(TwistSpecialAttackVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (Minecraft.m_91087_().f_91073_ == null) return;
            TwistProjectileVisualClient.spawn(packet.from, packet.to, Minecraft.m_91087_().f_91073_.m_46467_(), packet.durationTicks, true, packet.charging);
        });
        context.setPacketHandled(true);
    }
}
