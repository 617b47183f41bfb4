/*
 * Gives SharedStorageOverlay.charTyped the first chance at each typed character on class_465
 * screens. When it returns true, the short-circuit skips the screen's normal handling in super.
 */
package dev.davi.sharedstorage.mixin;

import dev.davi.sharedstorage.client.SharedStorageOverlay;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_465.class)
public abstract class AbstractContainerScreenCharMixin extends class_437 {
	protected AbstractContainerScreenCharMixin(class_2561 title) {
		super(title);
	}

	@Override
	public boolean method_25400(char codePoint, int modifiers) {
		return SharedStorageOverlay.charTyped((class_437) this, codePoint, modifiers) ||
				super.method_25400(codePoint, modifiers);
	}
}
