// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.client.resources.language;

import net.minecraft.locale.Language;

public final class I18n {
    private I18n() {
    }

    public static String get(String key, Object... args) {
        return String.format(Language.getInstance().getOrDefault(key), args);
    }
}
