// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.client.gui;

/**
 * Measures 6 pixels a character.
 */
public final class Font {
    public int width(String text) {
        return text.length() * 6;
    }

    /**
     * Cuts at whole 6-pixel characters, while Minecraft's font measures each glyph.
     */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / 6)));
    }
}
