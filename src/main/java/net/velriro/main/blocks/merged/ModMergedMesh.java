/*
 * Registers the merged-mesh block, its block item and its block entity type under one id, adds the
 * block to a creative item group, and wires up the /mergedmesh command. The three public static
 * fields stay null until initialize runs. MergedMeshBlockEntity's constructor reads
 * MERGED_MESH_BE, so initialize must finish before any such entity is created. The give subcommand
 * hands out a stack tagged with a BuildId. The set subcommand writes a BuildId into the block the
 * player is looking at.
 */
package net.velriro.main.blocks.merged;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.velriro.main.VelriroMod;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_7706;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

public final class ModMergedMesh {

    private ModMergedMesh() {}

    public static class_2248 MERGED_MESH_BLOCK;
    public static class_1747 MERGED_MESH_ITEM;
    public static class_2591<MergedMeshBlockEntity> MERGED_MESH_BE;

    public static void initialize() {
        class_2960 id = class_2960.method_60655("velriro-client", "merged_mesh");
        // The block is registered first because the item and the block entity type both take
        // MERGED_MESH_BLOCK as an argument.
        MERGED_MESH_BLOCK = class_2378.method_10230(
            class_7923.field_41175,
            id,
            new MergedMeshBlock(
                class_4970.class_2251.method_9637()
                    .method_9632(2.0f)
                    .method_22488()
            )
        );
        MERGED_MESH_ITEM = class_2378.method_10230(
            class_7923.field_41178,
            id,
            new class_1747(MERGED_MESH_BLOCK, new class_1792.class_1793())
        );
        MERGED_MESH_BE = class_2378.method_10230(
            class_7923.field_41181,
            id,
            class_2591.class_2592.method_20528(MergedMeshBlockEntity::new, MERGED_MESH_BLOCK).build()
        );
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40197)
            .register(entries -> entries.method_45421(MERGED_MESH_BLOCK));
        registerCommands();
        VelriroMod.LOGGER.info("[MERGED_MESH] Bloque merged_mesh registrado.");
    }

    private static void registerCommands() {
        // Both subcommands sit behind method_9259(2) on the source. StringArgumentType.string()
        // accepts a single word or a quoted string, so an id with spaces needs quotes, e.g.
        // /mergedmesh give "main hall".
        CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) ->
            dispatcher.register(
                class_2170.method_9247("mergedmesh")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9247("give")
                        .then(class_2170.method_9244("id", StringArgumentType.string())
                            .executes(ctx -> give(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
                    .then(class_2170.method_9247("set")
                        .then(class_2170.method_9244("id", StringArgumentType.string())
                            .executes(ctx -> set(ctx.getSource(), StringArgumentType.getString(ctx, "id")))))
            )
        );
    }

    /**
     * Copies the id into a component tag under BuildId and names the stack after it, e.g. id tower
     * gives an item named MergedMesh: tower. Any CommandSyntaxException from method_9207 is passed
     * on to Brigadier through the signature.
     */
    private static int give(class_2168 source, String id) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_1799 stack = new class_1799(MERGED_MESH_ITEM);
        class_2487 tag = new class_2487();
        tag.method_10582("BuildId", id);
        stack.method_57379(class_9334.field_49628, class_9279.method_57456(tag));
        stack.method_57379(class_9334.field_49631, class_2561.method_43470("MergedMesh: " + id));
        player.method_31548().method_7398(stack);
        source.method_9226(() -> class_2561.method_43470("Item merged_mesh '" + id + "' entregado."), false);
        return 1;
    }

    /**
     * Returns 1 and updates the entity only when the ray hits a block whose entity is a
     * MergedMeshBlockEntity. A miss, a non-block hit or any other block sends an error and returns
     * 0.
     */
    private static int set(class_2168 source, String id) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // Bloque al que mira el jugador, hasta 20 bloques de distancia
        class_239 hit = player.method_5745(20.0, 1.0f, false);
        if (hit instanceof class_3965 blockHit
            && player.method_37908().method_8321(blockHit.method_17777()) instanceof MergedMeshBlockEntity be) {
            be.setBuildId(id);
            source.method_9226(() -> class_2561.method_43470("BuildId fijado a '" + id + "'."), false);
            return 1;
        }
        source.method_9213(class_2561.method_43470("Mira a un bloque merged_mesh para fijar su BuildId."));
        return 0;
    }
}
