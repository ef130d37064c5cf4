// Stand-in for Brigadier's CommandExceptionType (the real one is not served here).
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
