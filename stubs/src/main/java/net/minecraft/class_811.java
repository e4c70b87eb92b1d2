// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.model.json.ModelTransformationMode (class_811): how an
// item model is placed (the modes the mod uses).
package net.minecraft;

public enum class_811 {
    /** NONE */
    field_4315,
    /** HEAD */
    field_4316,
    /** GUI */
    field_4317
}
