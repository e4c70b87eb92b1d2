// Stand-in for DataFixerUpper com.mojang.datafixers.types.Type (Mojang's library, not on Maven Central): only the members the stand-ins use.
package com.mojang.datafixers.types;

/** A data-fixer type description; the stand-ins only pass it around (block entity type builders take one). */
public abstract class Type<A> {
}
