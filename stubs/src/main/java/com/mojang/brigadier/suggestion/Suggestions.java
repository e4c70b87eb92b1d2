// Stand-in for Mojang brigadier com.mojang.brigadier.suggestion.Suggestions: the texts offered for an argument.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<String> texts;

    public Suggestions(List<String> texts) {
        this.texts = List.copyOf(texts);
    }

    public List<String> getList() {
        return texts;
    }
}
