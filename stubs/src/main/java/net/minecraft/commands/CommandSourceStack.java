// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the console when there is
// none) and where its answers go, printed on the stand-in server's console with whom they went to.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final MinecraftServer server;

    public CommandSourceStack(ServerPlayer player, MinecraftServer server) {
        this.player = player;
        this.server = server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println("[to " + name() + "] " + message.get().getString() + (broadcastToOps ? " [broadcast to ops]" : ""));
    }

    public void sendFailure(Component message) {
        System.out.println("[error to " + name() + "] " + message.getString());
    }

    private String name() {
        return player == null ? "Server" : player.getName().getString();
    }
}
