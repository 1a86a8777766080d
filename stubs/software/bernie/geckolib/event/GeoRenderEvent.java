// Stand-in for GeckoLib 4 (Forge 1.20.1)'s GeoRenderEvent: the entity render events, posted on the Forge bus by a GeckoLib renderer.
package software.bernie.geckolib.event;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;
import software.bernie.geckolib.cache.object.BakedGeoModel;

public abstract class GeoRenderEvent extends Event {
    public abstract static class Entity extends GeoRenderEvent {
        private final net.minecraft.world.entity.Entity entity;
        private final BakedGeoModel model;
        private final float partialTick;

        protected Entity(net.minecraft.world.entity.Entity entity, BakedGeoModel model, float partialTick) {
            this.entity = entity;
            this.model = model;
            this.partialTick = partialTick;
        }

        public net.minecraft.world.entity.Entity getEntity() {
            return entity;
        }

        public BakedGeoModel getModel() {
            return model;
        }

        public float getPartialTick() {
            return partialTick;
        }

        /**
         * Nothing here makes Pre cancelable; in GeckoLib, cancelling Pre stops the entity from
         * rendering.
         */
        public static class Pre extends Entity {
            public Pre(net.minecraft.world.entity.Entity entity, BakedGeoModel model, float partialTick) {
                super(entity, model, partialTick);
            }
        }

        public static class Post extends Entity {
            public Post(net.minecraft.world.entity.Entity entity, BakedGeoModel model, float partialTick) {
                super(entity, model, partialTick);
            }
        }
    }
}
