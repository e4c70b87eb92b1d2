// Stand-in for Minecraft 1.21.1 net.minecraft.item.trim.ArmorTrim (class_8053): only the members the mod uses.
package net.minecraft;

public class class_8053 {
    private final class_6880<class_8054> material;
    private final class_6880<class_8056> pattern;

    public class_8053(class_6880<class_8054> material, class_6880<class_8056> pattern) {
        this.material = material;
        this.pattern = pattern;
    }

    class_6880<class_8054> material() {
        return material;
    }

    class_6880<class_8056> pattern() {
        return pattern;
    }

    /**
     * Minecraft's ArmorTrim also compares its tooltip flag, which this stub lacks.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof class_8053 other && other.material.equals(material) && other.pattern.equals(pattern);
    }

    @Override
    public int hashCode() {
        return 31 * material.hashCode() + pattern.hashCode();
    }
}
