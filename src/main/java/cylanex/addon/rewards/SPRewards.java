package cylanex.addon.rewards;

import org.bukkit.plugin.java.JavaPlugin;

import cylanex.addon.rewards.strikelisteners.HostEvents;

/**
 * The SPRewards plug-in: writes the default config.yml and registers HostEvents.
 */
public class SPRewards extends JavaPlugin {
    @Override
    public void onEnable() {
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(new HostEvents(), this);
    }
}
