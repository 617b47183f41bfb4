// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;

import net.minecraft.locale.Language;

/**
 * Chat text: literal, or a translation key with arguments formatted into its English text.
 */
public final class Component {
    /**
     * Holds only literal text or a key with arguments, with no style or sibling components, unlike
     * Minecraft's Component.
     */
    private final String literal;
    private final String key;
    private final Object[] args;

    private Component(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static Component empty() {
        return literal("");
    }

    public static Component literal(String text) {
        return new Component(text, null, new Object[0]);
    }

    public static Component translatable(String key, Object... args) {
        return new Component(null, key, args);
    }

    public String getString() {
        if (key == null) {
            return literal;
        }
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        // Fills the arguments with String.format rather than Minecraft's own translation
        // formatter.
        return String.format(Language.getInstance().getOrDefault(key), shown);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Component component
                && Objects.equals(literal, component.literal)
                && Objects.equals(key, component.key)
                && Arrays.equals(args, component.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(literal, key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return getString();
    }
}
