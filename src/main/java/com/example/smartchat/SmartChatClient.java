package com.example.smartchat;

import com.example.smartchat.config.ConfigManager;
import net.fabricmc.api.ClientModInitializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client entrypoint, called by the mod loader when the game starts.
 */
public class SmartChatClient implements ClientModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("smartchat");

    @Override
    public void onInitializeClient() {
        // "default" is the name ConfigManager falls back to when no server is known.
        ConfigManager config = ConfigManager.getInstance();
        // Loading here also picks the file that later changes save to, so the first addMacro
        // writes default.json.
        config.loadConfig("default");
        LOGGER.info("Loaded {} macros", config.getMacros().size());
    }
}
