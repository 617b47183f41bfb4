// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * Opens a screen (null closes it), initialised at the window's size.
     */
    public void setScreen(Screen screen) {
        // The old screen gets no removed() call, unlike Minecraft.
        this.screen = screen;
        if (screen != null) {
            screen.init(minecraft, minecraft.screenWidth, minecraft.screenHeight);
        }
    }

    public Screen getScreen() {
        return screen;
    }
}
