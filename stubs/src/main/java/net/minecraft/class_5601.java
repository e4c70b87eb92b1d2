// Stand-in for Minecraft 1.21.1 net.minecraft.client.render.entity.model.EntityModelLayer (class_5601): a model layer id.
package net.minecraft;

public record class_5601(class_2960 comp_1608, String comp_1609) {
}
