package com.example.smartchat.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal data model that maps directly to the JSON config structure.
 * Package-private — only ConfigManager should read or write this.
 */
class ServerConfig {

    private List<Macro> macros = new ArrayList<>();

    List<Macro> getMacros() {
        // A JSON file without a "macros" key, or with it set to null, leaves this null after Gson
        // loads it.
        if (macros == null) macros = new ArrayList<>();
        return macros;
    }
}
