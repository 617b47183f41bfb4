// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import org.lwjgl.glfw.GLFW;

/**
 * A container screen, centred in the window; the host sets the slot under the mouse.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * The inventory key, E, closes the screen.
     */
    @Override
    public boolean keyPressed(int keyCode) {
        // Fixed to E, while Minecraft checks the rebindable inventory key and also closes on
        // Escape.
        if (keyCode == GLFW.GLFW_KEY_E) {
            onClose();
            return true;
        }
        return false;
    }

    public T getMenu() {
        return menu;
    }

    public int getLeftPos() {
        return leftPos;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public Slot getHoveredSlot() {
        return hoveredSlot;
    }

    public void setHoveredSlot(Slot slot) {
        this.hoveredSlot = slot;
    }
}
