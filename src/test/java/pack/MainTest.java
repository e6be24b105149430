package pack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job of the plugin, typed on the stand-in server that has loaded and enabled pack.Main. */
class MainTest {
    private static final String USAGE = "[Steve] /rc [ver|help|reload|list|cmd <list name>]\n";
    /**
     * A new folder for each test, so saveDefaultConfig, which copies only when config.yml is
     * absent, always starts from the default file.
     */
    @TempDir
    File folder;
    /**
     * Collects everything the server prints; type resets it.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private File config;

    @BeforeEach
    void start() throws Exception {
        // Autoflush pushes each println into the buffer at once.
        server = new Server(folder, new PrintStream(out, true));
        // Enabling prints the greeting, which the first test reads before any reset.
        server.load(getClass().getClassLoader());
        // Players pass hasPermission only while op, so Steve can use every command and Alex is
        // refused.
        server.handle("console op Steve");
        // The plugin's data folder under plugins/ holds the config.yml that saveDefaultConfig
        // copied.
        config = new File(folder, "plugins/RandomCommand/config.yml");
    }

    /** Runs the typed lines and returns what they printed. */
    private String type(String... lines) {
        out.reset();
        for (String line : lines) {
            // A player's line prints "<name> issued server command: /..." before the plugin's own
            // output.
            server.handle(line);
        }
        return out.toString();
    }

    /** Writes config.yml on disk and has Steve reload it. */
    private void config(String yaml) throws IOException {
        // Writing alone leaves the plugin's loaded config unchanged; only the reload picks up the
        // file.
        Files.writeString(config.toPath(), yaml);
        type("Steve rc reload");
    }

    private List<String> listOnDisk(String name) {
        // Loads the file anew, so this sees only what saveConfig wrote; a missing list gives an
        // empty list.
        return FileConfiguration.load(config).getStringList("Liste." + name);
    }

    @Test
    void enableWritesTheDefaultConfigAndGreetsDisableSaysFarewell() {
        assertTrue(listOnDisk("premi").contains("give {player} diamond 1"));
        assertTrue(out.toString().startsWith("[CONSOLE] [RC] RandomCommand by  Sam "));
        // "console stop" calls onDisable and makes handle return false.
        assertFalse(server.handle("console stop"));
        assertTrue(out.toString().endsWith("[CONSOLE] [RC] RandomCommand Disabilitato ! \n"));
    }

    @Test
    void bareRcShowsNameAndVersionThenTheUsage() {
        assertEquals("Steve issued server command: /rc\n[Steve] [RC] RandomComman 1.0 by  Sam  www.plugins.example\n"
                + USAGE, type("Steve rc"));
    }

    @Test
    void verShowsTheVersionBox() {
        assertTrue(type("Steve rc ver").contains("[Steve]      RandomCommand v.1.0\n"));
    }

    @Test
    void helpListsTheCommands() {
        assertTrue(type("Steve rc help").contains("[Steve] > /rc list remove <list name> <ID>:  Remove command"));
    }

    @Test
    void reloadReadsTheFileEditedOnDisk() throws IOException {
        assertTrue(type("Steve rc list").contains("[Steve] premi\n"));
        Files.writeString(config.toPath(), "Cooldown: 0\nListe:\n  nuova:\n  - say x\n");
        // The edit is not seen until the reload below.
        assertTrue(type("Steve rc list").contains("[Steve] premi\n"));
        assertTrue(type("Steve rc reload").contains("[Steve] [RC] Config ricaricata correttamente !\n"));
        assertTrue(type("Steve rc list").contains("[Steve] nuova\n"));
    }

    @Test
    void listNamesAllListsButDefault() throws IOException {
        // default is left out of the listing, and a list with entries is named like an empty one.
        config("Liste:\n  default: []\n  a: []\n  b: [x]\n");
        assertTrue(type("Steve rc list").contains("[Steve] Liste presenti :\n[Steve] a, b\n"));
        config("Liste:\n  default: [x]\n");
        assertTrue(type("Steve rc list").contains("[Steve] Liste non presenti o vuote\n"));
    }

    @Test
    void listInfoShowsEachCommandWithTheRemoveItsClickSuggests() throws IOException {
        // IDs are list indexes from 0, so emerald, the second entry, is ID 1.
        assertTrue(type("Steve rc list info premi").contains(
                "[Steve] [ID]: 1 /give {player} emerald 3  (click: /rc list remove premi 1)\n"));
        assertTrue(type("Steve rc list info nessuna").contains("[Steve] No list found with this name\n"));
        assertTrue(type("Steve rc list info default").contains("[Steve] No list found with this name\n"));
        assertTrue(type("Steve rc list info").contains("[Steve] Correct usage : /rc list info <List Name>\n"));
        config("Liste:\n  vuota: []\n");
        assertTrue(type("Steve rc list info vuota").contains("[Steve] List : vuota is empty \n"));
    }

    @Test
    void listAddAppendsTheCommandAndSavesConfig() {
        assertTrue(type("Steve rc list add premi give {player} apple 2").contains("command added successfully"));
        // premi starts with three entries, so the added one is at index 3; the stored command
        // keeps a trailing space.
        assertEquals("give {player} apple 2 ", listOnDisk("premi").get(3));
        // default cannot be edited, so it keeps its one entry.
        assertTrue(type("Steve rc list add default say x").contains("[Steve] No list found with this name\n"));
        assertEquals(1, listOnDisk("default").size());
    }

    @Test
    void listRemoveDropsTheEntryAndSavesConfig() {
        assertTrue(type("Steve rc list remove premi 0").contains("[Steve] command removed successfully\n"));
        assertEquals(List.of("give {player} emerald 3", "xp add {player} 10"), listOnDisk("premi"));
        // After the removal only indexes 0 and 1 remain.
        assertTrue(type("Steve rc list remove premi 2").contains("[Steve] Wrong ID\n"));
        assertTrue(type("Steve rc list remove premi").contains("[Steve] Corret usage: /rc list remove <List Name> <ID>\n"));
        assertEquals(2, listOnDisk("premi").size());
    }

    @Test
    void cmdPerformsARandomCommandThenWaitsOutTheCooldown() {
        assertTrue(type("Steve rc cmd premi").matches(
                "(?s).*Steve issued server command: /(give Steve diamond 1|give Steve emerald 3|xp add Steve 10)\n.*"));
        assertEquals("Steve issued server command: /rc cmd premi\n[Steve] You can't repeat command wait 5 seconds\n",
                type("Steve rc cmd premi"));
        // 99 ticks at 20 a second are 4.95 s of the 5 s cooldown, so 1 second is still reported;
        // one more tick makes 100 ticks, which ends it.
        for (int tick = 1; tick < 100; tick++) {
            server.tick();
        }
        assertTrue(type("Steve rc cmd premi").contains("wait 1 seconds"));
        server.tick();
        assertTrue(type("Steve rc cmd default").contains("Steve issued server command: /say Ciao Steve\n"));
    }

    @Test
    void cmdWithoutCooldownOrWithABadListName() throws IOException {
        config("Cooldown: 0\nListe:\n  default:\n  - say {player}\n  vuota: []\n");
        // With Cooldown 0, a second run straight after the first is allowed.
        assertTrue(type("Steve rc cmd default", "Steve rc cmd default").endsWith("command: /say Steve\n"));
        assertTrue(type("Steve rc cmd nessuna").contains("[Steve] Non esiste nessuna lista con questo nome\n"));
        assertTrue(type("Steve rc cmd vuota").contains("[Steve] Nessun Comando Presente nella Lista selezionata\n"));
        assertTrue(type("Steve rc cmd").contains("[Steve] Uso corretto /rc cmd <nome lista>\n"));
    }

    @Test
    void withoutPermissionAPlayerIsRefused() {
        String refused = "[Alex] Non hai i permessi per eseguire il comando\n";
        for (String command : List.of("rc", "rc reload", "rc list", "rc cmd premi")) {
            assertTrue(type("Alex " + command).contains(refused), command);
        }
        // Alex gets no list entries, and add and remove report no success, so premi keeps its
        // three entries on disk.
        assertFalse(type("Alex rc list info premi").contains("[ID]"));
        assertFalse(type("Alex rc list add premi say x", "Alex rc list remove premi 0").contains("successfully"));
        assertEquals(3, listOnDisk("premi").size());
    }

    @Test
    void theConsoleGetsNameAndVersionThenOnlyPlayers() {
        // The console sees the name and version, then is refused because only players may use the
        // commands.
        assertEquals("[CONSOLE] [RC] RandomComman 1.0 by  Sam  www.plugins.example\n"
                + "[CONSOLE] Only Player can run this command\n", type("console rc"));
        assertEquals("[CONSOLE] Only Player can run this command\n", type("console rc list"));
    }
}
