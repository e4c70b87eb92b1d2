// Stand-in for Mojang brigadier com.mojang.brigadier.Message (brigadier is not on Maven Central).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
