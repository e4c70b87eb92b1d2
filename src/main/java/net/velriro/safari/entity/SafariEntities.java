/*
 * Registers the Safari projectile entity type in a static initializer, so registration happens the
 * first time the class is touched. init() is empty and exists only to trigger that, and
 * SafariItems.init() calls it. The entity constructor that takes a thrower uses PROYECTIL.
 */
package net.velriro.safari.entity;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Registro de la entidad del proyectil Safari.
 */
public final class SafariEntities {

    public static final class_1299<SafariProyectilEntity> PROYECTIL = class_2378.method_10230(
            class_7923.field_41177,
            class_2960.method_60655("velriro-client", "safari_proyectil"),
            class_1299.class_1300.<SafariProyectilEntity>method_5903(SafariProyectilEntity::new, class_1311.field_17715)
                    .method_17687(0.25f, 0.25f)
                    .method_27299(4)
                    .method_27300(10)
                    .method_5905("safari_proyectil"));

    private SafariEntities() {
    }

    /** Fuerza el class-init y con él el registro. */
    public static void init() {
    }
}
