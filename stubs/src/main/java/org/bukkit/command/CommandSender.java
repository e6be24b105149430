// Stand-in for the Bukkit server API: who sends a command. The console has every permission.
package org.bukkit.command;

import net.md_5.bungee.api.ChatColor;
import org.bukkit.Server;

public class CommandSender {
    private final Server server;
    private final String name;

    public CommandSender(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    public boolean hasPermission(String permission) {
        return true;
    }

    /** Prints the message as "[name] text", colour codes stripped. */
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }
}
