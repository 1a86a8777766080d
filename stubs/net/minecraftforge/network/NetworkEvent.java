// Stand-in for Forge 47's NetworkEvent.Context: client and server share one process, so queued work runs at once.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing in this process waits on the flag. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
