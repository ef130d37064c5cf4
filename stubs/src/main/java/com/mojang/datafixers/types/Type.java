// Stand-in for DataFixerUpper's Type (the real one is not served here): only named as a parameter type.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
