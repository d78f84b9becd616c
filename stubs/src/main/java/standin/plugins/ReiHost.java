// Stand-in host: loads the @REIPluginClient plugins and drives them as REI does.
package standin.plugins;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import me.shedaniel.math.Rectangle;
import me.shedaniel.rei.api.client.plugins.REIClientPlugin;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZones;
import me.shedaniel.rei.api.client.registry.screen.ExclusionZonesProvider;
import me.shedaniel.rei.api.client.registry.transfer.TransferHandler;
import me.shedaniel.rei.api.common.category.CategoryIdentifier;
import me.shedaniel.rei.api.common.display.Display;
import me.shedaniel.rei.api.common.entry.EntryIngredient;
import me.shedaniel.rei.api.common.entry.EntryStack;
import me.shedaniel.rei.api.common.entry.type.VanillaEntryTypes;
import me.shedaniel.rei.forge.REIPluginClient;
import me.shedaniel.rei.plugin.common.BuiltinPlugin;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class ReiHost {
    private record Zone(Class<?> screenClass, ExclusionZonesProvider<?> provider) {
    }

    /** A display made from a recipe: its ingredients as item entries, located at the recipe id. */
    public record RecipeDisplay(CategoryIdentifier<?> getCategoryIdentifier, List<EntryIngredient> getInputEntries,
                                Optional<ResourceLocation> getDisplayLocation) implements Display {
        @Override
        public List<EntryIngredient> getRequiredEntries() {
            return getInputEntries;
        }
    }

    private final List<REIClientPlugin> plugins;
    private final List<TransferHandler> transferHandlers = new ArrayList<>();
    private final List<Zone> zones = new ArrayList<>();

    private ReiHost(List<REIClientPlugin> plugins) {
        this.plugins = List.copyOf(plugins);
    }

    /** Finds the @REIPluginClient classes, creates them and runs their transfer handler and exclusion zone registration. */
    public static ReiHost load() {
        ReiHost host = new ReiHost(
                PluginScanner.instantiate(PluginScanner.annotatedWith(REIPluginClient.class), REIClientPlugin.class));
        for (REIClientPlugin plugin : host.plugins) {
            plugin.registerTransferHandlers(host.transferHandlers::add);
            plugin.registerExclusionZones(new ExclusionZones() {
                public <T> void register(Class<? extends T> screenClass, ExclusionZonesProvider<? extends T> provider) {
                    host.zones.add(new Zone(screenClass, provider));
                }
            });
        }
        host.transferHandlers.sort(Comparator.comparingDouble(TransferHandler::getPriority).reversed());
        return host;
    }

    public List<REIClientPlugin> plugins() {
        return plugins;
    }

    /** Registered handlers, highest priority first. */
    public List<TransferHandler> transferHandlers() {
        return List.copyOf(transferHandlers);
    }

    /** A crafting recipe becomes a CRAFTING display; any other kind a display of its own category without inputs. */
    public static Display display(RecipeHolder<?> recipe) {
        if (recipe.value() instanceof CraftingRecipe crafting) {
            List<EntryIngredient> inputs = crafting.placementInfo().ingredients().stream()
                    .map(ingredient -> EntryIngredient.of(ingredient.items()
                            .<EntryStack<?>>map(item -> EntryStack.of(VanillaEntryTypes.ITEM, new ItemStack(item)))
                            .toList()))
                    .toList();
            return new RecipeDisplay(BuiltinPlugin.CRAFTING, inputs, Optional.of(recipe.id().location()));
        }
        String kind = recipe.value().getClass().getSimpleName().replace("Recipe", "").toLowerCase(Locale.ROOT);
        return new RecipeDisplay(new CategoryIdentifier<>(ResourceLocation.fromNamespaceAndPath("minecraft", "plugins/" + kind)),
                List.of(), Optional.of(recipe.id().location()));
    }

    /**
     * Presses the + button (actuallyCrafting) or asks whether it would work: handlers are asked by priority and the
     * first applicable result is returned, else not applicable.
     */
    public TransferHandler.Result transfer(AbstractContainerScreen<?> screen, RecipeHolder<?> recipe,
                                           boolean actuallyCrafting) {
        Display display = display(recipe);
        TransferHandler.Context context = new TransferHandler.Context() {
            public Display getDisplay() {
                return display;
            }

            public AbstractContainerScreen<?> getContainerScreen() {
                return screen;
            }

            public boolean isActuallyCrafting() {
                return actuallyCrafting;
            }
        };
        for (TransferHandler handler : transferHandlers) {
            TransferHandler.Result result = handler.handle(context);
            if (result.isApplicable()) {
                return result;
            }
        }
        return TransferHandler.Result.createNotApplicable();
    }

    /** The zones the providers registered for this screen's class (or a superclass) keep REI out of. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rectangle> exclusionZones(Screen screen) {
        List<Rectangle> found = new ArrayList<>();
        for (Zone zone : zones) {
            if (zone.screenClass().isInstance(screen)) {
                found.addAll(((ExclusionZonesProvider) zone.provider()).provide(screen));
            }
        }
        return found;
    }
}
