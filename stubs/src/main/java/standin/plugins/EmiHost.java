// Stand-in host: loads the @EmiEntrypoint plugins and drives them as EMI does.
package standin.plugins;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiExclusionArea;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiPlayerInventory;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.recipe.handler.EmiCraftContext;
import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import dev.emi.emi.api.recipe.handler.StandardRecipeHandler;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Bounds;
import dev.emi.emi.registry.EmiRecipeFiller;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class EmiHost {
    private record Area(Class<?> screenClass, EmiExclusionArea<?> area) {
    }

    /** A recipe as EMI sees it: category, one input per ingredient, and the recipe id. */
    public record HolderRecipe(EmiRecipeCategory getCategory, List<EmiIngredient> getInputs,
                               @Nullable ResourceLocation getId) implements EmiRecipe {
    }

    /** EMI's own crafting table handler, registered before any plugin: grid and inventory slots as sources. */
    public static final class CraftingTableHandler implements StandardRecipeHandler<CraftingMenu> {
        @Override
        public boolean supportsRecipe(EmiRecipe recipe) {
            return recipe.getCategory() == VanillaEmiRecipeCategories.CRAFTING;
        }

        @Override
        public List<Slot> getInputSources(CraftingMenu menu) {
            return menu.slots.subList(1, menu.slots.size());
        }

        @Override
        public List<Slot> getCraftingSlots(CraftingMenu menu) {
            return menu.slots.subList(1, 10);
        }
    }

    private final List<EmiPlugin> plugins;
    private final List<Area> areas = new ArrayList<>();

    private EmiHost(List<EmiPlugin> plugins) {
        this.plugins = List.copyOf(plugins);
    }

    /** Clears the handler registry, registers EMI's own handler, then runs register of each @EmiEntrypoint class. */
    public static EmiHost load() {
        EmiHost host = new EmiHost(PluginScanner.instantiate(PluginScanner.annotatedWith(EmiEntrypoint.class), EmiPlugin.class));
        EmiRecipeFiller.clear();
        EmiRecipeFiller.addHandler(MenuType.CRAFTING, new CraftingTableHandler());
        EmiRegistry registry = new EmiRegistry() {
            public <T extends AbstractContainerMenu> void addRecipeHandler(MenuType<T> type, EmiRecipeHandler<T> handler) {
                EmiRecipeFiller.addHandler(type, handler);
            }

            public <T extends Screen> void addExclusionArea(Class<T> screenClass, EmiExclusionArea<T> area) {
                host.areas.add(new Area(screenClass, area));
            }
        };
        host.plugins.forEach(plugin -> plugin.register(registry));
        return host;
    }

    public List<EmiPlugin> plugins() {
        return plugins;
    }

    /** The handlers for a menu type, in the order EMI asks them. */
    public List<EmiRecipeHandler<?>> handlers(MenuType<?> type) {
        return EmiRecipeFiller.getHandlers(type);
    }

    /** A crafting recipe gets the CRAFTING category; any other kind a category of its own without inputs. */
    public static EmiRecipe recipe(RecipeHolder<?> recipe) {
        ResourceLocation id = recipe.id().location();
        if (recipe.value() instanceof CraftingRecipe crafting) {
            return new HolderRecipe(VanillaEmiRecipeCategories.CRAFTING,
                    crafting.placementInfo().ingredients().stream().map(EmiIngredient::of).toList(), id);
        }
        String kind = recipe.value().getClass().getSimpleName().replace("Recipe", "").toLowerCase(Locale.ROOT);
        return new HolderRecipe(new EmiRecipeCategory(ResourceLocation.fromNamespaceAndPath("minecraft", kind)), List.of(), id);
    }

    /** The inventory EMI evaluates recipes against: that of the first handler for the menu type. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public EmiPlayerInventory getInventory(AbstractContainerScreen<?> screen, MenuType<?> type) {
        List<EmiRecipeHandler<?>> handlers = handlers(type);
        if (handlers.isEmpty()) {
            throw new IllegalStateException("No EMI recipe handler for " + type);
        }
        return ((EmiRecipeHandler) handlers.get(0)).getInventory((AbstractContainerScreen) screen);
    }

    /** Crafts amount times with the first handler supporting the recipe; false when none does or the craft fails. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean craft(AbstractContainerScreen<?> screen, MenuType<?> type, RecipeHolder<?> holder, int amount) {
        EmiRecipe recipe = recipe(holder);
        for (EmiRecipeHandler handler : handlers(type)) {
            if (handler.supportsRecipe(recipe)) {
                EmiPlayerInventory inventory = handler.getInventory((AbstractContainerScreen) screen);
                return handler.craft(recipe, new EmiCraftContext(screen, inventory, amount));
            }
        }
        return false;
    }

    /** The areas registered for this screen's class (or a superclass). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Bounds> exclusionAreas(Screen screen) {
        List<Bounds> found = new ArrayList<>();
        Consumer<Bounds> sink = found::add;
        for (Area area : areas) {
            if (area.screenClass().isInstance(screen)) {
                ((EmiExclusionArea) area.area()).addExclusionArea(screen, sink);
            }
        }
        return found;
    }
}
