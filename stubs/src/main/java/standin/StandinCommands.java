// Stand-in host: builds the command dispatcher (RegisterCommandsEvent) and runs a command line as a player.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

public final class StandinCommands {
    private StandinCommands() {
    }

    /** A new dispatcher holding every command the mods register through RegisterCommandsEvent. */
    public static CommandDispatcher<CommandSourceStack> create() {
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, Commands.CommandSelection.INTEGRATED));
        return dispatcher;
    }

    /** The player's command source at the given permission level (4 = single-player with cheats). */
    public static CommandSourceStack sourceOf(ServerPlayer player, int permissionLevel, CommandSource output) {
        return new CommandSourceStack(output, player.position(), player.serverLevel(), permissionLevel,
                player.getName().getString(), player.getDisplayName(), player.server, player);
    }

    /** Runs one command line (with or without the leading '/') as the player; returns the reply lines or the error. */
    public static String run(CommandDispatcher<CommandSourceStack> dispatcher, ServerPlayer player, int permissionLevel, String command) {
        List<String> lines = new ArrayList<>();
        CommandSource output = new CommandSource() {
            @Override
            public void sendSystemMessage(Component component) { lines.add(component.getString()); }

            @Override
            public boolean acceptsSuccess() { return true; }

            @Override
            public boolean acceptsFailure() { return true; }

            @Override
            public boolean shouldInformAdmins() { return false; }
        };
        try {
            dispatcher.execute(command.strip(), sourceOf(player, permissionLevel, output));
        } catch (CommandSyntaxException e) {
            lines.add(e.getMessage());
        } catch (RuntimeException e) {
            lines.add("An unexpected error occurred trying to execute that command: " + e);
        }
        return String.join("\n", lines);
    }
}
