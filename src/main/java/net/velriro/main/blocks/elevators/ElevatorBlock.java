package net.velriro.main.blocks.elevators;

import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_4970;

/** Bloque Ascensor: su modelo lo dibuja el renderer GeckoLib del {@link ElevatorBlockEntity}. */
public class ElevatorBlock extends class_2248 implements class_2343 {

    private final ElevatorVariant variant;

    public ElevatorBlock(ElevatorVariant variant, class_4970.class_2251 properties) {
        super(properties);
        this.variant = variant;
    }

    public ElevatorVariant getVariant() {
        return variant;
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11456;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new ElevatorBlockEntity(pos, state);
    }
}
