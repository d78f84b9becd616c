// Stand-in host: finds the ModMenuApi classes and opens their config screen as ModMenu does.
package standin.plugins;

import com.terraformersmc.modmenu.api.ModMenuApi;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ModMenuHost {
    private ModMenuHost() {
    }

    /** The mod's ModMenuApi implementations (Fabric finds them through an entry point; here by scanning). */
    public static List<ModMenuApi> find() {
        return PluginScanner.instantiate(PluginScanner.implementing(ModMenuApi.class), ModMenuApi.class);
    }

    /** Creates the first config screen offered, with parent as its parent, and opens it; null when none is. */
    @Nullable
    public static Screen openConfigScreen(@Nullable Screen parent) {
        for (ModMenuApi api : find()) {
            Screen screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) {
                Minecraft.getInstance().setScreen(screen);
                return screen;
            }
        }
        return null;
    }
}
