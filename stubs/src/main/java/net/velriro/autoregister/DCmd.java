// Stand-in for the maker's mod velriro-autoregister: net.velriro.autoregister.DCmd (command literals guarded by a
// permission node: the source's player needs the node in LpHelper; console and level-4 operators pass).
package net.velriro.autoregister;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.class_2168;
import net.minecraft.class_3222;

public final class DCmd {

    private DCmd() {}

    /** A literal with no permission of its own (callers add their own requirement where they want one). */
    public static LiteralArgumentBuilder<class_2168> of(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static LiteralArgumentBuilder<class_2168> of(String name, String permissionNode) {
        return LiteralArgumentBuilder.<class_2168>literal(name).requires(source -> allowed(source, permissionNode));
    }

    private static boolean allowed(class_2168 source, String node) {
        if (source.method_9259(4)) {
            return true;
        }
        return source.method_9228() instanceof class_3222 player && LpHelper.has(player.method_5667(), node);
    }
}
