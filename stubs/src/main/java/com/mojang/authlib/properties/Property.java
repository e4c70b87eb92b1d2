// Stand-in for authlib 6 com.mojang.authlib.properties.Property: only the members the mod uses.
package com.mojang.authlib.properties;

/** A profile property (e.g. "textures"). */
public record Property(String name, String value) {
}
