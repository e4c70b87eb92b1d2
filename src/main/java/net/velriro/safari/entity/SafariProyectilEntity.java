/*
 * A flying entity used by all three Safari consumables. Its consumable is not stored on its own
 * but read from the item stack it carries. When it hits an entity or a block on the server, it
 * passes the consumable, the world, the target or block position, and the owner to the handler
 * installed in SafariConsumibleHooks, and does nothing if no handler is installed. After any
 * collision the server sends entity status 3 and removes the projectile, while a GeckoLib
 * controller loops the flight animation.
 */
package net.velriro.safari.entity;

import net.velriro.safari.content.SafariConsumible;
import net.velriro.safari.content.SafariConsumibleHooks;
import net.velriro.safari.content.SafariItems;
import net.velriro.safari.content.SafariThrowableItem;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_3218;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Proyectil de las tres bolas Safari. El tipo sale del objeto que lleva.
 */
public class SafariProyectilEntity extends class_3857 implements GeoEntity {

    /** Animación de vuelo en bucle. */
    private static final RawAnimation VUELO = RawAnimation.begin().thenLoop("animation.poke_ball.throw");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SafariProyectilEntity(class_1299<? extends SafariProyectilEntity> tipo, class_1937 nivel) {
        super(tipo, nivel);
    }

    /**
     * SafariThrowableItem.lanzar uses this constructor. The two-argument constructor above is the
     * factory that SafariEntities registers.
     */
    public SafariProyectilEntity(class_1937 nivel, class_1309 lanzador) {
        super(SafariEntities.PROYECTIL, lanzador, nivel);
    }

    @Override
    protected class_1792 method_16942() {
        // This fallback item matches the BOLA_FANGO default that tipo() uses.
        return SafariItems.BOLA_FANGO;
    }

    public SafariConsumible tipo() {
        class_1792 item = method_7495().method_7909();
        // Any stack whose item is not a SafariThrowableItem counts as BOLA_FANGO, so the handler
        // still gets a consumable in that case.
        return item instanceof SafariThrowableItem lanzable ? lanzable.tipo() : SafariConsumible.BOLA_FANGO;
    }

    @Override
    protected void method_7454(class_3966 resultado) {
        super.method_7454(resultado);
        // The handler needs a class_3218 world, so a client-side entity stops here after the base
        // handling.
        if (!(method_37908() instanceof class_3218 nivel)) {
            // Solo el servidor resuelve el impacto.
            return;
        }
        SafariConsumibleHooks.Impacto manejador = SafariConsumibleHooks.impacto();
        if (manejador != null) {
            manejador.enEntidad(tipo(), nivel, resultado.method_17782(), method_24921());
        }
    }

    @Override
    protected void method_24920(class_3965 resultado) {
        super.method_24920(resultado);
        if (!(method_37908() instanceof class_3218 nivel)) {
            return;
        }
        SafariConsumibleHooks.Impacto manejador = SafariConsumibleHooks.impacto();
        if (manejador != null) {
            manejador.enBloque(tipo(), nivel, resultado.method_17777(), method_24921());
        }
    }

    /**
     * Al chocar, el servidor emite el evento de entidad 3 y retira el proyectil.
     */
    @Override
    protected void method_7488(class_239 resultado) {
        super.method_7488(resultado);
        if (method_37908().method_8608()) {
            return;
        }
        // Both steps come after super so the base handling runs first; the client side leaves
        // removal to the server.
        method_37908().method_8421(this, (byte) 3);
        method_31472();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition time of 0 and setAndContinue keep VUELO playing on every animation tick.
        controllers.add(new AnimationController<SafariProyectilEntity>(this, "vuelo", 0,
                estado -> estado.setAndContinue(VUELO)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public boolean method_31746() {
        return false;
    }
}
