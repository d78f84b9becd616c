// Stand-in for Minecraft (client translation), not the real Minecraft.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;
import net.minecraft.locale.Language;

public class I18n {
    public static String get(String key, Object... args) {
        String format = Language.getInstance().getOrDefault(key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            // Placeholders that do not fit the arguments are shown as written.
            return format;
        }
    }
}
