package com.example.smartchat.config;

/**
 * Represents a single saved macro consisting of a name and a chat message.
 */
public class Macro {

    /**
     * The name is the key that ConfigManager uses to find, overwrite and delete entries.
     */
    private final String name;
    private final String message;

    /** Hotkey slot assigned to this macro. */
    private int slot;

    public Macro(String name, String message) {
        this.name = name;
        this.message = message;
        // 0 is the slot for a new macro and for a replaced one that had no earlier entry.
        this.slot = 0;
    }

    public String getName() { return name; }
    public String getMessage() { return message; }
    public int getSlot() { return slot; }
    public void setSlot(int slot) { this.slot = slot; }
}
