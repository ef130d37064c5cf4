// Stand-in for Minecraft's EntitySelector (the real one is not served here): a player name, @s or @p.
package net.minecraft.commands.arguments.selector;

import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String selector;

    public EntitySelector(String selector) {
        this.selector = selector;
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        // Only this level is searched; the game uses the server-wide player list.
        List<ServerPlayer> players = source.getLevel().players();
        return switch (selector) {
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@p" -> players.stream()
                    .min((a, b) -> Double.compare(a.distanceToSqr(source.getPosition()), b.distanceToSqr(source.getPosition())))
                    .map(List::of).orElse(List.of());
            case "@a" -> players;
            default -> players.stream().filter(p -> p.getName().getString().equals(selector)).toList();
        };
    }

    /**
     * There is no permission check; the game's version rejects selectors from sources below level
     * 2.
     */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) {
            throw EntityArgument.NO_PLAYERS_FOUND.create();
        }
        return players.get(0);
    }
}
