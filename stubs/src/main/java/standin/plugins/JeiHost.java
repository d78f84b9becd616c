// Stand-in host: loads the @JeiPlugin plugins and drives them as JEI does.
package standin.plugins;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandler;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeTransferRegistration;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public final class JeiHost {
    /** What the transfer helper hands out as an internal error. */
    public static final IRecipeTransferError INTERNAL_ERROR = new IRecipeTransferError() {
        @Override
        public String toString() {
            return "JEI internal transfer error";
        }
    };

    /** What the transfer helper hands out as a user error. */
    public record UserError(Component message) implements IRecipeTransferError {
    }

    private record Transfer(IRecipeTransferHandler<?, ?> handler, IRecipeType<?> type) {
    }

    private record GuiHandler(Class<?> screenClass, IGuiContainerHandler<?> handler) {
    }

    private final List<IModPlugin> plugins;
    private final List<Transfer> transfers = new ArrayList<>();
    private final List<GuiHandler> guiHandlers = new ArrayList<>();

    private JeiHost(List<IModPlugin> plugins) {
        this.plugins = List.copyOf(plugins);
    }

    /** Finds the @JeiPlugin classes, creates them and runs their transfer and GUI handler registration. */
    public static JeiHost load() {
        JeiHost host = new JeiHost(PluginScanner.instantiate(PluginScanner.annotatedWith(JeiPlugin.class), IModPlugin.class));
        IRecipeTransferHandlerHelper helper = new IRecipeTransferHandlerHelper() {
            public IRecipeTransferError createInternalError() {
                return INTERNAL_ERROR;
            }

            public IRecipeTransferError createUserErrorWithTooltip(Component message) {
                return new UserError(message);
            }
        };
        for (IModPlugin plugin : host.plugins) {
            plugin.registerRecipeTransferHandlers(new IRecipeTransferRegistration() {
                public IRecipeTransferHandlerHelper getTransferHelper() {
                    return helper;
                }

                public <C extends AbstractContainerMenu, R> void addRecipeTransferHandler(
                        IRecipeTransferHandler<C, R> handler, IRecipeType<R> type) {
                    host.transfers.add(new Transfer(handler, type));
                }
            });
            plugin.registerGuiHandlers(new IGuiHandlerRegistration() {
                public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(
                        Class<? extends T> screenClass, IGuiContainerHandler<T> handler) {
                    host.guiHandlers.add(new GuiHandler(screenClass, handler));
                }
            });
        }
        return host;
    }

    public List<IModPlugin> plugins() {
        return plugins;
    }

    public List<IRecipeTransferHandler<?, ?>> transferHandlers() {
        return transfers.stream().<IRecipeTransferHandler<?, ?>>map(Transfer::handler).toList();
    }

    /**
     * Presses the transfer button of a recipe (doTransfer false only asks whether it would work): the first handler
     * registered for the recipe's type whose container class matches the menu gets it. Null means no error.
     *
     * @throws IllegalStateException when no handler applies (JEI would show no button)
     */
    @Nullable
    @SuppressWarnings({"unchecked", "rawtypes"})
    public IRecipeTransferError transferRecipe(AbstractContainerMenu menu, RecipeHolder<?> recipe, Player player,
                                               boolean maxTransfer, boolean doTransfer) {
        IRecipeType<?> type = recipe.value() instanceof CraftingRecipe ? RecipeTypes.CRAFTING : null;
        for (Transfer transfer : transfers) {
            IRecipeTransferHandler handler = transfer.handler();
            if (transfer.type().equals(type) && handler.getContainerClass().isInstance(menu)) {
                return handler.transferRecipe(menu, recipe, null, player, maxTransfer, doTransfer);
            }
        }
        throw new IllegalStateException("No JEI transfer handler for " + recipe.id() + " in " + menu.getClass().getName());
    }

    /** The areas the GUI handlers registered for this screen's class (or a superclass) keep JEI out of. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> getGuiExtraAreas(AbstractContainerScreen<?> screen) {
        List<Rect2i> areas = new ArrayList<>();
        for (GuiHandler gui : guiHandlers) {
            if (gui.screenClass().isInstance(screen)) {
                areas.addAll(((IGuiContainerHandler) gui.handler()).getGuiExtraAreas(screen));
            }
        }
        return areas;
    }
}
