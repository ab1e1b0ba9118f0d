package com.example.smartchat.config;

import com.example.smartchat.SmartChatClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * Loads, saves, and exposes macros backed by a JSON file under ~/.smartchat/.
 * Each server gets its own file: ~/.smartchat/<sanitized-server-ip>.json
 * Singleton — obtain via {@link #getInstance()}.
 */
public class ConfigManager {

    /**
     * Both fields are initialised in declaration order, and the constructor reads neither, so
     * INSTANCE being created before GSON is harmless.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path configDir;
    private ServerConfig currentConfig;
    private String currentServerIp;

    private ConfigManager() {
        configDir = Path.of(System.getProperty("user.home"), ".smartchat");
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Loads the config for the given server IP into memory.
     * Creates an empty config if no file exists yet.
     */
    public void loadConfig(String serverIp) {
        // The IP is recorded before any early return, so later add, set and delete calls save to
        // this server's file even when no file exists yet.
        currentServerIp = serverIp;
        Path file = configFile(serverIp);

        if (!Files.exists(file)) {
            currentConfig = new ServerConfig();
            return;
        }

        try (Reader reader = Files.newBufferedReader(file)) {
            ServerConfig loaded = GSON.fromJson(reader, ServerConfig.class);
            // Gson returns null for an empty file, and that case falls back to an empty config.
            currentConfig = loaded != null ? loaded : new ServerConfig();
        } catch (IOException | JsonParseException e) {
            SmartChatClient.LOGGER.error("Failed to load config for '{}'", serverIp, e);
            // A read or parse failure leaves an empty config in memory, and the next mutating call
            // saves it over the unreadable file.
            currentConfig = new ServerConfig();
        }
    }

    /**
     * Flushes the in-memory config to disk.
     * Creates the config directory if it does not exist.
     */
    public void saveConfig(String serverIp) {
        // Nothing is written before loadConfig has run, so an empty file never replaces an
        // existing one.
        if (currentConfig == null) return;

        Path file = configFile(serverIp);
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(currentConfig, writer);
            }
        } catch (IOException e) {
            SmartChatClient.LOGGER.error("Failed to save config for '{}'", serverIp, e);
        }
    }

    /** Returns an unmodifiable view of the current macro list. */
    public List<Macro> getMacros() {
        // Before any load this returns an empty list, not null.
        if (currentConfig == null) return Collections.emptyList();
        return Collections.unmodifiableList(currentConfig.getMacros());
    }

    /**
     * Adds a new macro or overwrites an existing one with the same name.
     * Changes are saved to disk immediately.
     */
    public void addMacro(String name, String message) {
        // This check runs first, so with no config loaded the call is ignored; the "default" load
        // below only happens once a config already exists.
        if (currentConfig == null) return;
        if (currentServerIp == null) loadConfig("default");

        // Slot 0 is used when no macro has this name, matching a new Macro's default.
        int existingSlot = currentConfig.getMacros()
                .stream()
                .filter(m -> m.getName().equals(name))
                .mapToInt(Macro::getSlot)
                .findFirst()
                .orElse(0);

        // Remove any existing entry with the same name before adding
        currentConfig.getMacros().removeIf(m -> m.getName().equals(name));

        // Replacing the entry keeps its slot but moves it to the end of the list.
        Macro macro = new Macro(name, message);
        macro.setSlot(existingSlot);
        currentConfig.getMacros().add(macro);
        saveConfig(currentServerIp);
    }

    /**
     * Assigns a hotkey slot to the named macro.
     * Changes are saved to disk immediately.
     */
    public void setMacroSlot(String macroName, int slot) {
        if (currentConfig == null) return;
        if (currentServerIp == null) loadConfig("default");
        currentConfig.getMacros().stream()
                .filter(m -> m.getName().equals(macroName))
                .findFirst()
                .ifPresent(m -> m.setSlot(slot));
        // Saves even when no macro matched, which rewrites the file unchanged.
        saveConfig(currentServerIp);
    }

    /**
     * Deletes the macro with the given name.
     *
     * @return true if a macro was found and removed, false otherwise.
     */
    public boolean deleteMacro(String name) {
        if (currentConfig == null) return false;
        if (currentServerIp == null) loadConfig("default");
        boolean removed = currentConfig.getMacros().removeIf(m -> m.getName().equals(name));
        // The file is written only when something was removed.
        if (removed) saveConfig(currentServerIp);
        return removed;
    }

    // ── Internals ─────────────────────────────────────────────────────────────

    private Path configFile(String serverIp) {
        // Replace colons, slashes, and backslashes with underscores to form a safe filename
        String sanitized = serverIp.replaceAll("[:/\\\\]", "_");
        return configDir.resolve(sanitized + ".json");
    }
}
