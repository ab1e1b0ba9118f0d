/*
 * Runs ConfigManager's shared singleton against real JSON files in DIR. Each test first loads its
 * own server name, so that later adds, slot changes and deletes save to that server's file. The
 * tests check load order, the read-only macro list, missing, empty and malformed files, the saves
 * on each change, and how an address becomes a file name. Since the instance is shared, each test
 * relies on loadConfig to replace whatever an earlier test left loaded.
 */
package com.example.smartchat.config;

import com.example.smartchat.SmartChatClient;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

/** Drives ConfigManager as the mod does; the build points user.home under target/. */
class ConfigManagerTest {

    /**
     * This is resolved once, when the class loads, so user.home must already be set by then.
     */
    private static final Path DIR = Path.of(System.getProperty("user.home"), ".smartchat");
    /**
     * This is the same object in every test, so macros carry over until a load replaces them.
     */
    private final ConfigManager config = ConfigManager.getInstance();

    /** Removes the server's file, then loads it, as on joining a server seen for the first time. */
    private Path fresh(String server) throws IOException {
        Path file = DIR.resolve(server + ".json");
        // Deleting the file first makes the load see a missing file, whatever earlier runs left
        // behind.
        Files.deleteIfExists(file);
        config.loadConfig(server);
        return file;
    }

    private static void write(Path file, String json) throws IOException {
        // This lets a file be written before any save has made the folder, and it recreates DIR
        // after the save test deletes it.
        Files.createDirectories(DIR);
        Files.writeString(file, json);
    }

    @Test
    void startLoadsTheDefaultConfigThatLaterChangesSaveTo() throws IOException {
        Path file = DIR.resolve("default.json");
        // Deleting the file first means the read below sees only what this run saved.
        Files.deleteIfExists(file);
        new SmartChatClient().onInitializeClient();
        config.addMacro("hi", "hello");
        assertTrue(Files.readString(file).contains("hello"));
    }

    @Test
    void loadReadsAServersMacrosInOrder() throws IOException {
        write(DIR.resolve("host_port.json"), "{\"macros\": [{\"name\": \"a\", \"message\": \"one\", \"slot\": 3},"
                + " {\"name\": \"b\", \"message\": \"two\"}]}");
        // The ':' maps to '_', so this reads host_port.json; macro "b" has no slot and is expected
        // with 0.
        config.loadConfig("host:port");
        List<Macro> macros = config.getMacros();
        assertEquals(List.of("a:one:3", "b:two:0"),
                macros.stream().map(m -> m.getName() + ":" + m.getMessage() + ":" + m.getSlot()).toList());
        // The returned list is read-only, so changes must go through ConfigManager's methods.
        assertThrows(UnsupportedOperationException.class, () -> macros.add(new Macro("c", "three")));

        Path missing = fresh("load-missing");
        assertEquals(List.of(), config.getMacros());
        // Loading a missing file must not create it.
        assertFalse(Files.exists(missing));

        // An empty file and a null list both load as an empty list that later adds still work on.
        for (String json : new String[] {"", "{\"macros\": null}"}) {
            write(DIR.resolve("load-empty.json"), json);
            config.loadConfig("load-empty");
            assertEquals(List.of(), config.getMacros());
            config.addMacro("x", "y");
            assertEquals(1, config.getMacros().size());
        }
    }

    @Test
    void malformedFileLoadsEmptyAndTheNextAddWritesOnlyTheNewMacro() throws IOException {
        fresh("good");
        config.addMacro("secretA", "only for server good");
        Path bad = DIR.resolve("bad.json");
        write(bad, "{\"macros\": [ {\"name\": \"x\", ");
        // The truncated JSON must clear secretA from memory, or the next save would copy it into
        // bad.json.
        config.loadConfig("bad");
        assertEquals(List.of(), config.getMacros());
        config.addMacro("hello", "hi bad");
        String saved = Files.readString(bad);
        assertTrue(saved.contains("hello"));
        assertFalse(saved.contains("secretA"));
    }

    @Test
    void addSavesAndOverwritingKeepsTheSlotAndMovesToTheEnd() throws IOException {
        Path file = fresh("add");
        config.addMacro("a", "first");
        assertEquals(0, config.getMacros().get(0).getSlot());
        assertTrue(Files.exists(file));
        config.addMacro("b", "second");
        config.setMacroSlot("a", 4);
        // Re-adding "a" replaces its message but keeps slot 4 and moves it after "b".
        config.addMacro("a", "changed");
        // Reloading checks what was saved to the file, not just what is in memory.
        config.loadConfig("add");
        List<Macro> macros = config.getMacros();
        assertEquals(List.of("b", "a"), macros.stream().map(Macro::getName).toList());
        assertEquals("changed", macros.get(1).getMessage());
        assertEquals(4, macros.get(1).getSlot());
    }

    @Test
    void setMacroSlotSavesTheSlotAndIgnoresUnknownNames() throws IOException {
        fresh("slot");
        config.addMacro("a", "first");
        config.setMacroSlot("a", 2);
        // An unknown name is ignored, not treated as an error.
        config.setMacroSlot("nobody", 5);
        config.loadConfig("slot");
        assertEquals(2, config.getMacros().get(0).getSlot());
    }

    @Test
    void deleteRemovesFromTheFileAndReportsUnknownNames() throws IOException {
        fresh("delete");
        config.addMacro("a", "first");
        config.addMacro("b", "second");
        assertTrue(config.deleteMacro("a"));
        assertFalse(config.deleteMacro("a"));
        config.loadConfig("delete");
        assertEquals(List.of("b"), config.getMacros().stream().map(Macro::getName).toList());
    }

    @Test
    void saveCreatesTheFolderAndMakesTheAddressAFileName() throws IOException {
        fresh("save");
        config.addMacro("a", "first");
        try (Stream<Path> files = Files.walk(DIR)) {
            // Reverse order deletes each child before its parent, so DIR itself goes and
            // saveConfig must recreate it.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        // Each '/', '\' and ':' becomes '_', giving x_y_z_1.json, which holds the macros still
        // loaded from "save".
        config.saveConfig("x/y\\z:1");
        assertTrue(Files.readString(DIR.resolve("x_y_z_1.json")).contains("first"));
    }
}
