// Stand-in for Brigadier's CommandDispatcher (the real one is not served here): parses by walking the tree, then runs.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR =
            new SimpleCommandExceptionType(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        // A leading slash is dropped here, whereas Brigadier's execute does not strip one.
        StringReader reader = new StringReader(input.startsWith("/") ? input.substring(1) : input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, arguments);
        if (node.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return node.getCommand().run(new CommandContext<>(source, reader.getString(), arguments));
    }

    /** Follows the children that accept the next word, first match wins; returns the last node reached. */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (!reader.canRead()) {
            return node;
        }
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // Children are tried in order, the first that parses wins, and redirects are never
        // followed; Brigadier instead tries every relevant child, prefers a literal that matches
        // the word, and keeps the best parse.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = read(child, reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
                Map<String, Object> args = new HashMap<>(arguments);
                if (value != null) {
                    args.put(child.getName(), value);
                }
                if (reader.canRead()) {
                    reader.skip();
                    if (!reader.canRead()) {
                        throw UNKNOWN_COMMAND.createWithContext(reader);
                    }
                }
                CommandNode<S> end = parse(child, reader, source, args);
                arguments.putAll(args);
                return end;
            } catch (CommandSyntaxException e) {
                if (error == null || e.getCursor() > error.getCursor()) {
                    error = e;
                }
            }
        }
        reader.setCursor(start);
        throw error != null ? error : (start == 0 ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
    }

    @Nullable
    private Object read(CommandNode<S> child, StringReader reader) throws CommandSyntaxException {
        if (child instanceof LiteralCommandNode<S> literal) {
            int start = reader.getCursor();
            String word = reader.readUnquotedString();
            if (!word.equals(literal.getLiteral())) {
                reader.setCursor(start);
                throw (start == 0 ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
            }
            return null;
        }
        return ((ArgumentCommandNode<S, ?>) child).getType().parse(reader);
    }
}
