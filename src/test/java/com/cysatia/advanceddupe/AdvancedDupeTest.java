package com.cysatia.advanceddupe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads the plug-in from the test class path into the stand-in server and acts as its player and
 * console, through the same lines the server reads.
 */
class AdvancedDupeTest {

    /**
     * A new temporary directory per test serves as the plugins folder, so the data folder
     * plugins/AdvancedDupe starts empty each time.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;
    private AdvancedDupe plugin;

    @BeforeEach
    void enable() throws Exception {
        // Everything the server, player and console print goes into output; autoflush keeps it
        // current for each read.
        server = new StandInServer(new PrintStream(output, true, StandardCharsets.UTF_8));
        // The test class loader holds plugin.yml and the plug-in classes, so loading finds the
        // main class named there.
        plugin = (AdvancedDupe) server.loadPlugin(getClass().getClassLoader(), plugins);
    }

    /** Runs the lines and returns what the server printed for them. */
    private String run(String... lines) {
        // Clearing first makes the result hold only what these lines printed.
        output.reset();
        for (String line : lines) {
            server.handle(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    private void assertPrints(String expected, String... lines) {
        String printed = run(lines);
        assertTrue(printed.contains(expected), printed);
    }

    /** Runs the setup lines, then the last line, which must be refused with the message and the fail sound and add nothing. */
    private void assertRefused(String message, String... lines) {
        // All but the last line are setup; with a single line the copy is empty and no setup runs.
        run(Arrays.copyOf(lines, lines.length - 1));
        int before = itemCount();
        String printed = run(lines[lines.length - 1]);
        // A refusal must show both the action-bar message and the villager sound, and the item
        // count must not change.
        assertTrue(printed.contains("[action bar] " + message) && printed.contains("[sound] ENTITY_VILLAGER_NO"), printed);
        assertEquals(before, itemCount());
    }

    private int itemCount() {
        // Sums the amounts over the storage slots, skipping empty ones; items inside containers
        // are not counted.
        return Arrays.stream(server.getPlayer().getInventory().getStorageContents())
                .filter(Objects::nonNull).mapToInt(ItemStack::getAmount).sum();
    }

    private void set(String path, Object value) {
        // Changes the loaded configuration in memory only; config.yml on disk is untouched.
        plugin.getConfigManager().getConfig().set(path, value);
    }

    private Path dataFile(String name) {
        return new File(plugins, "AdvancedDupe/" + name).toPath();
    }

    private void writeBlacklist(String yaml) throws IOException {
        Files.writeString(dataFile("blacklist.yml"), yaml);
        // The reload makes the plug-in read the new file.
        run("dupereload");
    }

    @Test
    void enablingWritesDefaultsAndRegistersCommandsAndDisablingClearsCooldowns() throws IOException {
        // On first enable both files must be copied byte for byte from the jar's resources.
        for (String name : new String[] {"config.yml", "blacklist.yml"}) {
            try (InputStream resource = getClass().getClassLoader().getResourceAsStream(name)) {
                assertEquals(new String(resource.readAllBytes(), StandardCharsets.UTF_8), Files.readString(dataFile(name)));
            }
        }
        assertSame(plugin, AdvancedDupe.getInstance());
        assertPrints("[action bar] You are not holding an item.", "/dupe");
        assertPrints("[console] AdvancedDupe reloaded.", "dupereload");
        assertPrints("[console] Materials: BEDROCK, BARRIER, COMMAND_BLOCK", "blacklist list");

        // One dupe sets a cooldown; stopping the server disables the plug-in, which must clear it.
        run("hand STONE", "/dupe");
        assertTrue(plugin.getCooldownManager().hasCooldown(server.getPlayer()));
        assertPrints("[AdvancedDupe] INFO: AdvancedDupe has been disabled!", "stop");
        assertFalse(plugin.getCooldownManager().hasCooldown(server.getPlayer()));
    }

    @Test
    void typedDupeIsCancelledAndRunsOnTheNextTick() {
        run("hand DIAMOND 16");
        // A dupe typed by the player changes nothing until the scheduler ticks, when the held 16
        // diamonds gain one copy, giving 32.
        server.playerCommand("/dupe");
        assertEquals(16, itemCount());
        server.getScheduler().tick();
        assertEquals(32, itemCount());
    }

    @Test
    void dupeAddsCopiesInStacksWithinTheFreeSpace() {
        set("settings.cooldown", 0);
        // Success prints nothing: the 16 held pearls plus 3 copies of 16 fill four slots, as
        // pearls stack only to 16.
        assertEquals("", run("hand ENDER_PEARL 16", "perm advanceddupe.dupe.3", "/dupe 3"));
        assertEquals("[inv] 0 ENDER_PEARL 16\n[inv] 1 ENDER_PEARL 16\n[inv] 2 ENDER_PEARL 16\n[inv] 3 ENDER_PEARL 16\n",
                run("inv"));

        run("hand DIAMOND 40");
        // The stone fills the other storage slots, so of 40 copies only 24 fit on the held stack,
        // which reaches 64; the next dupe then finds no room.
        server.getPlayer().getInventory().addItem(new ItemStack(Material.STONE, 35 * 64));
        int before = itemCount();
        run("/dupe");
        assertEquals(64, server.getPlayer().getInventory().getItemInMainHand().getAmount());
        assertEquals(before + 24, itemCount());
        assertRefused("Your inventory is full.", "/dupe");
    }

    @Test
    void dupeRefusalsShowTheirMessageAndAddNothing() {
        assertPrints("[console] Only players can use this command.", "dupe");
        assertRefused("You are not holding an item.", "/dupe");
        assertRefused("Invalid amount. Use a number from 1 to 64.", "hand DIAMOND 16", "/dupe abc");
        // Zero and non-numbers share the invalid-amount message, while an amount above the
        // configured maximum of 64 has its own.
        assertRefused("Invalid amount. Use a number from 1 to 64.", "/dupe 0");
        assertRefused("You can dupe at most 64 times.", "/dupe 65");
        // Holding only the node for 3 refuses an amount of 2.
        assertRefused("You have no permission to dupe that amount.", "perm advanceddupe.dupe.3", "/dupe 2");
        set("worlds.whitelist-enabled", true);
        // With the whitelist on, the default list admits world but not world_nether.
        assertRefused("You cannot dupe in this world.", "world world_nether", "/dupe");
        assertEquals("", run("world world", "/dupe"));
        set("settings.enabled", false);
        assertRefused("Duping is disabled.", "/dupe");
    }

    @Test
    void blacklistVerdictsNameTheirReason() throws IOException {
        set("settings.cooldown", 0);
        // The cases expect name and lore matching to ignore case and colour codes, to find cursed
        // inside a longer name, and to honour the trailing wildcard. They also expect the lore
        // NoDupe and the split no-dupe to be refused, though neither is in this file.
        writeBlacklist("blacklisted-items: [BEDROCK]\nblacklisted-names: ['diamond*', cursed]\nblacklisted-lore: [soulbound]\n");
        String[][] cases = {
            {"This item is blacklisted.", "hand BEDROCK"},
            {"Items with this name are blacklisted.", "hand DIAMOND_SWORD", "name &bDiamond Sword"},
            {"Items with this name are blacklisted.", "hand STONE", "name The Cursed Stone"},
            {"Items with this lore are blacklisted.", "hand STONE", "lore Soulbound item"},
            {"Items with this lore are blacklisted.", "hand STONE", "lore NoDupe"},
            {"Items with this lore are blacklisted.", "hand STONE", "lore no-\u00A7cdupe"},
        };
        for (String[] blacklisted : cases) {
            run(Arrays.copyOfRange(blacklisted, 1, blacklisted.length));
            assertTrue(plugin.getBlacklistManager().isBlacklisted(server.getPlayer().getInventory().getItemInMainHand()));
            assertRefused(blacklisted[0], "/dupe");
        }

        // The wildcard pattern only matches names that begin with diamond, so this one passes and
        // dupes.
        run("hand DIAMOND_SWORD", "name my diamond sword");
        assertFalse(plugin.getBlacklistManager().isBlacklisted(server.getPlayer().getInventory().getItemInMainHand()));
        assertEquals("", run("/dupe"));
    }

    @Test
    void containersHoldingBlacklistedItemsAreRefusedOnlyWhileChecked() {
        set("settings.cooldown", 0);
        assertRefused("This container holds a blacklisted item.", "hand BUNDLE", "put BARRIER", "/dupe");

        ItemStack bundle = server.getPlayer().getInventory().getItemInMainHand();
        run("hand RED_SHULKER_BOX");
        ItemStack box = server.getPlayer().getInventory().getItemInMainHand();
        BlockStateMeta meta = (BlockStateMeta) box.getItemMeta();
        // The bundle holding the barrier goes into the shulker box, so the blacklisted item sits
        // two containers deep.
        meta.getBlockState().getInventory().addItem(bundle);
        box.setItemMeta(meta);
        assertRefused("This container holds a blacklisted item.", "/dupe");

        set("settings.check-shulker-contents", false);
        // With the content check off the box dupes; the count of 2 is the box and its copy, since
        // contents are not counted.
        run("/dupe");
        assertEquals(2, itemCount());
    }

    @Test
    void cooldownRefusesUntilItEndsAndZeroNeverBlocks() {
        run("hand DIAMOND", "/dupe");
        // The default cooldown is 5 seconds; at 0 both dupes run, doubling 2 diamonds to 4 and
        // then 8.
        assertRefused("Wait 5 seconds before duping again.", "/dupe");
        set("settings.cooldown", 0);
        run("/dupe", "/dupe");
        assertEquals(8, itemCount());
    }

    @Test
    void reloadAppliesChangedFiles() throws IOException {
        // Lowers the maximum in config.yml on disk; the dupereload inside writeBlacklist applies
        // it.
        Files.writeString(dataFile("config.yml"),
                Files.readString(dataFile("config.yml")).replace("max-dupe-amount: 64", "max-dupe-amount: 10"));
        writeBlacklist("blacklisted-items: [DIAMOND]\n");
        assertRefused("You can dupe at most 10 times.", "hand STONE", "/dupe 12");
        assertRefused("This item is blacklisted.", "hand DIAMOND", "/dupe");
        // The player lacks advanceddupe.reload.
        assertPrints("[chat] You have no permission to do that.", "/dupereload");
    }

    @Test
    void blacklistCommandPersistsEditsAndAnswersEachCase() throws IOException {
        assertPrints("[chat] You have no permission to do that.", "/blacklist list");
        run("perm advanceddupe.blacklist", "perm advanceddupe.dupe.2", "hand DIAMOND 16");
        // Without a material the held diamonds are used, and the change is saved to blacklist.yml
        // at once.
        assertPrints("DIAMOND is now blacklisted.", "/blacklist add");
        assertTrue(Files.readString(dataFile("blacklist.yml")).contains("- DIAMOND"));
        assertRefused("This item is blacklisted.", "/dupe");
        assertPrints("DIAMOND is already blacklisted.", "blacklist add diamond");

        assertPrints("DIAMOND is no longer blacklisted.", "blacklist remove DIAMOND");
        assertFalse(Files.readString(dataFile("blacklist.yml")).contains("DIAMOND"));
        run("/dupe");
        // After removal the 16 held diamonds dupe to 32.
        assertEquals(32, itemCount());
        assertPrints("DIAMOND is not blacklisted.", "blacklist remove DIAMOND");
        // DIRT is not among the materials known to this test run.
        assertPrints("Unknown material: DIRT", "blacklist add DIRT");
        assertPrints("Usage: /blacklist", "blacklist");

        writeBlacklist("blacklisted-items: [BARRIER]\nblacklisted-names: [cursed]\nblacklisted-lore: [soulbound]\n");
        // The list output follows the file as reloaded.
        assertEquals("[console] Materials: BARRIER\n[console] Names: cursed\n[console] Lore: soulbound\n", run("blacklist list"));
    }

    @Test
    void tabCompletionFiltersAmountsAndMaterials() {
        // With a maximum of 64, the amounts starting with 1 are 1 and 10 to 19.
        assertEquals("[tab] 1 10 11 12 13 14 15 16 17 18 19", run("tab /dupe 1").strip());
        set("settings.max-dupe-amount", 100);
        // Raising the maximum to 100 still yields 64 suggestions after the [tab] tag.
        assertEquals(65, run("tab /dupe ").strip().split(" ").length);
        // The console gets no amount suggestions.
        assertEquals("[tab]", run("tab dupe ").strip());
        assertEquals("[tab] add remove list", run("tab /blacklist ").strip());
        assertEquals("[tab] DIAMOND DIAMOND_SWORD", run("tab /blacklist add dia").strip());
        // Remove offers only blacklisted materials, in the default file's order.
        assertEquals("[tab] BEDROCK BARRIER", run("tab /blacklist remove b").strip());
    }
}
