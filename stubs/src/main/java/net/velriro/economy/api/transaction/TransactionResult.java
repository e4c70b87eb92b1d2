// Stand-in for the maker's mod diosesmoneconomyapi: net.velriro.economy.api.transaction.TransactionResult.
package net.velriro.economy.api.transaction;

public enum TransactionResult {
    SUCCESS,
    INSUFFICIENT_FUNDS,
    ERROR
}
