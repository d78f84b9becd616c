// Stand-in host: one JVM as in single player, a server with an overworld and one client seeing the same blocks.
package standin;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import standin.plugins.PluginScanner;

/**
 * Loads the mod once per JVM, as the game does, and then plays what a player does: start a world,
 * join, place blocks, look, press keys, open and close menus and screens, tick, and stop.
 * Payloads in flight are delivered after each step.
 */
public final class Host {
    private static Host instance;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final Object mod;
    public final List<KeyMapping> keyMappings;
    public final Minecraft mc = Minecraft.getInstance();
    public MinecraftServer server;
    /** The server side of the player the client plays as. */
    public ServerPlayer player;

    private Host() throws ReflectiveOperationException {
        Class<?> modClass = PluginScanner.annotatedWith(Mod.class).get(0);
        mod = modClass.getConstructor(IEventBus.class).newInstance(modBus);
        FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
        setup.runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).getRegistered();
        mc.gameMode = new MultiPlayerGameMode((containerId, slotId, button, type, clicker) -> {
            if (player.containerMenu.containerId == containerId) {
                player.containerMenu.clicked(slotId, button, type, player);
            }
        });
    }

    /** Loads the mod on the first call. */
    public static synchronized Host get() {
        if (instance == null) {
            try {
                instance = new Host();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("the mod could not be loaded", e);
            }
        }
        return instance;
    }

    public ServerLevel level() {
        return server.overworld();
    }

    public void startServer(Path worldDir) {
        server = new MinecraftServer(worldDir);
        mc.level = new ClientLevel(server.overworld());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public void stopServer() {
        for (ServerPlayer each : List.copyOf(server.getPlayerList().getPlayers())) {
            leave(each);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAll();
        server = null;
        mc.level = null;
    }

    /** The first player to join is the one the client plays as; others join without a client. */
    public ServerPlayer join(String name, Vec3 pos) {
        ServerPlayer joined = new ServerPlayer(server, level(), name);
        joined.setPos(pos);
        server.getPlayerList().add(joined);
        if (Network.connected == null) {
            player = joined;
            Network.connected = joined;
            mc.player = new LocalPlayer(mc.level, name);
            mc.connection = new ClientPacketListener();
            syncClient();
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        Network.flush();
        return joined;
    }

    public void leave(ServerPlayer leaving) {
        if (leaving == player) {
            closeContainer();
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        server.getPlayerList().remove(leaving);
        if (leaving == player) {
            Network.flush();
            Network.connected = null;
            player = null;
            mc.player = null;
            mc.connection = null;
        }
    }

    /** One game tick: the server, then what reached the client, then the client. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        Network.flush();
        syncClient();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (mc.screen != null) {
            mc.screen.tick();
        }
        Network.flush();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /**
     * The player places a block, with the given stacks in its container from slot 0 on. A chest joins a single chest
     * facing the same way on its left or right into a double chest, as the game does unless the player sneaks.
     */
    public BlockState place(BlockPos pos, Block block, ItemStack... stacks) {
        BlockState state = block.defaultBlockState();
        for (ChestType type : block instanceof ChestBlock ? List.of(ChestType.LEFT, ChestType.RIGHT) : List.<ChestType>of()) {
            BlockPos other = pos.relative(ChestBlock.getConnectedDirection(state.setValue(ChestBlock.TYPE, type)));
            BlockState single = level().getBlockState(other);
            if (single.getBlock() == block && single.getValue(ChestBlock.TYPE) == ChestType.SINGLE
                    && single.getValue(ChestBlock.FACING) == state.getValue(ChestBlock.FACING)) {
                level().setBlock(other, single.setValue(ChestBlock.TYPE, type == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT), 3);
                state = state.setValue(ChestBlock.TYPE, type);
                break;
            }
        }
        level().setBlockAndUpdate(pos, state);
        if (level().getBlockEntity(pos) instanceof Container container) {
            for (int i = 0; i < stacks.length; i++) {
                container.setItem(i, stacks[i]);
            }
        }
        NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level(), pos, state, player));
        Network.flush();
        return state;
    }

    /** Turns the player to the centre of a block; the client's crosshair target follows. */
    public void lookAt(BlockPos target) {
        Vec3 eye = player.getEyePosition();
        double dx = target.getX() + 0.5 - eye.x;
        double dy = target.getY() + 0.5 - eye.y;
        double dz = target.getZ() + 0.5 - eye.z;
        float yRot = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float xRot = (float) Math.toDegrees(-Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.setRot(yRot, xRot);
        syncClient();
    }

    /** A key press as GLFW reports it, handled on the next client tick. */
    public void pressKey(int keyCode) {
        KeyMapping.click(keyCode);
        tick();
    }

    public CraftingScreen openCraftingTable(BlockPos table) {
        int id = player.nextContainerId();
        player.openMenu(new CraftingMenu(id, player.getInventory(), ContainerLevelAccess.create(level(), table)));
        CraftingMenu clientMenu = new CraftingMenu(id, mc.player.getInventory());
        return show(clientMenu, new CraftingScreen(clientMenu, mc.player.getInventory(), Component.translatable("container.crafting")));
    }

    public ContainerScreen openChest(BlockPos chest) {
        int id = player.nextContainerId();
        player.openMenu(ChestMenu.threeRows(id, player.getInventory(), (Container) level().getBlockEntity(chest)));
        ChestMenu clientMenu = ChestMenu.threeRows(id, mc.player.getInventory(), (Container) mc.level.getBlockEntity(chest));
        return show(clientMenu, new ContainerScreen(clientMenu, mc.player.getInventory(), Component.translatable("container.chest")));
    }

    /** The client side of opening a menu: its copy of the menu and the screen showing it. */
    private <S extends Screen> S show(AbstractContainerMenu clientMenu, S screen) {
        mc.player.containerMenu = clientMenu;
        syncClient();
        mc.setScreen(screen);
        Network.flush();
        return screen;
    }

    public void closeContainer() {
        if (player.containerMenu != player.inventoryMenu) {
            player.closeContainer();
        }
        if (mc.player != null && mc.player.containerMenu != mc.player.inventoryMenu) {
            mc.player.containerMenu.removed(mc.player);
            mc.player.containerMenu = mc.player.inventoryMenu;
        }
        mc.setScreen(null);
        syncClient();
        Network.flush();
    }

    /** The recipe book's placement of a recipe into the open crafting grid, run on the server. */
    public void recipeBookPlace(ResourceLocation recipeId, boolean craftAll) {
        RecipeHolder<?> recipe = recipe(recipeId);
        ((CraftingMenu) player.containerMenu).handlePlacement(craftAll, false, recipe, level(), player.getInventory());
        syncClient();
        Network.flush();
    }

    /** Whether the open crafting screen's recipe book marks the recipe as craftable. */
    public boolean recipeBookCraftable(ResourceLocation recipeId) {
        return ((CraftingScreen) mc.screen).recipeBook.isCraftable(recipe(recipeId));
    }

    public RecipeHolder<?> recipe(ResourceLocation id) {
        return server.getRecipeManager().getRecipes().stream()
            .filter(holder -> holder.id().location().equals(id)).findFirst().orElseThrow();
    }

    /** The config screen as NeoForge's mod list opens it. */
    public Screen openConfigScreenFromModList() {
        Screen screen = ModLoadingContext.get().getExtensionPoint(IConfigScreenFactory.class)
            .createScreen(new ModContainer(mod.getClass().getAnnotation(Mod.class).value()), mc.screen);
        mc.setScreen(screen);
        return screen;
    }

    /** Draws one frame of the open screen. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        mc.screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** Renders the level stages in which mods draw into the world, camera at the player's eyes. */
    public void renderLevel() {
        mc.gameRenderer.getMainCamera().setPosition(mc.player.getEyePosition());
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), mc.gameRenderer.getMainCamera()));
        }
    }

    /** What the server sends the client about the player: position, look, inventory and open menu. */
    private void syncClient() {
        LocalPlayer local = mc.player;
        if (local == null || player == null) {
            return;
        }
        local.setPos(player.position());
        local.setRot(player.getYRot(), player.getXRot());
        AbstractContainerMenu serverMenu = player.containerMenu;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            local.getInventory().setItem(i, player.getInventory().getItem(i).copy());
        }
        if (local.containerMenu.containerId == serverMenu.containerId && local.containerMenu != local.inventoryMenu) {
            for (int i = 0; i < serverMenu.slots.size() && i < local.containerMenu.slots.size(); i++) {
                Slot slot = local.containerMenu.slots.get(i);
                // Containers of the shared level are the same objects on both sides.
                if (slot.container != local.getInventory() && slot.container != serverMenu.slots.get(i).container) {
                    slot.set(serverMenu.slots.get(i).getItem().copy());
                }
            }
        }
        mc.hitResult = local.pick(5.0, 0, false);
    }
}
