// Stand-in for the mod loader's client entrypoint type. The game and its loader are not part of
// this repo and no registry reached here serves them; the real loader hands this type in.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
