package net.velriro.main.blocks.merged;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Ancla del mesh combinado: lleva un {@link MergedMeshBlockEntity} cuyo {@code BuildId}
 * elige el mesh que dibuja el cliente. Al colocarlo desde un item de
 * {@code /mergedmesh give <id>} copia el {@code BuildId} del custom_data del item.
 */
public class MergedMeshBlock extends class_2248 implements class_2343 {

    public MergedMeshBlock(class_4970.class_2251 properties) {
        super(properties);
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MergedMeshBlockEntity(pos, state);
    }

    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
        super.method_9567(level, pos, state, placer, stack);
        if (level.field_9236) return;
        class_9279 data = stack.method_57824(class_9334.field_49628);
        if (data == null) return;
        String buildId = data.method_57461().method_10558("BuildId");
        if (!buildId.isEmpty() && level.method_8321(pos) instanceof MergedMeshBlockEntity be) {
            be.setBuildId(buildId);
        }
    }
}
