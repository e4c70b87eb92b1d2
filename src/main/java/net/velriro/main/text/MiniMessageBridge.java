package net.velriro.main.text;

import java.lang.reflect.Method;

import net.minecraft.class_2561;
import net.minecraft.class_7225;

/**
 * Puente a MiniMessage (Adventure) por reflexion. Si las clases no estan
 * disponibles en runtime, degrada al parser VANILLA de {@code "&"}, asi el
 * mod nunca crashea por esto.
 *
 * Uso siempre a traves de {@link #parse(String, class_7225.class_7874)}.
 */
public final class MiniMessageBridge {

    /**
     * True only when both reflective methods resolved, so the instances and methods below are set
     * whenever this is.
     */
    private static final boolean AVAILABLE;

    private static final Object MM_INSTANCE;
    private static final Method MM_DESERIALIZE;
    private static final Object GSON_INSTANCE;
    private static final Method GSON_SERIALIZE;

    static {
        // Locals let each final field be assigned exactly once, even if a lookup throws.
        boolean ok = false;
        Object mm = null;
        Object gson = null;
        Method des = null;
        Method ser = null;
        try {
            Class<?> mmClass = Class.forName("net.kyori.adventure.text.minimessage.MiniMessage");
            mm = mmClass.getMethod("miniMessage").invoke(null);
            des = findMethod(mmClass, "deserialize", String.class);

            Class<?> gsClass = Class.forName("net.kyori.adventure.text.serializer.gson.GsonComponentSerializer");
            gson = gsClass.getMethod("gson").invoke(null);
            Class<?> advComp = Class.forName("net.kyori.adventure.text.Component");
            ser = findMethod(gsClass, "serialize", advComp);

            // findMethod returns null rather than throwing, so a missing overload is caught here.
            ok = des != null && ser != null;
        } catch (Throwable ignored) {
            // Adventure ausente / API cambiada: bridge desactivado.
        }
        AVAILABLE = ok;
        MM_INSTANCE = mm;
        MM_DESERIALIZE = des;
        GSON_INSTANCE = gson;
        GSON_SERIALIZE = ser;
    }

    private MiniMessageBridge() {}

    public static boolean isAvailable() {
        return AVAILABLE;
    }

    /**
     * Parsea un string a {@link class_2561}. Con MiniMessage disponible procesa
     * el formato completo (gradientes {@code <gradient:...>}, hex {@code <#ffffff>},
     * {@code <rainbow>}, etc). Cualquier fallo del puente cae a VANILLA con
     * {@code "&"} → {@code "§"}.
     */
    public static class_2561 parse(String miniMessage, class_7225.class_7874 registries) {
        // Null or empty input returns before any reflection or '&' replacement.
        if (miniMessage == null || miniMessage.isEmpty()) {
            return class_2561.method_43473();
        }
        if (AVAILABLE) {
            try {
                Object adv = MM_DESERIALIZE.invoke(MM_INSTANCE, miniMessage);
                String json = (String) GSON_SERIALIZE.invoke(GSON_INSTANCE, adv);
                class_2561 parsed = class_2561.class_2562.method_10877(json, registries);
                // A null parse result falls through to the '&' fallback too.
                if (parsed != null) {
                    return parsed;
                }
            } catch (Throwable ignored) {
                // Adventure dio error en runtime: caer al vanilla.
            }
        }
        // The fallback only swaps every '&' for '§'; tags are left in the string as written.
        return class_2561.method_43470(miniMessage.replace('&', '§'));
    }

    /**
     * Requires the exact parameter type; the first matching public method wins.
     */
    private static Method findMethod(Class<?> owner, String name, Class<?> paramType) {
        for (Method m : owner.getMethods()) {
            if (m.getName().equals(name)
                    && m.getParameterCount() == 1
                    && m.getParameterTypes()[0].equals(paramType)) {
                return m;
            }
        }
        return null;
    }
}
