// Stand-in for the Bukkit server API: a player, who has a permission while op.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private boolean op;

    public Player(Server server, String name) {
        super(server, name);
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    /** Logs the command as issued, then hands it to the server. */
    public boolean performCommand(String line) {
        getServer().print(getName() + " issued server command: /" + line);
        getServer().dispatch(this, line);
        return true;
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        /** Sends the component's text, and the command that its click suggests. */
        public void sendMessage(BaseComponent component) {
            ClickEvent click = component.getClickEvent();
            Player.this.sendMessage(component.toPlainText() + (click == null ? "" : "  (click: " + click.getValue() + ")"));
        }
    }
}
