// Stand-in for Minecraft 1.21.1 net.minecraft.screen.ScreenHandlerType (class_3917): the type a screen handler is
// registered and opened under (the mod's one type is an ExtendedScreenHandlerType, which builds its handlers).
package net.minecraft;

public class class_3917<T extends class_1703> {
}
