// Stand-in for the Bukkit server API: a task on the server's scheduler, which runs due tasks once a
// tick, 20 ticks a second.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private Server server;

    /** Runs the task after delay ticks, then every period ticks until it is cancelled. */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        server = plugin.getServer();
        server.schedule(this, delay, period);
    }

    public void cancel() {
        server.cancel(this);
    }
}
