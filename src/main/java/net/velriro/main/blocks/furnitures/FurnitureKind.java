/*
 * Block family of each Furniture entry; FurnitureBlocks maps each one to a block class.
 */
package net.velriro.main.blocks.furnitures;

public enum FurnitureKind {
    SOLID,
    BANNER,
    CARPET,
    BED,
    TALL,
    HEAD,
    CONTAINER
}
