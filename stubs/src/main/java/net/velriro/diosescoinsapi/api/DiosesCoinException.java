// Stand-in for the maker's mod diosescoinsapi: net.velriro.diosescoinsapi.api.DiosesCoinException (a failed
// operation; its code, e.g. insufficient_funds, is part of its text, which callers read).
package net.velriro.diosescoinsapi.api;

public class DiosesCoinException extends RuntimeException {

    public DiosesCoinException(String code, String message) {
        super(code + ": " + message);
    }
}
