/*
 * Stand-in for the BungeeCord proxy, which no registry here serves, doing its part and no more:
 * the API's PluginManager enables the plug-in jars of a folder, then each input line is a console
 * command, from a sender holding only the permissions named on the command line. The line "ping"
 * passes a server-list ping through the plug-ins and prints the counts and the hover sample.
 * Usage: java StandInProxy <folder holding the plug-in jar> [permission ...]
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	private final Logger logger = Logger.getLogger("StandInProxy");
	// Made after the logger, since its constructor logs.
	private final PluginManager pluginManager = new PluginManager(this);

	public static void main(String[] args) throws Exception {
		StandInProxy proxy = start(new File(args[0]));
		Sender console = new Sender(Arrays.copyOfRange(args, 1, args.length));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.equals("ping")) {
				ServerPing.Players players = proxy.ping().getPlayers();
				System.out.println("Online " + players.getOnline() + " of " + players.getMax());
				for (ServerPing.PlayerInfo player : players.getSample()) {
					System.out.println(player.getName());
				}
			} else if (!proxy.pluginManager.dispatchCommand(console, line)) {
				System.out.println("Unknown command: " + line);
			}
		}
	}

	/** Loads and enables the plug-in jars in the folder, as the proxy does at start. */
	public static StandInProxy start(File jarFolder) {
		StandInProxy proxy = new StandInProxy();
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(jarFolder);
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		return proxy;
	}

	/** Answers a server-list ping, after the plug-ins have seen it. */
	public ServerPing ping() {
		ServerPing.PlayerInfo[] sample = { new ServerPing.PlayerInfo("Alex", UUID.randomUUID()), new ServerPing.PlayerInfo("Steve", UUID.randomUUID()) };
		ServerPing ping = new ServerPing(new ServerPing.Protocol(getName(), getProtocolVersion()), new ServerPing.Players(20, 2, sample), (BaseComponent) null, null);
		return pluginManager.callEvent(new ProxyPingEvent(null, ping, (event, error) -> { })).getResponse();
	}

	/** A console that prints and keeps the text it is sent, and holds only the given permissions. */
	public static class Sender implements CommandSender {
		public final List<String> received = new ArrayList<>();
		private final List<String> permissions;

		public Sender(String... permissions) { this.permissions = Arrays.asList(permissions); }

		public String getName() { return "CONSOLE"; }
		public void sendMessage(String message) { received.add(message); System.out.println(message); }
		public void sendMessages(String... messages) { }
		public void sendMessage(BaseComponent... message) { }
		public void sendMessage(BaseComponent message) { }
		public Collection<String> getGroups() { return null; }
		public void addGroups(String... groups) { }
		public void removeGroups(String... groups) { }
		public boolean hasPermission(String permission) { return permissions.contains(permission); }
		public void setPermission(String permission, boolean value) { }
		public Collection<String> getPermissions() { return permissions; }
	}

	public String getName() { return "StandInProxy"; }
	public String getVersion() { return "1.0"; }
	public String getTranslation(String name, Object... args) { return name; }
	public Logger getLogger() { return logger; }
	public Collection<ProxiedPlayer> getPlayers() { return null; }
	public ProxiedPlayer getPlayer(String name) { return null; }
	public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	public Map<String, ServerInfo> getServers() { return null; }
	public ServerInfo getServerInfo(String name) { return null; }
	public PluginManager getPluginManager() { return pluginManager; }
	public ConfigurationAdapter getConfigurationAdapter() { return null; }
	public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	public ReconnectHandler getReconnectHandler() { return null; }
	public void setReconnectHandler(ReconnectHandler handler) { }
	public void stop() { }
	public void stop(String reason) { }
	public void registerChannel(String channel) { }
	public void unregisterChannel(String channel) { }
	public Collection<String> getChannels() { return null; }
	public String getGameVersion() { return "1.21"; }
	public int getProtocolVersion() { return 767; }
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	public CommandSender getConsole() { return null; }
	public File getPluginsFolder() { return new File("plugins"); }
	public TaskScheduler getScheduler() { return null; }
	public int getOnlineCount() { return 0; }
	public void broadcast(String message) { }
	public void broadcast(BaseComponent... message) { }
	public void broadcast(BaseComponent message) { }
	public Collection<String> getDisabledCommands() { return Collections.emptyList(); }
	// The PluginManager reads only isLogCommands, which answers false.
	public ProxyConfig getConfig() { return (ProxyConfig) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ProxyConfig.class }, (config, method, args) -> false); }
	public Collection<ProxiedPlayer> matchPlayer(String partialName) { return null; }
	public Title createTitle() { return null; }
	public Unsafe unsafe() { return null; }
}
