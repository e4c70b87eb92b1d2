// Stand-in for Minecraft 1.21.1 net.minecraft.block.AbstractBlock (class_4970): only the members the mod uses.
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 field_23155;

    public class_4970(class_2251 settings) {
        this.field_23155 = settings;
    }

    class_2251 settings() {
        return field_23155;
    }

    protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1077();
    }

    protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return field_23155.isCollidable() ? method_9530(state, world, pos, context) : class_259.method_1073();
    }

    protected class_265 method_9571(class_2680 state, class_1922 world, class_2338 pos) {
        return method_9530(state, world, pos, class_3726.method_16194());
    }

    protected boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
        return !method_9530(state, world, pos, class_3726.method_16194()).equals(class_259.method_1077())
                && state.method_26227().method_15769();
    }

    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    /**
     * Always false in this stub, whereas Minecraft answers by path type: land and air paths pass
     * blocks that are not full cubes, and water paths pass blocks holding water.
     */
    protected boolean method_9516(class_2680 state, class_10 type) {
        return false;
    }

    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** Called when the state at pos is replaced (the world drops a gone block's block entity itself). */
    protected void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
    }

    protected class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state;
    }

    protected class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return state;
    }

    public static class class_2251 {
        private class_3620 mapColor = class_3620.field_16008;
        private float hardness;
        private float resistance;
        /**
         * Null until set in this stub, whereas Minecraft's block settings start with the stone
         * sound group.
         */
        private class_2498 soundGroup;
        private boolean collidable = true;
        private boolean opaque = true;
        private boolean dropsNothing;
        private boolean toolRequired;
        private boolean replaceable;
        private boolean air;
        private class_3619 pistonBehavior = class_3619.field_15974;

        private class_2251() {
        }

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        public class_2251 method_9632(float strength) {
            return method_9629(strength, strength);
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            this.resistance = Math.max(0.0F, resistance);
            return this;
        }

        public class_2251 method_9626(class_2498 soundGroup) {
            this.soundGroup = soundGroup;
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        public class_2251 method_9634() {
            this.collidable = false;
            this.opaque = false;
            return this;
        }

        public class_2251 method_42327() {
            this.dropsNothing = true;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        public class_2251 method_50012(class_3619 behavior) {
            this.pistonBehavior = behavior;
            return this;
        }

        /**
         * Package-private in this stub, whereas Minecraft's replaceable() on block settings is
         * public.
         */
        class_2251 replaceable() {
            this.replaceable = true;
            return this;
        }

        /**
         * Package-private in this stub, whereas Minecraft's air() on block settings is public.
         */
        class_2251 air() {
            this.air = true;
            return this;
        }

        boolean isCollidable() {
            return collidable;
        }

        boolean isReplaceable() {
            return replaceable;
        }

        boolean isAir() {
            return air;
        }
    }
}
