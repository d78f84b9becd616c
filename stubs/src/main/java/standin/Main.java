// Stand-in host: the start, a short single-player session with the mod.
package standin;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Loads the mod, starts a world with a player beside filled chests and a crafting table, plays, stops. */
public final class Main {
    private Main() {
    }

    /**
     * Unlike the game's own start, there is no window or render loop: the session is a fixed
     * script of host calls, and its ticks run at once in a loop, not in real time.
     */
    public static void main(String[] args) {
        Host host = Host.get();
        host.startServer(Path.of(args.length > 0 ? args[0] : "world"));
        host.join("Player", new Vec3(0.5, 64, 0.5));
        host.place(new BlockPos(2, 64, 0), Blocks.CHEST, new ItemStack(Items.COAL, 8), new ItemStack(Items.OAK_PLANKS, 16));
        host.place(new BlockPos(-2, 64, 0), Blocks.BARREL, new ItemStack(Items.STICK, 12));
        BlockPos table = new BlockPos(0, 64, -2);
        host.place(table, Blocks.CRAFTING_TABLE);
        host.tick(40);

        host.openCraftingTable(table);
        host.tick(20);
        host.recipeBookPlace(ResourceLocation.fromNamespaceAndPath("minecraft", "torch"), false);
        StringBuilder grid = new StringBuilder();
        for (int slot = 1; slot <= 9; slot++) {
            grid.append(host.player.containerMenu.slots.get(slot).getItem()).append(slot < 9 ? ", " : "");
        }
        System.out.println("Crafting grid after placing a torch recipe: [" + grid + "]");
        host.closeContainer();
        host.tick(20);
        Container chest = (Container) host.level().getBlockEntity(new BlockPos(2, 64, 0));
        System.out.println("Chest after closing the table: " + chest.getItem(0) + ", " + chest.getItem(1));
        host.stopServer();
    }
}
