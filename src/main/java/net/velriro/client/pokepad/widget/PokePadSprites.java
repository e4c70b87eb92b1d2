/*
 * Holds the PokePad sprite constants as public static final PokePadDraw.Sprite fields, each built
 * once when the class is initialized and then shared by every caller. Base sprites are made with
 * PokePadDraw.Sprite.of from two leading ints and two int arrays. Most state variants (hover,
 * selected, done) call withPalette on a base and pass a new list of values that is as long as the
 * base's first array. Java runs these static initializers top to bottom, so each derived field
 * must stay below the base it reads. A few variants are written out in full with their own
 * Sprite.of call instead.
 */
package net.velriro.client.pokepad.widget;

/**
 * PokePad Sprites - Constantes de todos los sprites usados
 */
public final class PokePadSprites {
    
    /**
     * With only a private constructor and no instances, every sprite is read through the class
     * name, for example PokePadSprites.APP_SLOT.
     */
    private PokePadSprites() {} // Clase de utilidades, no instanciable
    
    // === 360 Button ===
    public static final PokePadDraw.Sprite S_360_BUTTON = PokePadDraw.Sprite.of(57, 14, new int[]{-16037774,-13471331,-14458999,-15384998}, new int[]{2,0,53,2,0,1,1,1,12,0,55,1,1,12,0,0,2,1,10,0,2,2,1,1,0,3,2,51,1,1,54,2,1,1,0,56,2,1,10,0,2,3,1,1,1,3,3,51,6,2,54,3,1,1,1,2,4,1,5,2,54,4,1,5,2,2,9,2,2,3,4,9,49,1,2,53,9,2,2,3,4,10,49,2,3,2,11,1,3,0,3,11,1,1,3,53,11,1,1,3,54,11,1,3,0,3,12,51,2,0
});
    
    // === App Slot Generic ===
    public static final PokePadDraw.Sprite APP_SLOT = PokePadDraw.Sprite.of(40, 40, new int[]{-1566912523,1227182190}, new int[]{1,0,38,2,0,0,1,1,38,0,39,1,1,38,0,1,2,2,1,0,3,2,34,36,1,37,2,2,1,0,1,3,1,37,0,2,3,1,34,1,37,3,1,34,1,38,3,1,37,0,2,37,1,3,0,37,37,1,3,0,3,38,34,2,0
});
    
    // === ATM Button ===
    public static final PokePadDraw.Sprite ATM_BUTTON = PokePadDraw.Sprite.of(237, 21, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,233,2,0,1,1,1,19,0,235,1,1,19,0,0,2,1,17,0,2,2,1,1,0,3,2,231,1,1,234,2,1,1,0,236,2,1,17,0,2,3,1,1,1,3,3,231,13,2,234,3,1,1,1,2,4,1,12,2,234,4,1,12,2,2,16,2,2,3,4,16,229,1,2,233,16,2,2,3,4,17,229,2,3,2,18,1,3,0,3,18,1,1,3,233,18,1,1,3,234,18,1,3,0,3,19,231,2,0
});
    
    // === ATM Container ===
    public static final PokePadDraw.Sprite ATM_CONTAINER = PokePadDraw.Sprite.of(236, 37, new int[]{-90517515,-1121628050}, new int[]{2,0,232,2,0,1,1,1,35,0,234,1,1,35,0,0,2,1,33,0,2,2,1,1,0,3,2,230,33,1,233,2,1,1,0,235,2,1,33,0,2,3,1,31,1,233,3,1,31,1,2,34,1,3,0,233,34,1,3,0,3,35,230,2,0
});
    
    // === Comprar Button ===
    public static final PokePadDraw.Sprite COMPRAR_BUTTON = PokePadDraw.Sprite.of(40, 12, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,36,2,0,1,1,1,10,0,38,1,1,10,0,0,2,1,8,0,2,2,1,1,0,3,2,34,1,1,37,2,1,1,0,39,2,1,8,0,2,3,1,1,1,3,3,34,4,2,37,3,1,1,1,2,4,1,3,2,37,4,1,3,2,2,7,2,2,3,4,7,32,1,2,36,7,2,2,3,4,8,32,2,3,2,9,1,3,0,3,9,1,1,3,36,9,1,1,3,37,9,1,3,0,3,10,34,2,0
});
    
    // === Comprar Button Rojo ===
    public static final PokePadDraw.Sprite COMPRAR_BUTTON_ROJO = PokePadDraw.Sprite.of(40, 12, new int[]{-9817267,-2861989,-4573120,-7194551}, new int[]{2,0,36,2,0,1,1,1,10,0,38,1,1,10,0,0,2,1,8,0,2,2,1,1,0,3,2,34,1,1,37,2,1,1,0,39,2,1,8,0,2,3,1,1,1,3,3,34,4,2,37,3,1,1,1,2,4,1,3,2,37,4,1,3,2,2,7,2,2,3,4,7,32,1,2,36,7,2,2,3,4,8,32,2,3,2,9,1,3,0,3,9,1,1,3,36,9,1,1,3,37,9,1,3,0,3,10,34,2,0
});
    
    // === Confirm Button ===
    public static final PokePadDraw.Sprite CONFIRM_BUTTON = PokePadDraw.Sprite.of(83, 22, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,79,2,0,1,1,1,20,0,81,1,1,20,0,0,2,1,18,0,2,2,1,1,0,3,2,77,1,1,80,2,1,1,0,82,2,1,18,0,2,3,1,1,1,3,3,77,14,2,80,3,1,1,1,2,4,1,13,2,80,4,1,13,2,2,17,2,2,3,4,17,75,1,2,79,17,2,2,3,4,18,75,2,3,2,19,1,3,0,3,19,1,1,3,79,19,1,1,3,80,19,1,3,0,3,20,77,2,0
});
    
    // === Confirm Button Gold ===
    public static final PokePadDraw.Sprite CONFIRM_BUTTON_GOLD = PokePadDraw.Sprite.of(83, 22, new int[]{-7384782,-200784,-1653669,-3499477}, new int[]{2,0,79,2,0,1,1,1,20,0,81,1,1,20,0,0,2,1,18,0,2,2,1,1,0,3,2,77,1,1,80,2,1,1,0,82,2,1,18,0,2,3,1,1,1,3,3,77,14,2,80,3,1,1,1,2,4,1,13,2,80,4,1,13,2,2,17,2,2,3,4,17,75,1,2,79,17,2,2,3,4,18,75,2,3,2,19,1,3,0,3,19,1,1,3,79,19,1,1,3,80,19,1,3,0,3,20,77,2,0
});
    
    // === Container Cazas ===
    public static final PokePadDraw.Sprite CONTAINER_CAZAS = PokePadDraw.Sprite.of(82, 124, new int[]{-1566912523,1227182190}, new int[]{2,0,78,2,0,0,2,4,2,0,4,2,74,120,1,78,2,4,2,0,0,4,2,118,0,2,4,2,116,1,78,4,2,116,1,80,4,2,118,0,2,120,2,4,0,78,120,2,4,0,4,122,74,2,0
});
    
    // === GTS Glifo MisOfertas ===
    public static final PokePadDraw.Sprite GTS_GLIFO_MIS_OFERTAS = PokePadDraw.Sprite.of(8, 8, new int[]{-1,-2631986}, new int[]{0,0,8,1,0,0,1,8,1,1,0,2,7,1,0,0,3,1,4,0,1,3,5,1,1,6,3,1,4,0,1,4,5,1,0,1,5,5,1,1,7,5,1,1,0,1,6,5,2,0,7,6,1,1,1,6,7,1,1,1
});
    
    // === GTS Glifo Crear ===
    public static final PokePadDraw.Sprite GTS_GLIFO_CREAR = PokePadDraw.Sprite.of(8, 8, new int[]{-1}, new int[]{3,0,2,8,0,0,3,3,2,0,5,3,3,2,0
});
    
    // === GTS Glifo Filtrar ===
    public static final PokePadDraw.Sprite GTS_GLIFO_FILTRAR = PokePadDraw.Sprite.of(8, 8, new int[]{-1}, new int[]{0,0,8,3,0,1,3,6,1,0,2,4,4,1,0,3,5,2,3,0
});
    
    // === GTS Glifo Volver ===
    public static final PokePadDraw.Sprite GTS_GLIFO_VOLVER = PokePadDraw.Sprite.of(8, 8, new int[]{-1}, new int[]{2,0,1,6,0,1,1,1,4,0,0,2,1,2,0,3,2,4,2,0,7,3,1,4,0,6,4,1,4,0,5,6,1,2,0,2,7,3,1,0
});
    
    // === GTS Glifo Reclamar ===
    public static final PokePadDraw.Sprite GTS_GLIFO_RECLAMAR = PokePadDraw.Sprite.of(8, 8, new int[]{-1}, new int[]{3,0,2,6,0,1,3,2,1,0,5,3,2,1,0,2,4,1,1,0,5,4,1,1,0,0,5,1,3,0,7,5,1,3,0,1,7,6,1,0
});
    
    // === GTS Glifo Refrescar ===
    public static final PokePadDraw.Sprite GTS_GLIFO_REFRESCAR = PokePadDraw.Sprite.of(10, 8, new int[]{-1}, new int[]{2,0,4,1,0,1,1,4,1,0,0,2,3,1,0,6,2,4,1,0,0,3,2,3,0,7,3,3,2,0,6,4,1,3,0,2,5,1,3,0,5,5,1,3,0,7,5,1,1,0,9,5,1,1,0,1,6,1,1,0,3,6,2,2,0
});
    
    // === GTS Glifo Pokemon ===
    public static final PokePadDraw.Sprite GTS_GLIFO_POKEMON = PokePadDraw.Sprite.of(10, 8, new int[]{-2631986,-1}, new int[]{0,0,2,1,0,8,0,2,1,0,0,1,1,1,0,1,1,2,2,1,7,1,2,2,1,9,1,1,1,0,3,2,4,6,1,2,3,1,5,1,7,3,1,5,1,1,4,1,3,1,8,4,1,3,1
});
    
    // === GTS Glifo Objeto ===
    public static final PokePadDraw.Sprite GTS_GLIFO_OBJETO = PokePadDraw.Sprite.of(8, 8, new int[]{-1,-2631986}, new int[]{2,0,4,2,0,1,1,1,3,0,6,1,1,3,0,0,2,1,2,0,2,2,1,1,0,3,2,2,1,1,5,2,1,1,0,7,2,1,2,0,2,3,1,2,1,3,3,2,2,0,5,3,1,2,1,0,4,2,1,1,6,4,2,1,1,0,5,3,1,0,3,5,2,1,1,5,5,3,1,0,1,6,6,1,0,2,7,4,1,0
});
    
    
    /**
     * Its first array holds the same four values as ATM_BUTTON, COMPRAR_BUTTON, CONFIRM_BUTTON and
     * the KITS buttons. Its second array is the same as that of GTS_PUBLISH and GTS_WITHDRAW, so
     * the three GTS buttons differ only in their first array. Changing the table here without
     * changing the other two breaks that match.
     */
    public static final PokePadDraw.Sprite GTS_BUY = PokePadDraw.Sprite.of(40, 17, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,36,2,0,1,1,1,15,0,38,1,1,15,0,0,2,1,13,0,2,2,1,1,0,3,2,34,1,1,37,2,1,1,0,39,2,1,13,0,2,3,1,1,1,3,3,34,9,2,37,3,1,1,1,2,4,1,8,2,37,4,1,8,2,2,12,2,2,3,4,12,32,1,2,36,12,2,2,3,4,13,32,2,3,2,14,1,3,0,3,14,1,1,3,36,14,1,1,3,37,14,1,3,0,3,15,34,2,0
});
    /**
     * Uses the same first array as S_360_BUTTON, and its hover further down passes the same four
     * replacement values as S_360_BUTTON_HOVER. Edit both if the two buttons are meant to stay
     * alike.
     */
    public static final PokePadDraw.Sprite GTS_PUBLISH = PokePadDraw.Sprite.of(40, 17, new int[]{-16037774,-13471331,-14458999,-15384998}, new int[]{2,0,36,2,0,1,1,1,15,0,38,1,1,15,0,0,2,1,13,0,2,2,1,1,0,3,2,34,1,1,37,2,1,1,0,39,2,1,13,0,2,3,1,1,1,3,3,34,9,2,37,3,1,1,1,2,4,1,8,2,37,4,1,8,2,2,12,2,2,3,4,12,32,1,2,36,12,2,2,3,4,13,32,2,3,2,14,1,3,0,3,14,1,1,3,36,14,1,1,3,37,14,1,3,0,3,15,34,2,0
});
    /**
     * Two variants are derived from this one base: GTS_TABLA_HOVER and GTS_TABLA_SELEC. Each
     * passes two values because this first array holds two, and both reuse this sprite's second
     * array through withPalette.
     */
    public static final PokePadDraw.Sprite GTS_TABLA = PokePadDraw.Sprite.of(260, 24, new int[]{-13930079,-13531712}, new int[]{0,0,260,2,0,0,2,2,22,0,2,2,256,20,1,258,2,2,22,0,2,22,256,2,0
});
    /**
     * Shares its first array with COMPRAR_BUTTON_ROJO and SHOP_SELL_BUTTON. All three hovers pass
     * the same replacement list, -9817267,-2076069,-3390901,-5425088, whose first value is left as
     * in the base.
     */
    public static final PokePadDraw.Sprite GTS_WITHDRAW = PokePadDraw.Sprite.of(40, 17, new int[]{-9817267,-2861989,-4573120,-7194551}, new int[]{2,0,36,2,0,1,1,1,15,0,38,1,1,15,0,0,2,1,13,0,2,2,1,1,0,3,2,34,1,1,37,2,1,1,0,39,2,1,13,0,2,3,1,1,1,3,3,34,9,2,37,3,1,1,1,2,4,1,8,2,37,4,1,8,2,2,12,2,2,3,4,12,32,1,2,36,12,2,2,3,4,13,32,2,3,2,14,1,3,0,3,14,1,1,3,36,14,1,1,3,37,14,1,3,0,3,15,34,2,0
});
    
    // === Gym Container ===
    public static final PokePadDraw.Sprite GYM_CONTAINER = PokePadDraw.Sprite.of(84, 109, new int[]{-1776214239,-1777332208}, new int[]{2,0,80,2,0,1,1,1,107,0,82,1,1,107,0,0,2,1,105,0,2,2,1,1,0,3,2,78,105,1,81,2,1,1,0,83,2,1,105,0,2,3,1,103,1,81,3,1,103,1,2,106,1,3,0,81,106,1,3,0,3,107,78,2,0
});
    
    // === KITS Sprites ===
    public static final PokePadDraw.Sprite KITS_BUTTON = PokePadDraw.Sprite.of(172, 21, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,168,2,0,1,1,1,19,0,170,1,1,19,0,0,2,1,17,0,2,2,1,1,0,3,2,166,1,1,169,2,1,1,0,171,2,1,17,0,2,3,1,1,1,3,3,166,13,2,169,3,1,1,1,2,4,1,12,2,169,4,1,12,2,2,16,2,2,3,4,16,164,1,2,168,16,2,2,3,4,17,164,2,3,2,18,1,3,0,3,18,1,1,3,168,18,1,1,3,169,18,1,3,0,3,19,166,2,0
});
    /**
     * The leading pair 51, 21 is also used by KITS_EXCLUSIVOS_BUTTON, KITS_PROPIEDAD_BUTTON and
     * KITS_RANGO_BUTTON. This button, however, uses the four-value first array of the other green
     * buttons, not their six-value one.
     */
    public static final PokePadDraw.Sprite KITS_COINS_BUTTON = PokePadDraw.Sprite.of(51, 21, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,47,2,0,1,1,1,19,0,49,1,1,19,0,0,2,1,17,0,2,2,1,1,0,3,2,45,1,1,48,2,1,1,0,50,2,1,17,0,2,3,1,1,1,3,3,45,13,2,48,3,1,1,1,2,4,1,12,2,48,4,1,12,2,2,16,2,2,3,4,16,43,1,2,47,16,2,2,3,4,17,43,2,3,2,18,1,3,0,3,18,1,1,3,47,18,1,1,3,48,18,1,3,0,3,19,45,2,0
});
    /**
     * Uses the two-value first array shared by APP_SLOT, CONTAINER_CAZAS, KITS_PREVIEW,
     * KITS_PREVIEW_BIG and SHOP_CONTAINER. Only this sprite, APP_SLOT and CONTAINER_CAZAS get a
     * hover variant below, each passing two new values.
     */
    public static final PokePadDraw.Sprite KITS_CONTAINER = PokePadDraw.Sprite.of(48, 124, new int[]{-1566912523,1227182190}, new int[]{2,0,44,2,0,1,1,1,122,0,46,1,1,122,0,0,2,1,120,0,2,2,1,1,0,3,2,42,120,1,45,2,1,1,0,47,2,1,120,0,2,3,1,118,1,45,3,1,118,1,2,121,1,3,0,45,121,1,3,0,3,122,42,2,0
});
    /**
     * No variant is derived from this sprite here, so it has the same look in every state.
     */
    public static final PokePadDraw.Sprite KITS_PREVIEW = PokePadDraw.Sprite.of(65, 115, new int[]{-1566912523,1227182190}, new int[]{2,0,61,2,0,1,1,1,113,0,63,1,1,113,0,0,2,1,111,0,2,2,1,1,0,3,2,59,111,1,62,2,1,1,0,64,2,1,111,0,2,3,1,109,1,62,3,1,109,1,2,112,1,3,0,62,112,1,3,0,3,113,59,2,0
});
    /**
     * Same first array as KITS_PREVIEW and, like it, has no derived variant below.
     */
    public static final PokePadDraw.Sprite KITS_PREVIEW_BIG = PokePadDraw.Sprite.of(172, 92, new int[]{-1566912523,1227182190}, new int[]{2,0,168,2,0,1,1,1,90,0,170,1,1,90,0,0,2,1,88,0,2,2,1,1,0,3,2,166,88,1,169,2,1,1,0,171,2,1,88,0,2,3,1,86,1,169,3,1,86,1,2,89,1,3,0,169,89,1,3,0,3,90,166,2,0
});
    /**
     * Its leading pair 138, 15 and its second array are the same as SHOP_SELL_BUTTON's. The two
     * differ only in the first array, so a change to the shared table has to be made in both
     * places.
     */
    public static final PokePadDraw.Sprite KITS_PURCHASE_BUTTON = PokePadDraw.Sprite.of(138, 15, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,134,2,0,1,1,1,13,0,136,1,1,13,0,0,2,1,11,0,2,2,1,1,0,3,2,132,1,1,135,2,1,1,0,137,2,1,11,0,2,3,1,1,1,3,3,132,7,2,135,3,1,1,1,2,4,1,6,2,135,4,1,6,2,2,10,2,2,3,4,10,130,1,2,134,10,2,2,3,4,11,130,2,3,2,12,1,3,0,3,12,1,1,3,134,12,1,1,3,135,12,1,3,0,3,13,132,2,0
});
    
    // === Separator ===
    public static final PokePadDraw.Sprite LINE_SEPARATOR = PokePadDraw.Sprite.of(78, 1, new int[]{-14595482}, new int[]{0,0,78,1,0
});
    
    // === Peluqueria ===
    public static final PokePadDraw.Sprite PELUQUERIA_BUY_BUTTON = PokePadDraw.Sprite.of(59, 21, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,55,2,0,1,1,1,19,0,57,1,1,19,0,0,2,1,17,0,2,2,1,1,0,3,2,53,1,1,56,2,1,1,0,58,2,1,17,0,2,3,1,1,1,3,3,53,13,2,56,3,1,1,1,2,4,1,12,2,56,4,1,12,2,2,16,2,2,3,4,16,51,1,2,55,16,2,2,3,4,17,51,2,3,2,18,1,3,0,3,18,1,1,3,55,18,1,1,3,56,18,1,3,0,3,19,53,2,0
});
    /**
     * Its two first-array values differ from the pair the other containers share. Its hover at
     * PELUQUERIA_CONTAINER_HOVER replaces both values.
     */
    public static final PokePadDraw.Sprite PELUQUERIA_CONTAINER = PokePadDraw.Sprite.of(31, 31, new int[]{-1562402480,-1567528651}, new int[]{1,0,29,2,0,0,1,1,29,0,30,1,1,29,0,1,2,2,1,0,3,2,25,27,1,28,2,2,1,0,1,3,1,28,0,2,3,1,25,1,28,3,1,25,1,29,3,1,28,0,2,28,1,3,0,28,28,1,3,0,3,29,25,2,0
});
    
    // === Plus Icons ===
    public static final PokePadDraw.Sprite PLUS_ICON_1 = PokePadDraw.Sprite.of(9, 9, new int[]{-8026747,-12106425,-1776412}, new int[]{1,0,7,1,0,0,1,2,1,0,2,1,5,1,1,7,1,2,1,0,0,2,1,6,0,1,2,3,2,1,4,2,1,5,2,5,2,3,2,1,8,2,1,6,0,1,4,1,3,1,2,4,2,1,2,5,4,2,1,2,7,4,1,3,1,2,5,2,3,1,5,5,2,3,1,1,7,1,2,0,4,7,1,1,1,7,7,1,2,0,2,8,5,1,0
});
    /**
     * Built with its own Sprite.of call instead of withPalette on PLUS_ICON_1, although its second
     * array is the same. Only the first value of the three differs; -12106425 and -1776412 are
     * kept.
     */
    public static final PokePadDraw.Sprite PLUS_ICON_2 = PokePadDraw.Sprite.of(9, 9, new int[]{-6974059,-12106425,-1776412}, new int[]{1,0,7,1,0,0,1,2,1,0,2,1,5,1,1,7,1,2,1,0,0,2,1,6,0,1,2,3,2,1,4,2,1,5,2,5,2,3,2,1,8,2,1,6,0,1,4,1,3,1,2,4,2,1,2,5,4,2,1,2,7,4,1,3,1,2,5,2,3,1,5,5,2,3,1,1,7,1,2,0,4,7,1,1,1,7,7,1,2,0,2,8,5,1,0
});
    
    // === Plus Icons Hover ===
    public static final PokePadDraw.Sprite PLUS_ICON_HOVER_1 = PokePadDraw.Sprite.of(9, 9, new int[]{-2697389,-4339151,-1776412}, new int[]{1,0,7,1,0,0,1,2,1,0,2,1,5,1,1,7,1,2,1,0,0,2,1,6,0,1,2,3,2,1,4,2,1,5,2,5,2,3,2,1,8,2,1,6,0,1,4,1,3,1,2,4,2,1,2,5,4,2,1,2,7,4,1,3,1,2,5,2,3,1,5,5,2,3,1,1,7,1,2,0,4,7,1,1,1,7,7,1,2,0,2,8,5,1,0
});
    /**
     * Like PLUS_ICON_HOVER_1, it repeats the plus icon's second array in full. The third value,
     * -1776412, is the same in all four plus icons.
     */
    public static final PokePadDraw.Sprite PLUS_ICON_HOVER_2 = PokePadDraw.Sprite.of(9, 9, new int[]{-1842066,-2894760,-1776412}, new int[]{1,0,7,1,0,0,1,2,1,0,2,1,5,1,1,7,1,2,1,0,0,2,1,6,0,1,2,3,2,1,4,2,1,5,2,5,2,3,2,1,8,2,1,6,0,1,4,1,3,1,2,4,2,1,2,5,4,2,1,2,7,4,1,3,1,2,5,2,3,1,5,5,2,3,1,1,7,1,2,0,4,7,1,1,1,7,7,1,2,0,2,8,5,1,0
});
    
    // === Popup Crates ===
    public static final PokePadDraw.Sprite POPUP_CRATES = PokePadDraw.Sprite.of(346, 207, new int[]{-14606559,-4980,-13219}, new int[]{246,24,91,2,0,245,25,1,3,0,337,25,1,3,0,244,26,1,157,0,246,26,1,1,0,247,26,89,2,1,336,26,1,1,0,338,26,1,157,0,243,27,1,155,0,246,27,1,155,1,336,27,1,155,1,339,27,1,155,0,245,28,1,153,1,247,28,1,1,1,248,28,87,153,2,335,28,1,1,1,337,28,1,153,1,247,29,1,151,2,335,29,1,151,2,247,180,1,3,1,335,180,1,3,1,245,181,1,3,0,248,181,87,2,1,337,181,1,3,0,246,182,1,3,0,336,182,1,3,0,247,183,89,2,0
});
    /**
     * The second and third values of its first array, -4980 and -13219, are the same as the last
     * two of POPUP_CRATES. Its hover keeps the first and last values, -420573 and -2839725, and
     * replaces only the middle two.
     */
    public static final PokePadDraw.Sprite POPUP_CRATES_BUTTON = PokePadDraw.Sprite.of(83, 26, new int[]{-420573,-4980,-13219,-2839725}, new int[]{2,0,79,1,0,1,1,2,1,0,3,1,77,1,1,80,1,2,1,0,0,2,2,1,0,2,2,1,1,1,3,2,77,22,2,80,2,1,1,1,81,2,2,1,0,0,3,1,20,0,1,3,1,1,1,2,3,1,20,2,80,3,1,20,2,81,3,1,1,1,82,3,1,20,0,1,4,1,18,2,81,4,1,18,2,1,22,1,2,0,81,22,1,2,0,0,23,1,1,3,2,23,1,2,0,80,23,1,2,0,82,23,1,1,3,1,24,1,1,3,3,24,77,1,0,81,24,1,1,3,2,25,79,1,3
});
    /**
     * Uses the green-button first array, but no hover is derived from it here, so it draws the
     * same way in every state.
     */
    public static final PokePadDraw.Sprite PURCHASE_BUTTON_CRATES = PokePadDraw.Sprite.of(51, 27, new int[]{-12223673,-6242493,-7953610,-9530878}, new int[]{2,0,47,2,0,1,1,1,25,0,49,1,1,25,0,0,2,1,23,0,2,2,1,1,0,3,2,45,1,1,48,2,1,1,0,50,2,1,23,0,2,3,1,1,1,3,3,45,19,2,48,3,1,1,1,2,4,1,18,2,48,4,1,18,2,2,22,2,2,3,4,22,43,1,2,47,22,2,2,3,4,23,43,2,3,2,24,1,3,0,3,24,1,1,3,47,24,1,1,3,48,24,1,3,0,3,25,45,2,0
});
    
    // === Shop ===
    public static final PokePadDraw.Sprite SHOP_BUTTON = PokePadDraw.Sprite.of(26, 14, new int[]{-14211289,-13356236}, new int[]{2,0,22,2,0,1,1,1,12,0,24,1,1,12,0,0,2,1,10,0,2,2,1,1,0,3,2,20,10,1,23,2,1,1,0,25,2,1,10,0,2,3,1,8,1,23,3,1,8,1,2,11,1,3,0,23,11,1,3,0,3,12,20,2,0
});
    /**
     * Shares the container pair used by APP_SLOT and the KITS containers, and has no derived
     * variant.
     */
    public static final PokePadDraw.Sprite SHOP_CONTAINER = PokePadDraw.Sprite.of(69, 122, new int[]{-1566912523,1227182190}, new int[]{2,0,65,2,0,1,1,1,120,0,67,1,1,120,0,0,2,1,118,0,2,2,1,1,0,3,2,63,118,1,66,2,1,1,0,68,2,1,118,0,2,3,1,116,1,66,3,1,116,1,2,119,1,3,0,66,119,1,3,0,3,120,63,2,0
});
    /**
     * Shares SHOP_BUTTON's leading pair and second array, but is built with its own Sprite.of
     * call. Its two values are -9817267 and -3390901 instead of SHOP_BUTTON's.
     */
    public static final PokePadDraw.Sprite SHOP_MINUS_CLICK = PokePadDraw.Sprite.of(26, 14, new int[]{-9817267,-3390901}, new int[]{2,0,22,2,0,1,1,1,12,0,24,1,1,12,0,0,2,1,10,0,2,2,1,1,0,3,2,20,10,1,23,2,1,1,0,25,2,1,10,0,2,3,1,8,1,23,3,1,8,1,2,11,1,3,0,23,11,1,3,0,3,12,20,2,0
});
    /**
     * Uses the same two first-array values as SHOP_BUTTON. It has a different leading pair, 60,
     * 15, and its own second array.
     */
    public static final PokePadDraw.Sprite SHOP_NUMBERS = PokePadDraw.Sprite.of(60, 15, new int[]{-14211289,-13356236}, new int[]{2,0,56,2,0,1,1,1,13,0,58,1,1,13,0,0,2,1,11,0,2,2,1,1,0,3,2,54,11,1,57,2,1,1,0,59,2,1,11,0,2,3,1,9,1,57,3,1,9,1,2,12,1,3,0,57,12,1,3,0,3,13,54,2,0
});
    /**
     * Same second array as SHOP_BUTTON and SHOP_MINUS_CLICK. Its first value, -12223673, is also
     * the first value of the green buttons.
     */
    public static final PokePadDraw.Sprite SHOP_PLUS_CLICK = PokePadDraw.Sprite.of(26, 14, new int[]{-12223673,-6439867}, new int[]{2,0,22,2,0,1,1,1,12,0,24,1,1,12,0,0,2,1,10,0,2,2,1,1,0,3,2,20,10,1,23,2,1,1,0,25,2,1,10,0,2,3,1,8,1,23,3,1,8,1,2,11,1,3,0,23,11,1,3,0,3,12,20,2,0
});
    /**
     * Same table as KITS_PURCHASE_BUTTON, paired with the first array shared by
     * COMPRAR_BUTTON_ROJO and GTS_WITHDRAW.
     */
    public static final PokePadDraw.Sprite SHOP_SELL_BUTTON = PokePadDraw.Sprite.of(138, 15, new int[]{-9817267,-2861989,-4573120,-7194551}, new int[]{2,0,134,2,0,1,1,1,13,0,136,1,1,13,0,0,2,1,11,0,2,2,1,1,0,3,2,132,1,1,135,2,1,1,0,137,2,1,11,0,2,3,1,1,1,3,3,132,7,2,135,3,1,1,1,2,4,1,6,2,135,4,1,6,2,2,10,2,2,3,4,10,130,1,2,134,10,2,2,3,4,11,130,2,3,2,12,1,3,0,3,12,1,1,3,134,12,1,1,3,135,12,1,3,0,3,13,132,2,0
});
    // === Sprites Generados por Hover ===
    public static final PokePadDraw.Sprite S_360_BUTTON_HOVER = S_360_BUTTON.withPalette(-16037774,-12744516,-13865059,-14393723);
    /**
     * Each withPalette call from here down passes exactly as many values as its base's first array
     * holds. For example, APP_SLOT has two, so two are passed here, and S_360_BUTTON has four, so
     * four are passed just above. Each line names a base declared higher up. Moving a line above
     * its base makes the initializer an illegal forward reference and the class no longer
     * compiles.
     */
    public static final PokePadDraw.Sprite APP_SLOT_HOVER = APP_SLOT.withPalette(-573970436,2102555787);
    /**
     * Passes the green-button replacement list, -12223673,-5452717,-6439867,-8151751. The same
     * list is used below for COMPRAR, CONFIRM, GTS_BUY and the KITS and PELUQUERIA buy buttons.
     * The first value is unchanged from the base.
     */
    public static final PokePadDraw.Sprite ATM_BUTTON_HOVER = ATM_BUTTON.withPalette(-12223673,-5452717,-6439867,-8151751);
    public static final PokePadDraw.Sprite COMPRAR_BUTTON_HOVER = COMPRAR_BUTTON.withPalette(-12223673,-5452717,-6439867,-8151751);
    /**
     * Same replacement list as GTS_WITHDRAW_HOVER and SHOP_SELL_BUTTON_HOVER; the first value,
     * -9817267, is kept from the base.
     */
    public static final PokePadDraw.Sprite COMPRAR_BUTTON_ROJO_HOVER = COMPRAR_BUTTON_ROJO.withPalette(-9817267,-2076069,-3390901,-5425088);
    /**
     * Keeps the base's first value, -7384782, and replaces the other three.
     */
    public static final PokePadDraw.Sprite CONFIRM_BUTTON_GOLD_HOVER = CONFIRM_BUTTON_GOLD.withPalette(-7384782,-2097,-534669,-2314944);
    public static final PokePadDraw.Sprite CONFIRM_BUTTON_HOVER = CONFIRM_BUTTON.withPalette(-12223673,-5452717,-6439867,-8151751);
    /**
     * Two values are passed because CONTAINER_CAZAS's first array holds two.
     */
    public static final PokePadDraw.Sprite CONTAINER_CAZAS_HOVER = CONTAINER_CAZAS.withPalette(-575152132,2101371513);
    public static final PokePadDraw.Sprite GTS_BUY_HOVER = GTS_BUY.withPalette(-12223673,-5452717,-6439867,-8151751);
    public static final PokePadDraw.Sprite GTS_PUBLISH_HOVER = GTS_PUBLISH.withPalette(-16037774,-12744516,-13865059,-14393723);
    /**
     * Derived from GTS_TABLA, as GTS_TABLA_SELEC on the next line is. Both replace both values, so
     * neither keeps anything from the base's first array.
     */
    public static final PokePadDraw.Sprite GTS_TABLA_HOVER = GTS_TABLA.withPalette(-8731401,-11231276);
    public static final PokePadDraw.Sprite GTS_TABLA_SELEC = GTS_TABLA.withPalette(-1,-6107669);
    public static final PokePadDraw.Sprite GTS_WITHDRAW_HOVER = GTS_WITHDRAW.withPalette(-9817267,-2076069,-3390901,-5425088);
    public static final PokePadDraw.Sprite KITS_BUTTON_HOVER = KITS_BUTTON.withPalette(-12223673,-5452717,-6439867,-8151751);
    public static final PokePadDraw.Sprite KITS_COINS_BUTTON_HOVER = KITS_COINS_BUTTON.withPalette(-12223673,-5452717,-6439867,-8151751);
    /**
     * Two values for the two-value container array. KITS_PREVIEW and KITS_PREVIEW_BIG share that
     * array but get no hover of their own.
     */
    public static final PokePadDraw.Sprite KITS_CONTAINER_HOVER = KITS_CONTAINER.withPalette(-577056779,2099597422);
    public static final PokePadDraw.Sprite KITS_PURCHASE_BUTTON_HOVER = KITS_PURCHASE_BUTTON.withPalette(-12223673,-5452717,-6439867,-8151751);
    public static final PokePadDraw.Sprite PELUQUERIA_BUY_BUTTON_HOVER = PELUQUERIA_BUY_BUTTON.withPalette(-12223673,-5452717,-6439867,-8151751);
    /**
     * Both of the base's values are replaced, so this hover keeps neither of
     * PELUQUERIA_CONTAINER's two values.
     */
    public static final PokePadDraw.Sprite PELUQUERIA_CONTAINER_HOVER = PELUQUERIA_CONTAINER.withPalette(-572546736,-577672907);
    /**
     * Keeps the first and last values, -420573 and -2839725, and changes only the second and
     * third.
     */
    public static final PokePadDraw.Sprite POPUP_CRATES_BUTTON_HOVER = POPUP_CRATES_BUTTON.withPalette(-420573,-6739,-11405,-2839725);
    /**
     * Keeps SHOP_BUTTON's first value, -14211289, and replaces the second. SHOP_MINUS_CLICK and
     * SHOP_PLUS_CLICK are not derived from SHOP_BUTTON, so this change does not reach them.
     */
    public static final PokePadDraw.Sprite SHOP_BUTTON_HOVER = SHOP_BUTTON.withPalette(-14211289,-12369085);
    public static final PokePadDraw.Sprite SHOP_SELL_BUTTON_HOVER = SHOP_SELL_BUTTON.withPalette(-9817267,-2076069,-3390901,-5425088);
    
    // === Sprites con Descuento ===
    public static final PokePadDraw.Sprite POPUP_CRATES_BUTTON_DISCOUNT = PokePadDraw.Sprite.of(83, 27, new int[]{-9530878,-6242493,-420573,-7953610,-2839725,-4980,-13219}, new int[]{2,0,28,1,0,1,1,1,1,0,2,1,28,1,1,30,1,2,1,0,32,1,49,1,2,0,2,1,12,0,1,2,1,1,1,2,2,26,1,3,28,2,2,1,0,30,2,2,1,4,32,2,48,1,5,80,2,2,1,2,1,3,25,1,3,26,3,2,1,0,28,3,2,1,4,30,3,50,22,6,80,3,1,1,5,81,3,2,1,2,1,4,23,1,3,24,4,2,1,0,26,4,2,1,4,28,4,2,21,6,80,4,1,20,6,81,4,1,1,5,82,4,1,20,2,1,5,21,1,3,22,5,2,1,0,24,5,2,1,4,26,5,2,20,6,81,5,1,18,6,1,6,19,1,3,20,6,2,1,0,22,6,2,1,4,24,6,2,19,6,1,7,17,1,3,18,7,2,1,0,20,7,2,1,4,22,7,2,18,6,1,8,15,1,3,16,8,2,1,0,18,8,2,1,4,20,8,2,17,6,1,9,13,1,3,14,9,2,1,0,16,9,2,1,4,18,9,2,16,6,1,10,11,1,3,12,10,2,1,0,14,10,2,1,4,16,10,2,15,6,1,11,9,1,3,10,11,2,1,0,12,11,2,1,4,14,11,2,14,6,1,12,7,1,3,8,12,2,1,0,10,12,2,1,4,12,12,2,13,6,1,13,7,1,0,8,13,2,1,4,10,13,2,12,6,0,14,1,10,2,1,14,7,1,4,8,14,2,11,6,1,15,7,8,6,1,23,1,2,2,2,23,6,1,6,81,23,1,2,2,0,24,1,1,4,2,24,1,2,2,3,24,5,1,6,80,24,1,2,2,82,24,1,1,4,1,25,1,1,4,3,25,77,1,2,81,25,1,1,4,2,26,79,1,4});
    /**
     * Written out with its own Sprite.of call like POPUP_CRATES_BUTTON_DISCOUNT, not derived from
     * it. Its first array holds seven values, of which the first, third and fifth are the same as
     * the discount sprite's.
     */
    public static final PokePadDraw.Sprite POPUP_CRATES_BUTTON_DISCOUNT_HOVER = PokePadDraw.Sprite.of(83, 27, new int[]{-9530878,-4728748,-420573,-6966209,-2839725,-6739,-11405}, new int[]{2,0,28,1,0,1,1,1,1,0,2,1,28,1,1,30,1,2,1,0,32,1,49,1,2,0,2,1,12,0,1,2,1,1,1,2,2,26,1,3,28,2,2,1,0,30,2,2,1,4,32,2,48,1,5,80,2,2,1,2,1,3,25,1,3,26,3,2,1,0,28,3,2,1,4,30,3,50,22,6,80,3,1,1,5,81,3,2,1,2,1,4,23,1,3,24,4,2,1,0,26,4,2,1,4,28,4,2,21,6,80,4,1,20,6,81,4,1,1,5,82,4,1,20,2,1,5,21,1,3,22,5,2,1,0,24,5,2,1,4,26,5,2,20,6,81,5,1,18,6,1,6,19,1,3,20,6,2,1,0,22,6,2,1,4,24,6,2,19,6,1,7,17,1,3,18,7,2,1,0,20,7,2,1,4,22,7,2,18,6,1,8,15,1,3,16,8,2,1,0,18,8,2,1,4,20,8,2,17,6,1,9,13,1,3,14,9,2,1,0,16,9,2,1,4,18,9,2,16,6,1,10,11,1,3,12,10,2,1,0,14,10,2,1,4,16,10,2,15,6,1,11,9,1,3,10,11,2,1,0,12,11,2,1,4,14,11,2,14,6,1,12,7,1,3,8,12,2,1,0,10,12,2,1,4,12,12,2,13,6,1,13,7,1,0,8,13,2,1,4,10,13,2,12,6,0,14,1,10,2,1,14,7,1,4,8,14,2,11,6,1,15,7,8,6,1,23,1,2,2,2,23,6,1,6,81,23,1,2,2,0,24,1,1,4,2,24,1,2,2,3,24,5,1,6,80,24,1,2,2,82,24,1,1,4,1,25,1,1,4,3,25,77,1,2,81,25,1,1,4,2,26,79,1,4});
    
    // === Bingo ===
    public static final PokePadDraw.Sprite BINGO_CELL = PokePadDraw.Sprite.of(22, 22, new int[]{-14606559,-1088348383}, new int[]{2,0,18,1,0,1,1,2,1,0,3,1,16,20,1,19,1,2,1,0,0,2,2,1,0,2,2,1,18,1,19,2,1,18,1,20,2,2,1,0,0,3,1,17,0,1,3,1,16,1,20,3,1,16,1,21,3,1,17,0,1,19,1,2,0,20,19,1,2,0,2,20,1,2,0,19,20,1,2,0,3,21,16,1,0
});
    /**
     * All three bingo variants on these lines call withPalette on BINGO_CELL itself. Each
     * therefore starts from the same base rather than from another variant.
     */
    public static final PokePadDraw.Sprite BINGO_CELL_HOVER = BINGO_CELL.withPalette(-13619664,-1003146443);
    /**
     * Keeps BINGO_CELL's first value, -14606559, and replaces the second.
     */
    public static final PokePadDraw.Sprite BINGO_CELL_DONE = BINGO_CELL.withPalette(-14606559,-1331642557);
    /**
     * Derived from BINGO_CELL rather than BINGO_CELL_DONE, so a later change to BINGO_CELL_DONE
     * does not carry over here.
     */
    public static final PokePadDraw.Sprite BINGO_CELL_DONE_HOVER = BINGO_CELL.withPalette(-13619664,-995506606);
    /**
     * Uses the same two first-array values as BINGO_CELL but a different leading pair and its own
     * second array. No variant is derived from it.
     */
    public static final PokePadDraw.Sprite BINGO_INFO_CONTAINER = PokePadDraw.Sprite.of(88, 124, new int[]{-14606559,-1088348383}, new int[]{2,0,84,1,0,1,1,2,1,0,3,1,82,122,1,85,1,2,1,0,0,2,2,1,0,2,2,1,120,1,85,2,1,120,1,86,2,2,1,0,0,3,1,119,0,1,3,1,118,1,86,3,1,118,1,87,3,1,119,0,1,121,1,2,0,86,121,1,2,0,2,122,1,2,0,85,122,1,2,0,3,123,82,1,0
});
    
    // === KITS Additional ===
    public static final PokePadDraw.Sprite KITS_EXCLUSIVOS_BUTTON = PokePadDraw.Sprite.of(51, 21, new int[]{-1653669,-3499477,-13553359,-14342875,-15132391,-7384782}, new int[]{2,0,47,1,0,1,1,1,1,0,2,1,47,1,1,49,1,1,1,0,0,2,1,1,0,1,2,2,1,1,3,2,45,1,2,48,2,2,1,1,50,2,1,1,0,0,3,2,16,1,2,3,1,1,2,3,3,45,13,3,48,3,1,1,2,49,3,2,16,1,2,4,1,12,3,48,4,1,12,3,2,16,2,2,4,4,16,43,1,3,47,16,2,2,4,4,17,43,2,4,2,18,1,1,5,3,18,1,1,4,47,18,1,1,4,48,18,1,1,5,1,19,2,1,1,3,19,45,1,5,48,19,2,1,1,2,20,47,1,1
});
    /**
     * Built with its own Sprite.of call rather than withPalette. Its first array has seven values
     * against the base's six, and its second array is not the same as KITS_EXCLUSIVOS_BUTTON's.
     * Keep the two definitions in step by hand if the shape changes.
     */
    public static final PokePadDraw.Sprite KITS_EXCLUSIVOS_BUTTON_HOVER = PokePadDraw.Sprite.of(51, 21, new int[]{-1587355,-3103162,-13553359,-14342875,-15132391,-6923201,-7384782}, new int[]{2,0,47,1,0,1,1,1,1,0,2,1,47,1,1,49,1,1,1,0,0,2,1,1,0,1,2,2,1,1,3,2,45,1,2,48,2,2,1,1,50,2,1,1,0,0,3,2,16,1,2,3,1,1,2,3,3,45,13,3,48,3,1,1,2,49,3,2,16,1,2,4,1,12,3,48,4,1,12,3,2,16,2,2,4,4,16,43,1,3,47,16,2,2,4,4,17,43,2,4,2,18,1,1,5,3,18,1,1,4,47,18,1,1,4,48,18,1,1,6,1,19,2,1,1,3,19,45,1,5,48,19,2,1,1,2,20,47,1,1
});
    /**
     * Its second array is the same as KITS_EXCLUSIVOS_BUTTON's and KITS_RANGO_BUTTON's. The third
     * to fifth values of its first array, -13553359, -14342875 and -15132391, are the same in all
     * three.
     */
    public static final PokePadDraw.Sprite KITS_PROPIEDAD_BUTTON = PokePadDraw.Sprite.of(51, 21, new int[]{-8564068,-10734470,-13553359,-14342875,-15132391,-12376746}, new int[]{2,0,47,1,0,1,1,1,1,0,2,1,47,1,1,49,1,1,1,0,0,2,1,1,0,1,2,2,1,1,3,2,45,1,2,48,2,2,1,1,50,2,1,1,0,0,3,2,16,1,2,3,1,1,2,3,3,45,13,3,48,3,1,1,2,49,3,2,16,1,2,4,1,12,3,48,4,1,12,3,2,16,2,2,4,4,16,43,1,3,47,16,2,2,4,4,17,43,2,4,2,18,1,1,5,3,18,1,1,4,47,18,1,1,4,48,18,1,1,5,1,19,2,1,1,3,19,45,1,5,48,19,2,1,1,2,20,47,1,1
});
    /**
     * Same table as KITS_PROPIEDAD_BUTTON; only the first, second and sixth values of the first
     * array differ.
     */
    public static final PokePadDraw.Sprite KITS_RANGO_BUTTON = PokePadDraw.Sprite.of(51, 21, new int[]{-15378040,-16037774,-13553359,-14342875,-15132391,-16174514}, new int[]{2,0,47,1,0,1,1,1,1,0,2,1,47,1,1,49,1,1,1,0,0,2,1,1,0,1,2,2,1,1,3,2,45,1,2,48,2,2,1,1,50,2,1,1,0,0,3,2,16,1,2,3,1,1,2,3,3,45,13,3,48,3,1,1,2,49,3,2,16,1,2,4,1,12,3,48,4,1,12,3,2,16,2,2,4,4,16,43,1,3,47,16,2,2,4,4,17,43,2,4,2,18,1,1,5,3,18,1,1,4,47,18,1,1,4,48,18,1,1,5,1,19,2,1,1,3,19,45,1,5,48,19,2,1,1,2,20,47,1,1
});
    /**
     * Passes six values to match the six-value base. The third to fifth are repeated unchanged, so
     * only the first, second and sixth differ from the base.
     */
    public static final PokePadDraw.Sprite KITS_PROPIEDAD_BUTTON_HOVER = KITS_PROPIEDAD_BUTTON.withPalette(-8036958,-9417334,-13553359,-14342875,-15132391,-11586719);
    /**
     * Same pattern as the line above: the shared middle three values stay as they are, and the
     * first, second and sixth are replaced.
     */
    public static final PokePadDraw.Sprite KITS_RANGO_BUTTON_HOVER = KITS_RANGO_BUTTON.withPalette(-14392177,-14986117,-13553359,-14342875,-15132391,-15122599);
    
}
