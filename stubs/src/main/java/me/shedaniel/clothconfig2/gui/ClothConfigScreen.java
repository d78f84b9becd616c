// Stand-in for Cloth Config (config screen), not the real Cloth Config.
package me.shedaniel.clothconfig2.gui;

import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Lists every category and row as text; save() hands each value to its consumer, then runs the saving runnable. */
public class ClothConfigScreen extends Screen {
    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = List.copyOf(categories);
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() {
        return categories;
    }

    public void save() {
        categories.forEach(c -> c.getEntries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font f = font != null ? font : Minecraft.getInstance().font;
        int row = f.lineHeight + 2;
        graphics.drawString(f, getTitle(), (width - f.width(getTitle().getString())) / 2, 6, 0xFFFFFF, true);
        int y = 6 + 2 * row;
        List<Component> hovered = null;
        for (ConfigCategory category : categories) {
            graphics.drawString(f, category.getTitle(), 10, y, 0xFFFF55, true);
            y += row;
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                Object value = entry.getValue();
                graphics.drawString(f, entry.getFieldName(), 20, y, value == null ? 0xAAAAAA : 0xFFFFFF, false);
                if (value != null) {
                    String text = value instanceof Enum<?> e ? e.name() : String.valueOf(value);
                    graphics.drawString(f, text, width - 20 - f.width(text), y, 0x55FFFF, false);
                }
                if (mouseY >= y && mouseY < y + row && !entry.getTooltip().isEmpty()) {
                    hovered = entry.getTooltip();
                }
                y += row;
            }
        }
        if (hovered != null) {
            graphics.renderComponentTooltip(f, hovered, mouseX, mouseY);
        }
    }

    @Override
    public void onClose() {
        // This stub goes back to the parent at once, unlike Cloth Config, which can first ask for
        // confirmation when there are unsaved edits.
        Minecraft.getInstance().setScreen(parent);
    }
}
