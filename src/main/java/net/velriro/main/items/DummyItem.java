/*
 * Minimal item type that adds no behavior beyond its superclass.
 */
package net.velriro.main.items;

import net.minecraft.class_1792;

public class DummyItem extends class_1792 {
    
    public DummyItem(class_1792.class_1793 properties) {
        super(properties);
    }
}
