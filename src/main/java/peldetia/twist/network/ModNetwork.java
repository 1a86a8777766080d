/*
 * Owns the single twist:main SimpleChannel and its six server-to-client message types, and offers
 * one send helper per message that targets exactly one ServerPlayer. register() must run before
 * any helper is used, because it binds each class to an id taken from a shared counter in call
 * order. Both sides accept a peer only if it reports the same protocol string.
 */
package peldetia.twist.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {

    /**
     * Compared for equality in both acceptance checks; changing it makes peers that still report
     * the old value refuse the channel.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("twist", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    /**
     * Next message id, incremented once per registration, so ids follow registration order.
     */
    private static int packetId;

    private ModNetwork() {
    }

    /**
     * Assigns ids 0 to 5 in the order written, for example 0 to DistortionSyncPacket and 5 to
     * TwistChainVisualPacket. Reordering changes the ids, so both sides must run the same
     * sequence. A second call would keep counting from 6 for the same classes.
     */
    public static void register() {
        CHANNEL.messageBuilder(DistortionSyncPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DistortionSyncPacket::encode)
                .decoder(DistortionSyncPacket::decode)
                .consumerMainThread(DistortionSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(TwistAttackVisualPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TwistAttackVisualPacket::encode)
                .decoder(TwistAttackVisualPacket::decode)
                .consumerMainThread(TwistAttackVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(TwistImpactVisualPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TwistImpactVisualPacket::encode)
                .decoder(TwistImpactVisualPacket::decode)
                .consumerMainThread(TwistImpactVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(TwistSpecialAttackVisualPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TwistSpecialAttackVisualPacket::encode)
                .decoder(TwistSpecialAttackVisualPacket::decode)
                .consumerMainThread(TwistSpecialAttackVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(TwistSpecialImpactVisualPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TwistSpecialImpactVisualPacket::encode)
                .decoder(TwistSpecialImpactVisualPacket::decode)
                .consumerMainThread(TwistSpecialImpactVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(TwistChainVisualPacket.class, packetId++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TwistChainVisualPacket::encode)
                .decoder(TwistChainVisualPacket::decode)
                .consumerMainThread(TwistChainVisualPacket::handle)
                .add();
    }

    /**
     * Each helper builds its message and sends it through PacketDistributor.PLAYER to the given
     * player only; no other client receives it.
     */
    public static void syncDistortion(ServerPlayer player, int entityId, int stacks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new DistortionSyncPacket(entityId, stacks));
    }

    public static void sendAttackVisual(ServerPlayer player, Vec3 from, Vec3 to, int durationTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TwistAttackVisualPacket(from, to, durationTicks));
    }

    public static void sendImpactVisual(ServerPlayer player, int entityId, int durationTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TwistImpactVisualPacket(entityId, durationTicks));
    }

    /**
     * Shorthand that sends with charging set to false.
     */
    public static void sendSpecialAttackVisual(ServerPlayer player, Vec3 from, Vec3 to, int durationTicks) {
        sendSpecialAttackVisual(player, from, to, durationTicks, false);
    }

    public static void sendSpecialAttackVisual(ServerPlayer player, Vec3 from, Vec3 to, int durationTicks, boolean charging) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TwistSpecialAttackVisualPacket(from, to, durationTicks, charging));
    }

    /**
     * Takes the centre as three separate coordinates plus a base scale instead of a Vec3.
     */
    public static void sendSpecialImpactVisual(ServerPlayer player, double x, double y, double z, float baseScale, int durationTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TwistSpecialImpactVisualPacket(x, y, z, baseScale, durationTicks));
    }

    public static void sendChainVisual(ServerPlayer player, Vec3 from, Vec3 to, int durationTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new TwistChainVisualPacket(from, to, durationTicks));
    }
}
