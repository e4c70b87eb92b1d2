package net.velriro.bingo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Constantes compartidas del bingo. */
public final class BingoConstants {
    public static final String MOD_ID = "bingo";
    public static final Logger LOGGER = LoggerFactory.getLogger("velriro-bingo");

    /** Lado del carton: 5x5 = 25 casillas. */
    public static final int CARD_SIZE = 5;
    /** Casillas totales del carton. */
    public static final int CELLS = CARD_SIZE * CARD_SIZE;
    /** Indice de la casilla libre: el centro del carton. */
    public static final int FREE_INDEX = CELLS / 2;
    /** Misiones necesarias para un carton lleno (todas menos la casilla libre). */
    public static final int MILESTONE_FULL = 0;
    /**
     * With CARD_SIZE 5 this is 25 minus the free cell, so 24, and FREE_INDEX is 25 / 2 = 12, row 2
     * column 2.
     */
    public static final int MISSION_CELLS = CELLS - 1;
    /** Numero de hitos. */
    public static final int MILESTONES = 3;

    private BingoConstants() {}
}
