package net.velriro.client.blocks.merged;

import com.mojang.blaze3d.systems.RenderSystem;

import net.velriro.main.blocks.merged.MergedMeshBlockEntity;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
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
 * BER del {@link MergedMeshBlockEntity}: dibuja el mesh combinado desde su VBO en VRAM,
 * con culling por frustum contra el AABB del mesh.
 */
@Environment(EnvType.CLIENT)
public class MergedMeshRenderer implements class_827<MergedMeshBlockEntity> {

    @Override
    public void method_3569(MergedMeshBlockEntity be, float partialTick, class_4587 poseStack, class_4597 buffer, int packedLight, int packedOverlay) {
        String id = be.getBuildId();
        if (id == null || id.isEmpty()) {
            return;
        }

        MergedMeshCache.ResolvedMesh mesh = MergedMeshCache.getOrLoad(id);
        if (mesh == null) {
            // Carga async (disco -> RAM) en curso, o mesh inexistente.
            MergedMeshDebugHud.onLoading(id);
            return;
        }
        // Missing and still-loading meshes come back as null above, so an empty array here is a
        // loaded file with zero quads; it counts in no HUD counter.
        if (mesh.verts().length == 0) {         // mesh vacio: nada que dibujar
            return;
        }

        // Frustum culling: el AABB local del mesh trasladado a la posicion del anchor.
        class_2338 pos = be.method_11016();
        class_4604 frustum = MergedMeshClientModule.frustum();
        if (frustum != null) {
            float[] box = mesh.aabb();      // [minX,minY,minZ,maxX,maxY,maxZ], local
            // Local box offset by the anchor's block corner: pos (10,64,-5) with box min (0,0,0)
            // gives world min (10,64,-5).
            class_238 worldAabb = new class_238(pos.method_10263() + box[0], pos.method_10264() + box[1], pos.method_10260() + box[2],
                    pos.method_10263() + box[3], pos.method_10264() + box[4], pos.method_10260() + box[5]);
            if (!frustum.method_23093(worldAabb)) {
                MergedMeshDebugHud.onCulled(id);
                return;
            }
        }

        class_1937 level = be.method_10997();
        // Checked before getOrBuild, which needs the level along with the position.
        if (level == null) {
            return;
        }

        // VBO del mesh (se construye la primera vez que se necesita).
        class_291 vbo = MergedMeshVbo.getOrBuild(id, mesh, level, pos);

        class_1921 rt = class_1921.method_23579();
        rt.method_23516();

        // Model-view del frame combinada con la pose del BER.
        Matrix4f modelView = new Matrix4f(RenderSystem.getModelViewMatrix())
                .mul(poseStack.method_23760().method_23761());

        // Bind, draw and the static release stay nested between the render type's two calls; keep
        // that order when adding draws.
        vbo.method_1353();
        vbo.method_34427(modelView, RenderSystem.getProjectionMatrix(), RenderSystem.getShader());
        class_291.method_1354();

        rt.method_23518();

        MergedMeshDebugHud.onDrawn(id);
    }

    @Override
    public int method_33893() {
        // Distancia de render del BER, en bloques.
        return 128;
    }

    @Override
    public boolean method_3563(MergedMeshBlockEntity be) {
        // El mesh excede el bloque del anchor: se renderiza aunque ese bloque quede fuera.
        return true;
    }
}
