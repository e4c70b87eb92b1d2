package net.velriro.client.tiendas.screen;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.PokemonGuiUtilsKt;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.storage.ClientParty;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_332;
import net.minecraft.class_4587;

import org.joml.Quaternionf;

/**
 * Dibuja modelos de Pokémon de Cobblemon en la UI de la tienda. Dos vías:
 * <ul>
 *   <li>{@link #dibujar} — Pokémon CONCRETO (UUID del equipo del cliente) o, si no está, la especie.</li>
 *   <li>{@link #dibujarEspecie} — ESPECIE con un conjunto de aspectos dado.</li>
 * </ul>
 */
public final class TiendasPokemonRender {

    /** Escala del modelo relativa al lado del recuadro. */
    private static final float ESCALA_MODELO = 0.75f;
    /** Desplazamiento vertical relativo al lado del recuadro (negativo=abajo). */
    private static final float DESPLAZAMIENTO_Y = -1.45f;
    /** Giro inicial sobre Y (grados). */
    private static final float GIRO_GRADOS = 20f;

    /** Estado de anclaje flotante por clave (UUID o especie). */
    private final Map<String, FloatingState> estados = new HashMap<>();
    /** Modelo renderizable por clave: la resolución se hace UNA vez. */
    private final Map<String, RenderablePokemon> cache = new HashMap<>();

    /**
     * Dibuja un Pokémon CONCRETO en el recuadro ({@code px},{@code py}) con el lado
     * {@code tamano}.
     *
     * <p>Si Cobblemon no resuelve el modelo o falla al pintarlo, no lanza: devuelve
     * {@code false}. Devuelve {@code true} si pintó el modelo.</p>
     */
    public boolean dibujar(class_332 graficos, String uuid, String especie,
                           int px, int py, int tamano, float partialTick) {
        // Delegates with a tint of 1, passed for each of the three tint arguments of
        // drawProfilePokemon.
        return dibujar(graficos, uuid, especie, px, py, tamano, partialTick, 1f);
    }

    /**
     * The same tinteCaida value is given for three consecutive tint arguments of
     * drawProfilePokemon, so the model is scaled evenly across them.
     */
    public boolean dibujar(class_332 graficos, String uuid, String especie,
                           int px, int py, int tamano, float partialTick, float tinteCaida) {
        // resolver caches by uuid, so once a uuid has a model, later calls reuse it even if the
        // species argument differs.
        RenderablePokemon pokemon = this.resolver(uuid, especie);
        if (pokemon == null) return false;
        return this.dibujarRenderable(graficos, uuid, pokemon, px, py, tamano, partialTick, tinteCaida);
    }

    /**
     * The animation state and the model share one key, so each slot keeps its own floating anchor
     * from frame to frame until limpiar clears both.
     */
    private boolean dibujarRenderable(class_332 graficos, String clave, RenderablePokemon pokemon,
                                      int px, int py, int tamano, float partialTick, float tinteCaida) {
        FloatingState estado = this.estados.computeIfAbsent(clave, k -> new FloatingState());

        class_4587 pila = graficos.method_51448();
        // Every path after this push must pop exactly once; otherwise the matrix stack stays
        // shifted for everything drawn later in the screen.
        pila.method_22903();
        // Example: px 100, py 50, tamano 40 gives x = 120 and y = 50 + 40 − 2 + 40·(−1.45) = 30,
        // so the model is anchored above the box top.
        pila.method_22904(px + tamano / 2.0, py + tamano - 2.0 + tamano * DESPLAZAMIENTO_Y, 0.0);
        Quaternionf giro = new Quaternionf()
                .rotationXYZ(0f, (float) Math.toRadians(GIRO_GRADOS), 0f);

        // Catches Throwable, not just Exception, so errors thrown while drawing the model also end
        // in false instead of aborting the screen.
        try {
            PokemonGuiUtilsKt.drawProfilePokemon(pokemon, pila, giro, PoseType.PROFILE, estado,
                    partialTick, tamano * ESCALA_MODELO, true, false, tinteCaida, tinteCaida, tinteCaida, 1f, 0f, 0f);
        } catch (Throwable ignorado) {
            // Pops before returning, to keep the push/pop balance on failure.
            pila.method_22909();
            return false;
        }
        pila.method_22909();
        // Flushed only after a successful draw.
        graficos.method_51452(); // volcar lo pintado
        return true;
    }

    /**
     * Dibuja una ESPECIE (catálogo de la tienda, sin Pokémon concreto) con los aspectos
     * indicados. El modelo se guarda en caché bajo {@code clave}.
     */
    public boolean dibujarEspecie(class_332 graficos, String clave, String especie, Set<String> aspecto,
                                  int px, int py, int tamano, float partialTick) {
        return this.dibujarEspecie(graficos, clave, especie, aspecto, px, py, tamano, partialTick, 1f);
    }

    public boolean dibujarEspecie(class_332 graficos, String clave, String especie, Set<String> aspecto,
                                  int px, int py, int tamano, float partialTick, float tinteCaida) {
        // Shares the cache map with resolver, which keys by uuid; a clave equal to a team uuid
        // would return that entry instead.
        RenderablePokemon pokemon = this.cache.get(clave);
        if (pokemon == null) {
            pokemon = construir(especie, aspecto);
            // Failures are not cached, so an unresolvable species is rebuilt and retried on every
            // frame.
            if (pokemon == null) return false;
            this.cache.put(clave, pokemon);
        }
        return this.dibujarRenderable(graficos, clave, pokemon, px, py, tamano, partialTick, tinteCaida);
    }

    /** Construye la especie con sus aspectos, o {@code null} si Cobblemon no la resuelve. */
    private static RenderablePokemon construir(String especie, Set<String> aspecto) {
        // Checked before touching any Cobblemon class, so the shop still works without that mod
        // and just draws nothing.
        if (!FabricLoader.getInstance().isModLoaded("cobblemon")) return null;
        try {
            Species sp = PokemonSpecies.INSTANCE.getByName(especie);
            if (sp == null) return null;
            return new RenderablePokemon(sp, aspecto, class_1799.field_8037);
        } catch (Throwable ignorado) {
            return null; // especie/aspecto irresolubles
        }
    }

    /** Nombre del Pokémon concreto del equipo o su especie si no hay coincidencia. */
    public static String nombre(String uuid, String especie) {
        // Falls back to the species text, and to "" when both lookups give nothing.
        Pokemon concreto = delEquipo(uuid);
        if (concreto != null) {
            try { return concreto.getDisplayName(false).getString(); } catch (Throwable ignorado) { /* cae a especie */ }
        }
        return especie == null ? "" : especie;
    }

    /**
     * Cached models are never refreshed otherwise; call this when party members or aspects change.
     */
    public void limpiar() {
        this.estados.clear();
        this.cache.clear();
    }

    /**
     * The cache is checked before the party, so a party Pokémon whose appearance changes keeps its
     * first model until limpiar.
     */
    private RenderablePokemon resolver(String uuid, String especie) {
        RenderablePokemon cacheado = this.cache.get(uuid);
        if (cacheado != null) return cacheado;

        RenderablePokemon resuelto = null;
        Pokemon concreto = delEquipo(uuid);
        try {
            if (concreto != null) {
                resuelto = concreto.asRenderablePokemon();
            } else if (especie != null && !especie.isEmpty()) {
                // The species text is parsed as PokemonProperties, so it may carry properties
                // beyond the bare name.
                resuelto = PokemonProperties.Companion.parse(especie).asRenderablePokemon();
            }
        } catch (Throwable ignorado) {
            resuelto = null;
        }
        // A null uuid is tolerated: the comparison in delEquipo throws inside its try and yields
        // null, and HashMap accepts a null key.
        if (resuelto != null) this.cache.put(uuid, resuelto);
        return resuelto;
    }

    /** Pokémon concreto por UUID en el equipo del cliente, o {@code null} si no está. */
    private static Pokemon delEquipo(String uuid) {
        if (!FabricLoader.getInstance().isModLoaded("cobblemon")) return null;
        try {
            ClientParty equipo = CobblemonClient.INSTANCE.getStorage().getParty();
            if (equipo == null) return null;
            for (Pokemon p : equipo.getSlots()) {
                // Matches against UUID.toString(), so uuid must be in that lowercase hyphenated
                // form.
                if (p != null && uuid.equals(p.getUuid().toString())) return p;
            }
        } catch (Throwable ignorado) {
            return null;
        }
        return null;
    }
}
