/*
 * Runs after the placement method of class_1747 returns. When the result's method_23665 is true,
 * the level is a class_3218 and a placer is present, it reports the position first to
 * PlayerPlacedStorageTracker with the placer, then to CraftingTableTracker. A placement without a
 * placer notifies neither tracker.
 */
package dev.davi.sharedstorage.mixin;

import dev.davi.sharedstorage.CraftingTableTracker;
import dev.davi.sharedstorage.PlayerPlacedStorageTracker;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1750;
import net.minecraft.class_2338;
import net.minecraft.class_3218;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1747.class)
public abstract class BlockItemPlacementMixin {
	@Inject(method = "place", at = @At("RETURN"))
	private void sharedStorage$afterPlayerPlacement(
			class_1750 context,
			CallbackInfoReturnable<class_1269> callback
	) {
		if (callback.getReturnValue().method_23665()
				&& context.method_8045() instanceof class_3218 level) {
			class_1657 placer = context.method_8036();
			if (placer == null) {
				return;
			}
			class_2338 position = context.method_8037();
			PlayerPlacedStorageTracker.onPlayerPlaced(level, position, placer);
			CraftingTableTracker.onPlayerPlaced(level, position);
		}
	}
}
