// Stand-in for Minecraft (text field), not the real Minecraft.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Single-line text field; the cursor always sits at the end of the text. */
public class EditBox {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private int x, y, width, height;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xE0E0E0;
    private boolean bordered = true, canLoseFocus = true, editable = true, focused;
    private Consumer<String> responder;
    public boolean active = true;
    public boolean visible = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setCanLoseFocus(boolean canLoseFocus) {
        this.canLoseFocus = canLoseFocus;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        if (canLoseFocus || focused) this.focused = focused;
    }

    private boolean canConsumeInput() {
        return visible && focused && editable;
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        int inset = 0;
        if (bordered) {
            graphics.fill(x - 1, y - 1, x + width + 1, y + height + 1, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x, y, x + width, y + height, 0xFF000000);
            inset = 4;
        }
        // Shows the start of the value cut to the inner width, with no cursor drawn, while
        // Minecraft's EditBox scrolls so the text near the cursor stays visible.
        if (!value.isEmpty()) graphics.drawString(font, font.plainSubstrByWidth(value, width - 2 * inset),
            x + inset, y + (bordered ? (height - 8) / 2 : 0), editable ? textColor : 0x707070, true);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = active && visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        setFocused(inside);
        return inside;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled here; arrows, delete, home, end and clipboard shortcuts return
        // false, though Minecraft's EditBox handles them.
        if (!canConsumeInput() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            changed();
        }
        return true;
    }

    public boolean charTyped(char chr, int modifiers) {
        if (!canConsumeInput() || chr < ' ' || chr == 127 || chr == '\u00a7') return false;
        if (value.length() < maxLength) {
            value += chr;
            changed();
        }
        return true;
    }
}
