package net.velriro.client.blocks.render;

import net.velriro.main.blocks.capsule.CapsuleArmorRegistry;
import net.minecraft.class_310;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Animatable mínimo para que GeckoLib pueda renderizar cada una de las piezas
 * de un set de armadura de cápsula con su propio {@code .geo.json}. Implementa
 * {@code GeoAnimatable} directamente, sin BlockEntity.
 */
public class CapsuleArmorAnimatable implements GeoAnimatable {

    /**
     * One instance cache per animatable, created with this, so each piece keeps its own animation
     * state.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final CapsuleArmorRegistry.Piece piece;

    /**
     * The piece is stored as given. CapsuleArmorGeoModel dereferences it for geo, texture and
     * animation, so it must not be null.
     */
    public CapsuleArmorAnimatable(CapsuleArmorRegistry.Piece piece) {
        this.piece = piece;
    }

    public CapsuleArmorRegistry.Piece getPiece() {
        return piece;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Sin animaciones: estas piezas se renderizan estáticas; el único
        // controller siempre está detenido.
        controllers.add(new AnimationController<>(this, "static", 0, state -> PlayState.STOP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object object) {
        // The animation clock uses the client world's time. It falls back to 0 when no world is
        // loaded, instead of failing on the null world.
        class_310 mc = class_310.method_1551();
        return mc.field_1687 != null ? mc.field_1687.method_8510() : 0;
    }
}
