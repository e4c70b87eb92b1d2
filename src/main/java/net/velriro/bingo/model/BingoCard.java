package net.velriro.bingo.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.velriro.bingo.BingoConstants;

/**
 * El carton de un jugador: 25 casillas con la libre en el centro, y las claves de
 * premio ya cobradas. Cada casilla lleva el id de su mision y el progreso de cada
 * tarea.
 */
public final class BingoCard {

    /**
     * Una casilla del carton: id de la mision, progreso por tarea y si esta
     * completa. La casilla libre no tiene mision y ya viene completa.
     */
    public static final class Cell {
        private final String missionId;
        private int[] taskProgress;
        private boolean completed;

        /**
         * Claves de las unidades ya contadas para esta casilla, {@code "tarea:clave"},
         * para que una misma unidad no cuente dos veces. Viaja en el json de la
         * casilla.
         */
        private final Set<String> seen;

        public Cell(String missionId, int[] taskProgress, boolean completed) {
            this(missionId, taskProgress, completed, null);
        }

        public Cell(String missionId, int[] taskProgress, boolean completed, Set<String> seen) {
            this.missionId = missionId;
            // A null progress array becomes empty, so raiseTo and increment reject every task
            // index until syncTaskCount grows it.
            this.taskProgress = taskProgress != null ? taskProgress : new int[0];
            this.completed = completed;
            // The given set is copied, so the caller's set is not shared. Insertion order is kept,
            // and toJson writes keys in the order they were first seen.
            this.seen = seen != null ? new LinkedHashSet<>(seen) : new LinkedHashSet<>();
        }

        /** Casilla libre: el centro, nace completa y sin mision. */
        public static Cell free() {
            // The empty mission id is what makes isFree true for this cell.
            return new Cell("", new int[0], true);
        }

        public String missionId() { return missionId; }
        public int[] taskProgress() { return taskProgress; }
        public boolean isCompleted() { return completed; }
        public void setCompleted(boolean completed) { this.completed = completed; }
        /**
         * Null or blank both count as free, which matches fromJson reading a missing or null id as
         * "".
         */
        public boolean isFree() { return missionId == null || missionId.isBlank(); }

        /**
         * Marca una unidad como ya vista para esta casilla. {@code true} si es nueva
         * (o la clave esta vacia), {@code false} si ya se habia contado.
         */
        public boolean markSeen(int taskIndex, String key) {
            // A blank key cannot be deduplicated, so each such unit counts as new every time.
            if (key == null || key.isBlank()) return true;
            // Stored as "task:key", for example task 2 and key "abc" give "2:abc". Adding a
            // duplicate returns false.
            return seen.add(taskIndex + ":" + key);
        }

        /** Cuantas unidades vistas de esta tarea empiezan por {@code prefix}. */
        public int countSeenWithPrefix(int taskIndex, String prefix) {
            // The colon after the index keeps task 1 from matching task 11 keys. This is a linear
            // scan over every seen key.
            String full = taskIndex + ":" + prefix;
            int count = 0;
            for (String key : seen) {
                if (key.startsWith(full)) count++;
            }
            return count;
        }

        /**
         * Sube el progreso de una tarea hasta {@code value} (tope en {@code required}),
         * sin bajarlo nunca. {@code true} si el progreso se movio.
         */
        public boolean raiseTo(int taskIndex, int value, int required) {
            if (taskIndex < 0 || taskIndex >= taskProgress.length) return false;
            // Clamped to the range 0..required. For example, value 7 with required 5 gives 5, and
            // a negative value gives 0, which can never raise.
            int capped = Math.min(required, Math.max(0, value));
            if (capped <= taskProgress[taskIndex]) return false;
            taskProgress[taskIndex] = capped;
            return true;
        }

        /** Suma {@code amount} al progreso de una tarea, con tope. {@code true} si se movio. */
        public boolean increment(int taskIndex, int amount, int required) {
            if (taskIndex < 0 || taskIndex >= taskProgress.length || amount <= 0) return false;
            int before = taskProgress[taskIndex];
            // Before 3, amount 4 and required 5 gives 5 and returns true. At 5 it stays 5 and
            // returns false.
            taskProgress[taskIndex] = Math.min(required, before + amount);
            return taskProgress[taskIndex] != before;
        }

        /**
         * Alarga el progreso hasta el numero de tareas de la mision, conservando lo
         * ya hecho. Nunca lo acorta. {@code true} si crecio.
         */
        public boolean syncTaskCount(int numberOfTasks) {
            if (numberOfTasks <= taskProgress.length) return false;
            int[] grown = new int[numberOfTasks];
            // Existing progress is copied to the same positions, and the added tasks start at 0.
            // Extra entries are never dropped.
            System.arraycopy(taskProgress, 0, grown, 0, taskProgress.length);
            taskProgress = grown;
            return true;
        }

        public JsonObject toJson() {
            JsonObject obj = new JsonObject();
            obj.addProperty("missionId", missionId);
            obj.addProperty("completed", completed);
            JsonArray arr = new JsonArray();
            for (int value : taskProgress) arr.add(value);
            obj.add("progress", arr);
            // Seen is omitted when empty. fromJson reads a missing "seen" as an empty set.
            if (!seen.isEmpty()) {
                JsonArray seenArr = new JsonArray();
                for (String key : seen) seenArr.add(key);
                obj.add("seen", seenArr);
            }
            return obj;
        }

        public static Cell fromJson(JsonObject json) {
            // A missing or null id is read as "", which turns the cell into a free cell.
            String missionId = json.has("missionId") && !json.get("missionId").isJsonNull()
                    ? json.get("missionId").getAsString() : "";
            boolean completed = json.has("completed") && json.get("completed").getAsBoolean();
            int[] progress = new int[0];
            if (json.has("progress") && json.get("progress").isJsonArray()) {
                JsonArray arr = json.getAsJsonArray("progress");
                progress = new int[arr.size()];
                for (int i = 0; i < arr.size(); i++) progress[i] = arr.get(i).getAsInt();
            }
            Set<String> seen = new LinkedHashSet<>();
            if (json.has("seen") && json.get("seen").isJsonArray()) {
                for (JsonElement el : json.getAsJsonArray("seen")) seen.add(el.getAsString());
            }
            return new Cell(missionId, progress, completed, seen);
        }
    }

    // -----------------------------------------------------------------------
    // Lineas del carton 5x5
    // -----------------------------------------------------------------------

    /**
     * Una linea ganadora. {@code key} es su identificador estable,
     * {@code indices} las casillas del carton que la forman.
     */
    public record Line(String key, int[] indices) {}

    /** Las doce lineas del 5x5: cinco filas, cinco columnas y las dos diagonales. */
    public static final List<Line> LINES = buildLines();

    /** Prefijo de los premios de hito, {@code "hito:<n>"}. */
    public static final String CLAIM_PREFIX_HITO = "hito:";

    /** Prefijo de los premios de linea, {@code "line:<clave>"}. */
    public static final String CLAIM_PREFIX_LINEA = "line:";

    /** Clave del bono por carton lleno. */
    public static final String CLAIM_FULL = "full";

    /** Clave de una recompensa de hito o del carton lleno. */
    public static String claimKey(int milestone) {
        // Milestone 0 (MILESTONE_FULL) maps to "full", and any other value maps to "hito:<n>", for
        // example 2 gives "hito:2".
        return milestone == BingoConstants.MILESTONE_FULL ? CLAIM_FULL : CLAIM_PREFIX_HITO + milestone;
    }

    /**
     * Order is rows, then columns, then diagonals, and completedLines keeps this order. The index
     * is row * 5 + col, so col1 is 1,6,11,16,21, diag0 is 0,6,12,18,24 and diag1 is 4,8,12,16,20.
     * Row 2, col 2 and both diagonals contain the free cell 12, so they need only four missions.
     */
    private static List<Line> buildLines() {
        int size = BingoConstants.CARD_SIZE;
        List<Line> lines = new ArrayList<>();
        for (int row = 0; row < size; row++) {
            int[] indices = new int[size];
            for (int col = 0; col < size; col++) indices[col] = row * size + col;
            lines.add(new Line("row" + row, indices));
        }
        for (int col = 0; col < size; col++) {
            int[] indices = new int[size];
            for (int row = 0; row < size; row++) indices[row] = row * size + col;
            lines.add(new Line("col" + col, indices));
        }
        int[] main = new int[size];
        int[] anti = new int[size];
        for (int i = 0; i < size; i++) {
            main[i] = i * size + i;
            anti[i] = i * size + (size - 1 - i);
        }
        lines.add(new Line("diag0", main));
        lines.add(new Line("diag1", anti));
        // This is a static list shared by every card, so it is wrapped to refuse additions and
        // removals.
        return Collections.unmodifiableList(lines);
    }

    /** Claves de premio ya cobradas en este carton. */
    private final Set<String> claims = new LinkedHashSet<>();

    private final List<Cell> cells;

    public BingoCard(List<Cell> cells) {
        // Exactly 25 cells are required. Any other count, including an empty list from fromJson,
        // throws.
        if (cells == null || cells.size() != BingoConstants.CELLS) {
            throw new IllegalArgumentException("un carton tiene " + BingoConstants.CELLS
                    + " casillas, recibidas " + (cells == null ? 0 : cells.size()));
        }
        // The list is copied, so later changes to the caller's list do not reach the card.
        this.cells = new ArrayList<>(cells);
    }

    /**
     * Arma un carton 5x5 desde las 24 casillas de mision, con la libre en el
     * centro.
     */
    public static BingoCard withFreeCenter(List<Cell> missionCells) {
        if (missionCells == null || missionCells.size() != BingoConstants.MISSION_CELLS) {
            throw new IllegalArgumentException("un carton lleva " + BingoConstants.MISSION_CELLS
                    + " misiones, recibidas " + (missionCells == null ? 0 : missionCells.size()));
        }
        List<Cell> cells = new ArrayList<>(missionCells);
        // Inserting at 12 shifts missions 12..23 to positions 13..24. missionCells[12] therefore
        // lands at 13.
        cells.add(BingoConstants.FREE_INDEX, Cell.free());
        return new BingoCard(cells);
    }

    /**
     * This is the live set. Adding to it marks a reward as collected, and toJson saves it.
     */
    public Set<String> getClaims() { return claims; }

    public boolean hasClaim(String claimKey) { return claims.contains(claimKey); }

    public List<Cell> getCells() { return cells; }

    public Cell getCell(int index) { return cells.get(index); }

    /** Casillas de mision completadas; la libre no cuenta. */
    public int completedCount() {
        int count = 0;
        // The free cell is always completed but is skipped here, so the maximum is 24.
        for (Cell cell : cells) if (cell.isCompleted() && !cell.isFree()) count++;
        return count;
    }

    /** {@code true} si todas las casillas de mision estan dadas, la libre no cuenta. */
    public boolean isFull() {
        return completedCount() == BingoConstants.MISSION_CELLS;
    }

    /** Las lineas con las cinco casillas dadas, en el mismo orden de {@link #LINES}. */
    public List<Line> completedLines() {
        List<Line> done = new ArrayList<>();
        for (Line line : LINES) {
            boolean all = true;
            for (int index : line.indices()) {
                // This uses isCompleted without excluding the free cell, so the center counts
                // toward its lines.
                if (!cells.get(index).isCompleted()) { all = false; break; }
            }
            if (all) done.add(line);
        }
        return done;
    }

    public JsonObject toJson() {
        JsonObject obj = new JsonObject();
        JsonArray arr = new JsonArray();
        for (Cell cell : cells) arr.add(cell.toJson());
        obj.add("cells", arr);
        if (!claims.isEmpty()) {
            JsonArray claimsArr = new JsonArray();
            for (String key : claims) claimsArr.add(key);
            obj.add("claims", claimsArr);
        }
        return obj;
    }

    public static BingoCard fromJson(JsonObject json) {
        List<Cell> cells = new ArrayList<>();
        // Missing "cells" leaves the list empty, and the constructor then throws.
        if (json.has("cells") && json.get("cells").isJsonArray()) {
            for (JsonElement el : json.getAsJsonArray("cells")) {
                cells.add(Cell.fromJson(el.getAsJsonObject()));
            }
        }
        // Un carton anterior a la casilla libre traia mision en el centro. Se libera
        // aqui al vuelo y el cambio persiste en el proximo guardado.
        if (cells.size() == BingoConstants.CELLS && !cells.get(BingoConstants.FREE_INDEX).isFree()) {
            BingoConstants.LOGGER.info(
                    "[Bingo] Carton anterior a la casilla libre: se descarta la mision '{}' del centro.",
                    cells.get(BingoConstants.FREE_INDEX).missionId());
            cells.set(BingoConstants.FREE_INDEX, Cell.free());
        }
        BingoCard card = new BingoCard(cells);
        // Claims are added after construction because the constructor does not take them. Null
        // entries are skipped.
        if (json.has("claims") && json.get("claims").isJsonArray()) {
            for (JsonElement el : json.getAsJsonArray("claims")) {
                if (!el.isJsonNull()) card.claims.add(el.getAsString());
            }
        }
        return card;
    }
}
