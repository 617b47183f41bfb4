/*
 * Adds getters for the leftPos, imageWidth and hoveredSlot fields of class_465, reachable by
 * casting an instance of that type to this interface.
 */
package dev.davi.sharedstorage.mixin;

import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_465.class)
public interface AbstractContainerScreenAccessor {
	@Accessor("leftPos")
	int sharedStorage$getLeftPos();

	@Accessor("imageWidth")
	int sharedStorage$getImageWidth();

	@Accessor("hoveredSlot")
	class_1735 sharedStorage$getHoveredSlot();
}
