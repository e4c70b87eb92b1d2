/*
 * Holds one string, the BuildId, on a merged-mesh block entity and carries it through NBT saving,
 * loading and the tag from method_16887. Besides method_11014, setBuildId is the only method that
 * changes the value. It pairs each change with method_5431 and a listener update so the new value
 * is both stored and resent.
 */
package net.velriro.main.blocks.merged;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_7225;

public class MergedMeshBlockEntity extends class_2586 {

    /**
     * Never null: it starts empty and setBuildId turns a null argument into an empty string.
     */
    private String buildId = "";

    public MergedMeshBlockEntity(class_2338 pos, class_2680 state) {
        super(ModMergedMesh.MERGED_MESH_BE, pos, state);
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String id) {
        this.buildId = id == null ? "" : id;
        method_5431();
        // The update runs only when field_11863 is set and its field_9236 flag is false; otherwise
        // the value is just stored and marked by method_5431.
        if (field_11863 != null && !field_11863.field_9236) {
            // Flag 2: avisa a los listeners para reenviar el estado al cliente
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 2);
        }
    }

    @Override
    protected void method_11007(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11007(nbt, registryLookup);
        nbt.method_10582("BuildId", buildId);
    }

    @Override
    protected void method_11014(class_2487 nbt, class_7225.class_7874 registryLookup) {
        super.method_11014(nbt, registryLookup);
        this.buildId = nbt.method_10558("BuildId");
    }

    @Override
    public class_2487 method_16887(class_7225.class_7874 registryLookup) {
        class_2487 nbt = super.method_16887(registryLookup);
        nbt.method_10582("BuildId", buildId);
        return nbt;
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }
}
