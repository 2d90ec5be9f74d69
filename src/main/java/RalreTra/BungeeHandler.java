/*
 * Listens for server-list pings and, while the info flag in Main is on, rewrites the hover player
 * list in the response.
 */
package RalreTra;

import java.util.UUID;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class BungeeHandler implements Listener {

	@EventHandler
	public void proxyPing(ProxyPingEvent e) {
		if (Main.getInstance().isBungeeInfoEnabled()) {
			ServerPing ping = e.getResponse();

			// Replace the player sample (hover list) with the custom message
			ServerPing.PlayerInfo[] playerInfo = { new ServerPing.PlayerInfo(Main.getInstance().getBungeeMessage(), UUID.randomUUID()) };
			ping.getPlayers().setSample(playerInfo);
		}
	}

}
