/*
 * Keeps one pet state per player in the current level and moves it forward each time tick is
 * called. tick walks the level's players and keeps a PetState only for those whose equipped pet
 * resolves to a definition with geckoLib set; every other entry is dropped. A new state is placed
 * beside its player by resetTo. tickState then copies the cur fields into the prev fields and
 * moves the pet with a capped vertical follow, a bobbing offset and a horizontal leash between
 * MIN_RADIUS and MAX_RADIUS. ClientPetRenderer reads the same map through getStates and blends
 * each prev/cur pair.
 */
package net.velriro.client.cosmetics.pet;

import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.velriro.client.cosmetics.cosmetic.CosmeticDefinition;
import net.velriro.client.cosmetics.cosmetic.CosmeticManager;
import net.velriro.client.cosmetics.cosmetic.CosmeticRegistry;
import net.velriro.client.cosmetics.cosmetic.PlayerCosmetics;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_638;
import net.minecraft.class_742;

@Environment(EnvType.CLIENT)
public final class ClientPetManager {

    /**
     * The only instance, since the constructor is private.
     */
    private static final ClientPetManager INSTANCE = new ClientPetManager();

    public static ClientPetManager getInstance() {
        return INSTANCE;
    }

    private static final double MIN_RADIUS = 0.8;
    private static final double MAX_RADIUS = 1.5;
    /**
     * Horizontal or vertical gap, in player coordinate units, above which tickState snaps the pet
     * back beside the player instead of moving it.
     */
    private static final double TELEPORT_THRESHOLD = 100.0;
    private static final double OSCILLATION_SPEED = 0.3;
    private static final double OSCILLATION_HEIGHT = 0.25;
    /**
     * Zero means the pet's target height is exactly the player's py.
     */
    private static final double HEIGHT_FACTOR = 0.0;
    /**
     * Each tick covers 35% of the remaining vertical gap: a gap of 1 gives a step of 0.35.
     */
    private static final double Y_FOLLOW_FACTOR = 0.35;
    /**
     * Caps that step, so a gap of 4 moves only 0.6 instead of 1.4.
     */
    private static final double Y_MAX_STEP = 0.6;
    /**
     * Each tick covers a quarter of the horizontal gap to the leash target.
     */
    private static final double XZ_FACTOR = 0.25;
    /**
     * Pitch covers 10% of its remaining gap each tick.
     */
    private static final float PITCH_SMOOTHING = 0.1f;
    // Walking threshold squared (blocks/tick²)
    private static final double WALK_SPEED_SQ_THRESH = 0.0009;

    /**
     * Keyed by player UUID. An entry exists only while that player is in the level with a geckoLib
     * pet equipped.
     */
    private final Map<UUID, PetState> states = new ConcurrentHashMap<>();
    /**
     * Only chooses which side of the player a reset pet appears on.
     */
    private final Random random = new Random();

    private ClientPetManager() {}

    /**
     * Returns the live map itself, which the renderer iterates directly.
     */
    public Map<UUID, PetState> getStates() { return states; }

    public void clear() { states.clear(); }

    public void tick(class_310 mc) {
        class_638 level = mc.field_1687;
        // With no level, no pet can be shown, so all state is discarded.
        if (level == null) { states.clear(); return; }

        // Holds the UUIDs handled this tick, so that the line after the loop can drop players who
        // left or unequipped their pet.
        Set<UUID> present = new HashSet<>();

        for (class_742 player : level.method_18456()) {
            UUID uuid = player.method_5667();
            PlayerCosmetics pc = CosmeticManager.getInstance().getCosmetics(uuid);
            // Skipped players are never added to present, so any old state they had is removed at
            // the end of tick.
            if (pc == null || pc.petId() == null) continue;
            CosmeticDefinition def = CosmeticRegistry.get(pc.petId());
            if (def == null || !def.geckoLib()) continue;

            present.add(uuid);

            PetState st = states.get(uuid);
            // A changed pet id gets a fresh state, so the new pet appears beside the player rather
            // than at the old pet's position.
            if (st == null || !pc.petId().equals(st.petId)) {
                st = new PetState();
                st.petId = pc.petId();
                resetTo(st, player);
                states.put(uuid, st);
            }

            // Also runs right after a reset, so a new pet already takes its first step on the tick
            // it appears.
            tickState(st, player);
        }

        // Keeps the map limited to players seen with a valid pet in this tick.
        states.keySet().removeIf(u -> !present.contains(u));
    }

    /**
     * Places the pet 1.5 out at 40 degrees to one side of the angle from method_36454, at the
     * player's height. With angle 0 and right true, x = px - 0.643*1.5 ≈ px - 0.96 and z = pz +
     * 0.766*1.5 ≈ pz + 1.15.
     */
    private void resetTo(PetState st, class_742 player) {
        boolean right = random.nextBoolean();
        double rad = Math.toRadians(player.method_36454() + (right ? 40f : -40f));
        double x = player.method_23317() - Math.sin(rad) * 1.5;
        double z = player.method_23321() + Math.cos(rad) * 1.5;
        double y = player.method_23318() + 0.0;

        // Setting prev equal to cur means the renderer's blend draws no slide from an earlier
        // position.
        st.curX = st.prevX = x;
        st.curY = st.prevY = y;
        st.curZ = st.prevZ = z;
        st.oscPhase = 0.0;
        st.curOscOffset = st.prevOscOffset = 0.0;
        st.curYaw = st.prevYaw = player.method_36454();
        st.curPitch = 0f;
        st.walking = false;
    }

    private void tickState(PetState st, class_742 player) {
        // Copying cur to prev before moving lets the renderer blend from the last tick's pose to
        // this one.
        st.prevX = st.curX;
        st.prevY = st.curY;
        st.prevZ = st.curZ;
        st.prevYaw = st.curYaw;
        st.prevOscOffset = st.curOscOffset;

        double px = player.method_23317();
        double py = player.method_23318();
        double pz = player.method_23321();
        double targetY = py + HEIGHT_FACTOR;

        // dX and dZ are taken before this tick's move. The leash below and the yaw both use them.
        double dX = px - st.curX;
        double dZ = pz - st.curZ;
        double distXZ = Math.sqrt(dX * dX + dZ * dZ);
        double distY = Math.abs(targetY - st.curY);

        // Either gap above 100 counts as a teleport. The pet is re-placed and not moved further
        // this tick.
        if (distXZ > TELEPORT_THRESHOLD || distY > TELEPORT_THRESHOLD) {
            resetTo(st, player);
            return;
        }

        // Track movement before updating curX/curZ
        double oldX = st.curX, oldZ = st.curZ;

        // Y follow
        double dY = targetY - st.curY;
        // The step is held within plus or minus Y_MAX_STEP.
        st.curY += class_3532.method_15350(dY * Y_FOLLOW_FACTOR, -Y_MAX_STEP, Y_MAX_STEP);

        // Oscillation
        st.oscPhase += OSCILLATION_SPEED;
        // The phase grows 0.3 radians per tick, so one bob takes about 21 ticks. The offset stays
        // out of curY, so bobbing never feeds into the vertical follow.
        st.curOscOffset = Math.sin(st.oscPhase) * OSCILLATION_HEIGHT;

        // XZ leash
        double targetX, targetZ;
        // Past MAX_RADIUS, the target is the point 1.5 from the player on the line toward the pet.
        // Pet 3 east of the player: targetX = px + 1.5, and the pet moves 0.375, ending 2.625
        // away.
        if (distXZ > MAX_RADIUS) {
            targetX = px - (dX / distXZ) * MAX_RADIUS;
            targetZ = pz - (dZ / distXZ) * MAX_RADIUS;
        } else if (distXZ < MIN_RADIUS && distXZ > 0.001) {
            // Inside MIN_RADIUS the pet is pushed out to 0.8. The 0.001 lower bound avoids
            // dividing by a near-zero distance, so a pet sitting exactly on the player stays put.
            targetX = px - (dX / distXZ) * MIN_RADIUS;
            targetZ = pz - (dZ / distXZ) * MIN_RADIUS;
        } else {
            // Between the two radii the target is the pet's own position, so it does not move
            // horizontally.
            targetX = st.curX;
            targetZ = st.curZ;
        }

        // The yaw that follows is aimed from the pre-move position.
        st.curX += (targetX - st.curX) * XZ_FACTOR;
        st.curZ += (targetZ - st.curZ) * XZ_FACTOR;

        // Yaw — face toward player
        st.curYaw = (float) Math.toDegrees(Math.atan2(dZ, dX)) - 90f;

        // Pitch — look at player's eyes
        double edX = px - st.curX;
        // Compares the player's point, py plus method_5751, with a point 0.9 above the pet.
        double edY = (py + player.method_5751()) - (st.curY + 0.9);
        double edZ = pz - st.curZ;
        double edistXZ = Math.sqrt(edX * edX + edZ * edZ);
        // Negated and held between -45 and 45 degrees.
        float targetPitch = (float) class_3532.method_15350(-Math.toDegrees(Math.atan2(edY, edistXZ)), -45.0, 45.0);
        st.curPitch += (targetPitch - st.curPitch) * PITCH_SMOOTHING;

        // Walking state
        double movedSq = (st.curX - oldX) * (st.curX - oldX) + (st.curZ - oldZ) * (st.curZ - oldZ);
        // 0.0009 is 0.03 squared, so the pet counts as walking once it moved more than 0.03
        // horizontally this tick.
        st.walking = movedSq > WALK_SPEED_SQ_THRESH;
    }
}
