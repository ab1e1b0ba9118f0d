// Does the mod loader's part, then what the mod does on joining a server.
import com.example.smartchat.SmartChatClient;
import com.example.smartchat.config.ConfigManager;

new SmartChatClient().onInitializeClient();

ConfigManager config = ConfigManager.getInstance();
config.loadConfig("play.example.net:25565");
config.addMacro("greet", "Hello everyone!");
config.addMacro("bye", "See you later!");
config.setMacroSlot("greet", 1);
config.addMacro("greet", "Hi all!");
config.deleteMacro("bye");
config.getMacros().forEach(m -> System.out.println(m.getSlot() + " " + m.getName() + ": " + m.getMessage()));
/exit
