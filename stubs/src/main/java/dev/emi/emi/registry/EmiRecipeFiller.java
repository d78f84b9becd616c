// Stand-in for EMI (recipe handler registry), not the real EMI.
package dev.emi.emi.registry;

import dev.emi.emi.api.recipe.handler.EmiRecipeHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Recipe handlers per menu type, in the order they are asked. */
public final class EmiRecipeFiller {
    private static final Map<MenuType<?>, List<EmiRecipeHandler<?>>> handlers = new HashMap<>();

    private EmiRecipeFiller() {
    }

    public static synchronized <T extends AbstractContainerMenu> void addHandler(MenuType<T> type,
                                                                                EmiRecipeHandler<T> handler) {
        handlers.computeIfAbsent(type, k -> new ArrayList<>()).add(handler);
    }

    public static synchronized List<EmiRecipeHandler<?>> getHandlers(MenuType<?> type) {
        return List.copyOf(handlers.getOrDefault(type, List.of()));
    }

    /** Forgets every handler, as a reload does before the plugins register again. */
    public static synchronized void clear() {
        handlers.clear();
    }
}
