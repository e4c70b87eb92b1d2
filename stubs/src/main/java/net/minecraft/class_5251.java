// Stand-in for Minecraft 1.21.1 net.minecraft.text.TextColor (class_5251): only the members the mod uses.
package net.minecraft;

public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    public static class_5251 method_27717(int rgb) {
        return new class_5251(rgb, null);
    }

    public static class_5251 method_27718(class_124 formatting) {
        return formatting.color == null ? null : new class_5251(formatting.color, formatting.name);
    }

    /** The name of a formatting color, or #RRGGBB. */
    String asName() {
        return name != null ? name : String.format("#%06X", rgb);
    }

    /**
     * Gives null for an unknown name and throws NumberFormatException on bad hex in this stub,
     * where Minecraft's parse returns an error result.
     */
    static class_5251 parse(String value) {
        if (value.startsWith("#")) return method_27717(Integer.parseInt(value.substring(1), 16));
        for (class_124 f : class_124.values()) {
            if (f.name.equals(value)) return method_27718(f);
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 other && rgb == other.rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return asName();
    }
}
