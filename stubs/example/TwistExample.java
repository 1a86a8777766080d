// Stand-in host for the twist mod: it does the game's part (loading the mod as Forge does, the
// world, ticks, input and frames) and prints what the mod did. It is not part of the mod.
package example;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.mojang.blaze3d.vertex.PoseStack;

import peldetia.twist.entity.TwistMobEntity;
import peldetia.twist.network.TwistChainVisualClient;
import peldetia.twist.network.TwistImpactVisualClient;
import peldetia.twist.network.TwistProjectileVisualClient;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class TwistExample {
    /** The game's own zombie, as vanilla registers it. */
    public static final EntityType<Zombie> ZOMBIE = EntityType.Builder.<Zombie>m_20704_(Zombie::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F).m_20712_("minecraft:zombie");

    /** What loading produced: the registry entries by id, the renderers by entity type. */
    public record Loaded(Map<ResourceLocation, Object> registry, Map<EntityType<?>, EntityRenderer<?>> renderers) {
        public Object get(String id) {
            return registry.get(new ResourceLocation(id));
        }
    }

    /** A server level with one player, and the client's view of it. */
    public record World(MinecraftServer server, ServerLevel level, ClientLevel client, ServerPlayer player) {
        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) server.tick();
        }
    }

    private static Loaded loaded;

    private TwistExample() {
    }

    /** Loads the mod once, as Forge does: finds its @Mod and subscriber classes, builds it and posts the loading events. */
    public static synchronized Loaded load() throws ReflectiveOperationException, IOException, URISyntaxException {
        if (loaded != null) return loaded;
        List<Class<?>> classes = new ArrayList<>();
        // Forge scans mod files for annotations without loading classes. This host instead walks
        // the directory of its own classes and loads every class found, uninitialized.
        Path root = Path.of(TwistExample.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - 6), false, TwistExample.class.getClassLoader()));
            }
        }
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) type.getDeclaredConstructor().newInstance();
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        Map<ResourceLocation, Object> registry = new LinkedHashMap<>();
        // Forge posts a RegisterEvent for every registry, but here only these three keys get one.
        // Their entries share one map keyed by id.
        for (ResourceKey<?> key : List.of(Registries.ITEM, Registries.ENTITY_TYPE, Registries.f_279569_)) {
            RegisterEvent event = new RegisterEvent(key);
            modBus.post(event);
            registry.putAll(event.getEntries());
        }
        EntityAttributeCreationEvent attributes = new EntityAttributeCreationEvent();
        // In Forge, vanilla types such as the player and the zombie take their attributes from the
        // game's defaults, not from this event. Here the host puts both into the event before
        // posting it.
        attributes.put(EntityType.f_20532_, AttributeSupplier.m_22244_().m_22268_(Attributes.f_22276_, 20.0D).m_22265_());
        attributes.put(ZOMBIE, Monster.m_33035_().m_22265_());
        modBus.post(attributes);
        modBus.post(new FMLCommonSetupEvent());
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        renderers.registerEntityRenderer(ZOMBIE, context -> new HumanoidMobRenderer<Zombie, HumanoidModel<Zombie>>(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5F) {
            @Override
            public ResourceLocation m_5478_(Zombie entity) {
                return new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");
            }
        });
        modBus.post(renderers);
        Map<EntityType<?>, EntityRenderer<?>> made = new LinkedHashMap<>();
        // Each renderer gets a Context made without arguments, whereas the game's Context carries
        // the dispatcher, model set, font and other renderers.
        renderers.getProviders().forEach((type, provider) -> made.put(type, provider.m_174009_(new EntityRendererProvider.Context())));
        return loaded = new Loaded(registry, made);
    }

    /** A fresh server level and client view, with a player at the origin looking along +Z holding the given stack. */
    public static World world(ItemStack held) {
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server);
        // The client level is built directly from the server level and set on the client
        // singleton, with no network between them as there is in the game.
        Minecraft.m_91087_().f_91073_ = new ClientLevel(level);
        ServerPlayer player = new ServerPlayer(level);
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        level.m_7967_(player);
        return new World(server, level, Minecraft.m_91087_().f_91073_, player);
    }

    public static <T extends Entity> T spawn(EntityType<T> type, Level level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /** The player draws the held bow for drawTicks server ticks, then releases it. */
    public static void shoot(World world, int drawTicks) {
        ItemStack stack = world.player().m_21120_(InteractionHand.MAIN_HAND);
        stack.m_41720_().m_7203_(world.level(), world.player(), InteractionHand.MAIN_HAND);
        world.tick(drawTicks);
        world.player().m_5810_();
    }

    /** One client frame: the level stage event, then each living entity through its renderer. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void renderFrame(World world, float partialTick) throws Exception {
        Camera camera = new Camera();
        camera.setPosition(world.player().m_146892_());
        PoseStack poseStack = new PoseStack();
        // Only the AFTER_PARTICLES stage is posted here, whereas the game posts this event for
        // each stage every frame.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, partialTick, camera));
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        for (Entity entity : world.client().m_104735_()) {
            EntityRenderer renderer = load().renderers().get(entity.m_6095_());
            if (renderer == null || !(entity instanceof LivingEntity)) continue;
            poseStack.m_85836_();
            poseStack.m_85837_(entity.m_20185_() - camera.m_90583_().f_82479_, entity.m_20186_() - camera.m_90583_().f_82480_, entity.m_20189_() - camera.m_90583_().f_82481_);
            // Yaw is fixed at 0 and light at one packed value, whereas the game's dispatcher
            // passes the entity's interpolated yaw and the light at its position.
            renderer.m_7392_(entity, 0.0F, partialTick, poseStack, buffers, 0xF000F0);
            poseStack.m_85849_();
        }
    }

    public static void main(String[] args) throws Exception {
        Loaded mod = load();
        System.out.println("Loaded: " + mod.registry().keySet());
        CreativeModeTab tab = (CreativeModeTab) mod.get("twist:twist");
        System.out.println("Creative tab '" + tab.m_40786_().getString() + "': "
                + tab.displayItems().stream().map(stack -> mod.registry().entrySet().stream().filter(e -> e.getValue() == stack.m_41720_()).findFirst().orElseThrow().getKey().toString()).toList());

        ItemStack bow = ((Item) mod.get("twist:twist_bow")).m_7968_();
        World world = world(bow);
        Zombie first = spawn(ZOMBIE, world.level(), 0, 0, 6);
        Zombie second = spawn(ZOMBIE, world.level(), 4, 0, 10);
        List<LivingEntity> watched = new ArrayList<>(List.of(first, second));
        for (int shot = 1; shot <= 6; shot++) {
            if (!first.m_6084_()) {
                first = spawn(ZOMBIE, world.level(), 0, 0, 6);
                watched.add(first);
                System.out.println("  a new zombie steps in front of the player");
            }
            shoot(world, 20);
            System.out.printf("Shot %d: step %d, sound pitch %.2f%n", shot, bow.m_41784_().m_128451_("TwistBowAttackStep"), world.level().lastSoundPitch);
            world.tick(7);
            renderFrame(world, 0.5F);
            report(world, watched);
            world.tick(28);
        }

        EntityType<?> eggType = ((ForgeSpawnEggItem) mod.get("twist:twist_spawn_egg")).m_43228_(null);
        TwistMobEntity twistMob = (TwistMobEntity) spawn(eggType, world.level(), 3, 0, 3);
        watched.add(twistMob);
        watched.add(world.player());
        System.out.println("Twist mob spawned from the egg's type " + eggType + ", health " + twistMob.m_21223_());
        world.tick(40);
        for (int attack = 1; attack <= 6; attack++) {
            System.out.printf("Twist mob attack %d launched, charging %s%n", attack, twistMob.isSpecialCharging());
            world.tick(31);
            renderFrame(world, 0.0F);
            report(world, watched);
            // Between attacks the player heals, or respawns when it died, as in the game.
            if (!world.player().m_213877_()) world.player().m_21153_(world.player().m_21233_());
            world.tick(9);
        }
    }

    private static void report(World world, List<LivingEntity> watched) {
        for (LivingEntity entity : watched) {
            System.out.printf("  %s #%d: health %.2f, %s, NoAI %s, distortion %d%n", entity.m_6095_(), entity.m_19879_(), entity.m_21223_(),
                    entity.m_213877_() ? "removed" : entity.m_6084_() ? "alive" : "dead",
                    entity instanceof Mob mob && mob.m_21525_(), entity.getPersistentData().m_128451_("twist_distortion_stacks"));
        }
        System.out.printf("  client stores: shots %d, impacts %d, chains %d%n", TwistProjectileVisualClient.getShots().size(),
                TwistImpactVisualClient.getImpacts().size(), TwistChainVisualClient.getChains().size());
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        buffers.vertices().forEach((type, vertices) -> System.out.println("  drawn " + type + ": " + vertices.size() + " vertices"));
        buffers.clear();
    }
}
