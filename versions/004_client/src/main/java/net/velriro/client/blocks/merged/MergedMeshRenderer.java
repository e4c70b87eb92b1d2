package net.velriro.client.blocks.merged;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.main.blocks.merged.MergedMeshBlockEntity;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_291;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_827;

import org.joml.Matrix4f;

/**
 * Pinta la geometria precomputada de los bloques merged: obtiene el VBO del build desde
 * la malla resuelta del cache y lo dibuja con el render type solido.
 */
public class MergedMeshRenderer implements class_827<MergedMeshBlockEntity> {

    @Override
    public void method_3569(MergedMeshBlockEntity be, float partialTick, class_4587 poseStack,
                            class_4597 buffer, int packedLight, int packedOverlay) {
        String id = be.getBuildId();
        // A block entity without a build id draws nothing.
        if (id == null || id.isEmpty()) return;
        MergedMeshCache.ResolvedMesh mesh = MergedMeshCache.getOrLoad(id);
        // mesh is null while loading; empty verts means the asset was missing or unreadable.
        if (mesh == null || mesh.verts().length == 0) return; // cargando o sin mesh

        class_2338 pos = be.method_11016();

        // frustum culling del bloque ENTERO: lo capturado en AFTER_SETUP, con el AABB de los
        // quads desplazado a coords mundo. fuera de pantalla = ni submision de quads.
        class_4604 frustum = MergedMeshClientModule.frustum();
        if (frustum != null) {
            float[] b = mesh.aabb();
            // The AABB is relative to the block position: b[0..2] are the minimum and b[3..5] the
            // maximum.
            class_238 worldAabb = new class_238(
                    pos.method_10263() + b[0], pos.method_10264() + b[1], pos.method_10260() + b[2],
                    pos.method_10263() + b[3], pos.method_10264() + b[4], pos.method_10260() + b[5]);
            if (!frustum.method_23093(worldAabb)) return;
        }
        // el VBO se construye con el nivel y la posicion del bloque
        class_1937 level = be.method_10997();
        if (level == null) return;

        class_291 vbo = MergedMeshVbo.getOrBuild(id, mesh, level, pos);

        class_1921 renderType = class_1921.method_23579(); // solid block atlas
        // Setup and clear must stay paired around the draw, or the render state leaks into later
        // draws.
        renderType.method_23516();
        // Combines the global model-view with this block's pose, so the VBO is drawn at the block
        // position.
        Matrix4f modelView = new Matrix4f(RenderSystem.getModelViewMatrix())
                .mul(poseStack.method_23760().method_23761());
        vbo.method_1353();
        vbo.method_34427(modelView, RenderSystem.getProjectionMatrix(), RenderSystem.getShader());
        // Unbinds after drawing, so later draws do not use this buffer.
        class_291.method_1354();
        renderType.method_23518();
    }

    @Override public boolean method_3563(MergedMeshBlockEntity be) { return true; }
    public int method_33893() { return 128; }
}
