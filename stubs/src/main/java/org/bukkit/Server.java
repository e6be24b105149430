// Stand-in for the Bukkit server API: the server that loads one plugin, runs the commands typed on
// its standard input and ticks the scheduler, 20 times a second, on one thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final CommandSender console = new CommandSender(this, "CONSOLE");
    private final Map<String, Player> players = new HashMap<>();
    /** Each task's next tick and period. */
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private long ticks;
    private JavaPlugin plugin;

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void print(String line) {
        out.println(line);
    }

    /** Reads plugin.yml through the loader, creates the plugin's main class and enables it. */
    public JavaPlugin load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugin.onEnable();
        return plugin;
    }

    /** The player of that name, made on first use. */
    public Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player(this, n));
    }

    /** Runs one typed line, "<sender> <command line>"; returns false once the server has stopped. */
    public boolean handle(String line) {
        String[] parts = line.trim().split(" ", 2);
        if (parts.length < 2) {
            return true;
        }
        String command = parts[1].startsWith("/") ? parts[1].substring(1) : parts[1];
        if (!parts[0].equals("console")) {
            player(parts[0]).performCommand(command);
        } else if (command.equals("stop")) {
            plugin.onDisable();
            return false;
        } else if (command.startsWith("op ")) {
            String name = command.substring(3);
            player(name).setOp(true);
            print("Made " + name + " a server operator");
        } else {
            dispatch(console, command);
        }
        return true;
    }

    /** Hands a command line to the plugin when it names one of its commands; sends the usage on false. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        String name = words[0].toLowerCase();
        Map<String, Object> command = plugin.getDescription().getCommands().get(name);
        if (command != null && !plugin.onCommand(sender, new Command(name), words[0],
                Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(String.valueOf(command.get("usage")));
        }
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {ticks + delay, period});
    }

    public void cancel(BukkitRunnable task) {
        tasks.remove(task);
    }

    /** One tick: runs each task that is due. */
    public void tick() {
        ticks++;
        for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
            if (task.getValue()[0] <= ticks && tasks.containsKey(task.getKey())) {
                task.getValue()[0] += task.getValue()[1];
                task.getKey().run();
            }
        }
    }

    /** Starts the server in the working folder with the plugin jar named first on the command line. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("console stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                try {
                    if (!server.handle(line)) {
                        return;
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            server.tick();
            Thread.sleep(50);
        }
    }
}
