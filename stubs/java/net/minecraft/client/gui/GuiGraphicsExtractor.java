// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Records what one frame drew, so the host can print the screen.
 */
public final class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {
    }

    public record Item(ItemStack stack, int x, int y, String label) {
    }

    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private ItemStack tooltip;

    /**
     * Coloured rectangles are not kept: the host prints texts and items.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color));
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, true);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String shown = text.getString();
        text(font, shown, x - font.width(shown) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(new Item(stack, x, y, ""));
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y, String label) {
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item.x() == x && item.y() == y && item.stack() == stack) {
                items.set(i, new Item(stack, x, y, label == null ? "" : label));
            }
        }
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int mouseX, int mouseY) {
        tooltip = stack;
    }

    public List<Text> texts() {
        return texts;
    }

    public List<Item> items() {
        return items;
    }

    /**
     * The frame as lines: each text with its position, each item with its count label, then the
     * tooltip.
     */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (Text text : texts) {
            lines.add("(" + text.x() + "," + text.y() + ") " + text.text());
        }
        for (Item item : items) {
            lines.add("(" + item.x() + "," + item.y() + ") [" + item.stack().getHoverName().getString() + "] " + item.label());
        }
        if (tooltip != null) {
            lines.add("tooltip: " + tooltip.getHoverName().getString());
        }
        return lines;
    }
}
