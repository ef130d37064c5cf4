// Stand-in for Brigadier's IntegerArgumentType (the real one is not served here).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    /**
     * These are one-argument types fed a {limit, found} array, unlike Brigadier, whose built-in
     * two-argument exception types take found and the limit separately; the message text is the
     * same.
     */
    private static final DynamicCommandExceptionType TOO_SMALL = new DynamicCommandExceptionType(
            found -> new LiteralMessage("Integer must not be less than " + ((int[]) found)[0] + ", found " + ((int[]) found)[1]));
    private static final DynamicCommandExceptionType TOO_BIG = new DynamicCommandExceptionType(
            found -> new LiteralMessage("Integer must not be more than " + ((int[]) found)[0] + ", found " + ((int[]) found)[1]));

    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer() { return integer(Integer.MIN_VALUE); }

    public static IntegerArgumentType integer(int min) { return integer(min, Integer.MAX_VALUE); }

    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }

    public static int getInteger(CommandContext<?> context, String name) { return context.getArgument(name, int.class); }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        int result = reader.readInt();
        if (result < minimum) {
            reader.setCursor(start);
            throw TOO_SMALL.createWithContext(reader, new int[] {minimum, result});
        }
        if (result > maximum) {
            reader.setCursor(start);
            throw TOO_BIG.createWithContext(reader, new int[] {maximum, result});
        }
        return result;
    }
}
