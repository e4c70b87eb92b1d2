/*
 * Throw logic shared by the three Safari consumables, each registered instance carrying one
 * SafariConsumible. The use method refuses to throw until SafariConsumibleHooks has a handler;
 * otherwise it calls lanzar, which builds a SafariProyectilEntity holding a one-item copy of the
 * held stack, aims it and spawns it, and only then takes one item from the player's stack.
 * GeckoLib rendering goes through a factory that the client puts into a static field.
 */
package net.velriro.safari.content;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.velriro.safari.entity.SafariProyectilEntity;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.client.GeoRenderProvider;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Arrojable común a los tres proyectiles Safari. Solo se lanza si
 * {@link SafariConsumibleHooks#habilitado()}.
 */
public class SafariThrowableItem extends class_1792 implements GeoItem {

    /** Grados que se eleva el tiro respecto a la mirada. */
    private static final float ELEVACION = 5.0f;
    /**
     * Force and spread are passed unchanged as the last two arguments of the aiming call in
     * lanzar.
     */
    private static final float FUERZA = 1.25f;
    private static final float DISPERSION = 1.0f;

    /**
     * Factoría del renderer, instalada desde el cliente; {@code null} en servidor.
     */
    public static BiConsumer<SafariThrowableItem, Consumer<GeoRenderProvider>> clientRendererFactory;

    /**
     * SafariProyectilEntity.tipo() reads this back through the item on the projectile's stack, and
     * that decides which consumable the impact handler receives.
     */
    private final SafariConsumible tipo;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SafariThrowableItem(SafariConsumible tipo, class_1792.class_1793 properties) {
        super(properties);
        this.tipo = tipo;
    }

    public SafariConsumible tipo() {
        return tipo;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 nivel, class_1657 jugador, class_1268 mano) {
        class_1799 pila = jugador.method_5998(mano);
        // The client side only reports success without using up anything, so creating the
        // projectile and shrinking the stack happen on the server alone.
        if (nivel.method_8608()) {
            return class_1271.method_29237(pila, true);
        }
        if (!SafariConsumibleHooks.habilitado()) {
            // Sin manejador instalado no se lanza.
            return class_1271.method_22431(pila);
        }
        lanzar(nivel, jugador, pila);
        // This runs after lanzar so the projectile's one-item copy is taken from the stack before
        // the stack shrinks.
        pila.method_57008(1, jugador);
        return class_1271.method_29237(pila, false);
    }

    /**
     * Crea el proyectil en el servidor. Al mirar hacia arriba la elevación se
     * reduce con el coseno del pitch.
     */
    private void lanzar(class_1937 nivel, class_1657 jugador, class_1799 pila) {
        SafariProyectilEntity proyectil = new SafariProyectilEntity(nivel, jugador);
        proyectil.method_16940(pila.method_46651(1));
        float pitch = jugador.method_36455();
        // Looking up (negative pitch) scales the extra lift by the cosine. At pitch -60 the cosine
        // is 0.5, so elevado is 2.5 and the shot leaves at -62.5. At pitch 30 the full 5 applies,
        // giving 25.
        float elevado = jugador.method_36455() < 0.0f
                ? ELEVACION * class_3532.method_15362((float) Math.toRadians(jugador.method_36455())) : ELEVACION;
        proyectil.method_24919(jugador, pitch - elevado, jugador.method_36454(), 0.0f, FUERZA, DISPERSION);
        // This must follow the aiming call because it uses the velocity that call just set. It
        // moves the start point along that direction by a length of 1.0.
        proyectil.method_33574(proyectil.method_19538()
                .method_1019(proyectil.method_18798().method_1029().method_1021(1.0)));
        nivel.method_43128(null, jugador.method_23317(), jugador.method_23318(), jugador.method_23321(),
                class_3417.field_14873, class_3419.field_15248, 0.5f, 0.4f);
        nivel.method_8649(proyectil);
    }

    @Override
    public void createGeoRenderer(Consumer<GeoRenderProvider> consumer) {
        // On the server the factory is null, so nothing is handed to the consumer.
        if (clientRendererFactory != null) {
            clientRendererFactory.accept(this, consumer);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Sin animaciones propias.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }
}
