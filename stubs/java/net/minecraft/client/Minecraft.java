// Stand-in for Minecraft, which no registry serves here: only what the mod and the example call.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The client: its font, the gui holding the open screen, the player, the integrated server (null
 * when playing on a remote one) and the keyboard's modifier keys. The host drives it: frames,
 * clicks, the wheel, typed characters and keys go to the game bus first, then to the screen.
 */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui(this);
    public Player player;
    public int screenWidth = 640;
    public int screenHeight = 360;
    private MinecraftServer singleplayerServer;
    private boolean controlDown;
    private boolean shiftDown;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(MinecraftServer server) {
        this.singleplayerServer = server;
    }

    public boolean hasControlDown() {
        return controlDown;
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public void setModifiers(boolean control, boolean shift) {
        this.controlDown = control;
        this.shiftDown = shift;
    }

    /**
     * Draws one frame of the open screen and returns what it drew.
     */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Screen screen = gui.getScreen();
        screen.extractRenderState(graphics, mouseX, mouseY, 0.0F);
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY));
        return graphics;
    }

    public void click(double mouseX, double mouseY, int button) {
        Screen screen = gui.getScreen();
        if (!posted(new ScreenEvent.MouseButtonPressed.Pre(screen, mouseX, mouseY, button))) {
            screen.mouseClicked(mouseX, mouseY, button);
        }
    }

    /**
     * Scroll and typed characters stop at the bus; the real client passes uncanceled ones on to
     * the screen.
     */
    public void scroll(double mouseX, double mouseY, double deltaY) {
        posted(new ScreenEvent.MouseScrolled.Pre(gui.getScreen(), mouseX, mouseY, deltaY));
    }

    public void typeCharacter(int codePoint) {
        posted(new ScreenEvent.CharacterTyped.Pre(gui.getScreen(), codePoint));
    }

    public void pressKey(int keyCode) {
        Screen screen = gui.getScreen();
        if (!posted(new ScreenEvent.KeyPressed.Pre(screen, keyCode))) {
            screen.keyPressed(keyCode);
        }
    }

    private static boolean posted(ScreenEvent event) {
        NeoForge.EVENT_BUS.post(event);
        return ((ICancellableEvent) event).isCanceled();
    }
}
