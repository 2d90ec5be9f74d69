/*
 * Entry point of the plugin: it owns config.yml and the settings read from it, and exposes them
 * through a static singleton that the command and the ping listener use. onEnable creates the file
 * if it is absent, loads it, fills in defaults on first run through loadSettings(true), then
 * registers the command and the listener. loadSettings copies the YAML values into fields and
 * translates & colour codes. toggleMessage flips the enabled flag in both the field and the YAML,
 * then saves the file.
 */
package RalreTra;

import java.io.File;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

	private static Main instance;
	private File configurationFile;
	private Configuration configuration;

	//General
	private String prefix;
	private String commandPermission;
	
	//Bungee
	private boolean bungeeInfoEnabled;
	private String bungeeMessage;

	public void onEnable() {
		
		// This must be set before anything else, since loadSettings and the registered classes
		// reach this object through getInstance.
		instance = this;
		
		configurationFile = new File(getInstance().getDataFolder(), "config.yml");
		boolean exist = configurationFile.exists();
		
		// A missing file marks the first run, which later makes loadSettings write the defaults.
		if (!exist) {
			
			try {
				getDataFolder().mkdirs();
				configurationFile.createNewFile();

			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			configuration = YamlConfiguration.getProvider(YamlConfiguration.class).load(configurationFile);
			YamlConfiguration.getProvider(YamlConfiguration.class).save(configuration, configurationFile);
			configuration = YamlConfiguration.getProvider(YamlConfiguration.class).load(configurationFile);
		
		}catch (Exception e) {
			e.printStackTrace();
			// If reading or writing fails, an empty in-memory configuration is used so that
			// loadSettings still has an object to read.
			configuration = new Configuration();
		}
	
		loadSettings(!exist);
		
		ProxyServer.getInstance().getPluginManager().registerCommand(this, new BungeeCommand("ralretra"));
		ProxyServer.getInstance().getPluginManager().registerListener(this, new BungeeHandler());
	}

	public void onDisable() { }
	
	public static Main getInstance() { return instance; }
	
	//General
	public String getPrefix() { return prefix; }
	public String getCommandPermission() { return commandPermission; }
	
	//Bungee
	public boolean isBungeeInfoEnabled() { return bungeeInfoEnabled; }
	public String getBungeeMessage() { return bungeeMessage; }

	/**
	 * When setup is true, the defaults are written and saved. In both cases the file is reread
	 * from disk, so edits made by hand are picked up by /ralreTra reload.
	 */
	public void loadSettings(boolean setup) {
		
		if (setup) { //set default values if going to setup
			configuration.set("Prefix", "&7[&bBungeeVersionInfo&7]");
			configuration.set("CommandPermission", "ralretra.admin");
			
			configuration.set("BungeeInfoEnabled", true);
			configuration.set("BungeeVersionMessage", "&cCustom Message\n&aWith multiple line support");
			
			try {
				YamlConfiguration.getProvider(YamlConfiguration.class).save(configuration,configurationFile);
				configuration = YamlConfiguration.getProvider(YamlConfiguration.class).load(configurationFile);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		try {
			// This runs after the optional default write, so when the read succeeds the fields
			// below reflect what is on disk; if it fails, the previous configuration object is
			// kept.
			configuration = YamlConfiguration.getProvider(YamlConfiguration.class).load(configurationFile = new File(getInstance().getDataFolder(), "config.yml"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//General
		prefix = ChatColor.translateAlternateColorCodes('&',configuration.getString("Prefix"));
		commandPermission = configuration.getString("CommandPermission");
		
		//Bungee
		bungeeInfoEnabled = configuration.getBoolean("BungeeInfoEnabled");
		bungeeMessage = ChatColor.translateAlternateColorCodes('&', configuration.getString("BungeeVersionMessage"));
	}
	
	public boolean toggleMessage() {
		
		// Example: with the flag true, state becomes false, the YAML key is set to false and
		// saved, and the command reports off.
		boolean state = !isBungeeInfoEnabled();
		configuration.set("BungeeInfoEnabled", state);
		bungeeInfoEnabled = state;
		
		
		try {
			YamlConfiguration.getProvider(YamlConfiguration.class).save(configuration,configurationFile);
			configuration = YamlConfiguration.getProvider(YamlConfiguration.class).load(configurationFile);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return state;
	}
}
