/*
 * Holds the shop's shared look. It builds three recolourings of the pokepad purchase-button sprite
 * once at class load through withPalette: normal, hover and disabled. It also holds four ARGB text
 * colours, each with a 0xFF top byte so they draw fully opaque.
 */
package net.velriro.client.tiendas.screen;

import net.velriro.client.pokepad.widget.PokePadDraw;
import net.velriro.client.pokepad.widget.PokePadSprites;

/**
 * Sprites y paleta de colores de la tienda.
 */
public final class TiendasSprites {
    /**
     * The class only holds static constants and is never instantiated.
     */
    private TiendasSprites() {}

    // Variantes recoloreadas del botón de compra.
    public static final PokePadDraw.Sprite BOTON =
            PokePadSprites.COMPRAR_BUTTON.withPalette(0xFF3A1010, 0xFFFECC52, 0xFFEF6405, 0xFFA33A08);
    public static final PokePadDraw.Sprite BOTON_HOVER =
            PokePadSprites.COMPRAR_BUTTON.withPalette(0xFF3A1010, 0xFFFFE58F, 0xFFFF8420, 0xFFC44C0C);
    public static final PokePadDraw.Sprite BOTON_APAGADO =
            PokePadSprites.COMPRAR_BUTTON.withPalette(0xFF2A0C0C, 0xFF7A5A45, 0xFF6B3A28, 0xFF4A2417);

    // Colores de texto.
    public static final int COLOR_TITULO = 0xFFFECC52;
    /**
     * This is the same value as TiendasTipos.COLOR_POR_DEFECTO, so a type colour that doesn't
     * resolve looks like ordinary text.
     */
    public static final int COLOR_TEXTO  = 0xFFE0CFC6;
    public static final int COLOR_TENUE  = 0xFF9B7F76;
    public static final int COLOR_PRECIO = 0xFF3FD06A;
}
