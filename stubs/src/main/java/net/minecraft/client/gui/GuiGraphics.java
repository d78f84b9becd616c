// Stand-in for Minecraft (GUI drawing), not the real Minecraft.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

/** Records what is drawn, in screen coordinates (the pose applied), in drawing order per kind. */
public class GuiGraphics {
    public record DrawnText(String text, int x, int y, int color) {}
    public record DrawnFill(int x1, int y1, int x2, int y2, int color) {}
    public record DrawnItem(ItemStack stack, int x, int y) {}

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnFill> fills = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    public final List<List<String>> tooltips = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public GuiGraphics() {
    }

    private Vector3f at(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0, new Vector3f());
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        fills.add(new DrawnFill(Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f a = at(x, y);
        texts.add(new DrawnText(text, Math.round(a.x), Math.round(a.y), color));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector3f a = at(x, y);
        items.add(new DrawnItem(stack.copy(), Math.round(a.x), Math.round(a.y)));
    }

    /**
     * Only the line texts are recorded, with font and position ignored, whereas Minecraft draws
     * the tooltip box near x, y.
     */
    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        if (!lines.isEmpty()) tooltips.add(lines.stream().map(Component::getString).toList());
    }
}
