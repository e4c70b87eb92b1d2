package net.velriro.bingo.model;

/**
 * Dificultad de una mision del bingo. El json de la mision la nombra
 * ("difficulty"), el servidor la valida con valueOf y el cliente la lee del sync
 * (desconocida -> FACIL).
 */
public enum BingoDifficulty {
    FACIL,
    MEDIA,
    DIFICIL
}
