/*
 * Reports crafted items to the quest system: before class_1734.method_7667 runs, non-empty stacks
 * crafted by class_3222 players are resolved to a registry id and passed with stack.method_7947()
 * to QuestManager.onItemCraft.
 */
package net.velriro.quests.mixin;

import net.velriro.quests.manager.QuestManager;
import net.minecraft.class_1657;
import net.minecraft.class_1734;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1734.class)
public abstract class CraftingResultSlotMixin {

    /**
     * Injected at HEAD, so it runs before the target method body and never cancels it.
     */
    @Inject(method = "method_7667", at = @At("HEAD"))
    private void onCraftItem(class_1657 player, class_1799 stack, CallbackInfo ci) {
        if (!(player instanceof class_3222 serverPlayer)) return;
        if (stack.method_7960()) return;

        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        if (itemId == null) return;

        QuestManager.getInstance().onItemCraft(serverPlayer, itemId, stack.method_7947());
    }
}
