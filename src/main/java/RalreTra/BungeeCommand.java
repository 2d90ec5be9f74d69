/*
 * Handles the proxy-side admin command: a sender with the configured permission gets help text
 * when giving no arguments, or runs toggle or reload, each handed to the Main singleton.
 */
package RalreTra;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class BungeeCommand extends Command {

	public BungeeCommand(String name) {
		super(name);
	}

	public void execute(CommandSender sender, String[] args) {
		// Senders without the permission get no reply at all, and any other argument count or
		// unknown subcommand also passes silently.
		if (sender.hasPermission(Main.getInstance().getCommandPermission())) {
			if (args.length == 0) {
				sender.sendMessage(Main.getInstance().getPrefix() + " §7/ralreTra toggle §8| §9Toggle Enabled State");
				sender.sendMessage(Main.getInstance().getPrefix()+" §7/ralreTra reload §8| §9Reload the configuration");
			}
			if (args.length == 1) {
			
				if (args[0].equalsIgnoreCase("toggle")) {
					sender.sendMessage(Main.getInstance().getPrefix()+" §aMessage has been toggled " + (Main.getInstance().toggleMessage() ? "§aon" : "§coff"));
				
				}
				
				if (args[0].equalsIgnoreCase("reload")){
					sender.sendMessage(Main.getInstance().getPrefix() + " §aReloading..");
					// The timing covers only loadSettings(false), which rereads config.yml without
					// writing defaults.
					long startReloadDelay = System.currentTimeMillis();
					Main.getInstance().loadSettings(false);
					long reloadDelay = System.currentTimeMillis() - startReloadDelay;
					sender.sendMessage(Main.getInstance().getPrefix()+" §aReload complete. §7( Took: " + reloadDelay + " ms )");
				
				}
			}
		}
	}

}
