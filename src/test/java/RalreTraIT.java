/*
 * Integration tests that start StandInProxy once per class with the plug-in jar and then re-run
 * the plug-in's onEnable before each test, after deleting config.yml, so every test begins from
 * freshly written defaults. Tests drive the plug-in through the manager's command dispatch and
 * through pings, and check the config file, the messages kept by the admin sender, and the ping's
 * hover sample.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.plugin.PluginManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Loads the built jar as the proxy does; each test begins on a first start, with no config.yml. */
public class RalreTraIT {

	private static final String PREFIX = "§7[§bBungeeVersionInfo§7]";
	/**
	 * Tests compare the file byte for byte against this text; "true" occurs only once, so
	 * replacing it flips just BungeeInfoEnabled.
	 */
	private static final String DEFAULTS = "Prefix: '&7[&bBungeeVersionInfo&7]'\nCommandPermission: ralretra.admin\nBungeeInfoEnabled: true\nBungeeVersionMessage: |-\n  &cCustom Message\n  &aWith multiple line support\n";
	private static final File CONFIG = new File("plugins/RalreTra/config.yml");
	private static StandInProxy proxy;
	private static PluginManager manager;
	/**
	 * Not static, so JUnit's new instance for each test gives an empty received list.
	 */
	private final StandInProxy.Sender admin = new StandInProxy.Sender("ralretra.admin");

	@BeforeClass
	public static void startProxy() throws Exception {
		// The plugins folder must exist before write can create config.yml.
		CONFIG.getParentFile().mkdirs();
		// The enable during start reads this unclosed YAML, and the assertion below shows one
		// command was still registered.
		write("Prefix: [");
		proxy = StandInProxy.start(new File("."));
		manager = proxy.getPluginManager();
		assertEquals(1, manager.getCommands().size());
	}

	@Before
	public void firstStart() throws Exception {
		restart(null);
	}

	private static void restart(String config) throws Exception {
		// With no file, onEnable writes DEFAULTS; a given config is written afterwards so that
		// onEnable reads it instead.
		Files.deleteIfExists(CONFIG.toPath());
		if (config != null) {
			write(config);
		}
		manager.getPlugin("RalreTra").onEnable();
	}

	private static String read() throws Exception {
		return new String(Files.readAllBytes(CONFIG.toPath()), StandardCharsets.UTF_8);
	}

	private static void write(String config) throws Exception {
		Files.write(CONFIG.toPath(), config.getBytes(StandardCharsets.UTF_8));
	}

	private static ServerPing.PlayerInfo[] sample() {
		return proxy.ping().getPlayers().getSample();
	}

	@Test
	public void firstStartWritesDefaultsLaterStartKeepsTheFile() throws Exception {
		assertEquals(DEFAULTS, read());
		assertTrue(manager.dispatchCommand(admin, "ralretra"));
		// While enabled, the proxy's two-name sample is replaced by a single entry holding the
		// message.
		assertEquals(1, sample().length);
		String edited = DEFAULTS.replace("true", "false");
		restart(edited);
		// An existing file survives a start unchanged, and with the message disabled the sample
		// keeps both proxy names.
		assertEquals(edited, read());
		assertEquals(2, sample().length);
	}

	@Test
	public void commandAloneShowsTwoHelpLines() {
		manager.dispatchCommand(admin, "ralretra");
		assertEquals(Arrays.asList(PREFIX + " §7/ralreTra toggle §8| §9Toggle Enabled State", PREFIX + " §7/ralreTra reload §8| §9Reload the configuration"), admin.received);
	}

	@Test
	public void toggleFlipsSavesAndSaysOnOrOff() throws Exception {
		manager.dispatchCommand(admin, "ralretra toggle");
		assertEquals(DEFAULTS.replace("true", "false"), read());
		manager.dispatchCommand(admin, "ralretra TOGGLE");
		assertEquals(DEFAULTS, read());
		assertEquals(Arrays.asList(PREFIX + " §aMessage has been toggled §coff", PREFIX + " §aMessage has been toggled §aon"), admin.received);
	}

	@Test
	public void reloadRereadsHandEdits() throws Exception {
		write(DEFAULTS.replace("&cCustom", "&eEdited").replace("ralretra.admin", "other.admin"));
		manager.dispatchCommand(admin, "ralretra reload");
		assertEquals(PREFIX + " §aReloading..", admin.received.get(0));
		// The reported duration varies, so only its shape is matched.
		assertTrue(admin.received.get(1).matches(".* §aReload complete\\. §7\\( Took: \\d+ ms \\)"));
		assertEquals("§eEdited Message\n§aWith multiple line support", sample()[0].getName());
		manager.dispatchCommand(admin, "ralretra");
		// The permission now reads other.admin, so the bare command sends nothing more to admin.
		assertEquals(2, admin.received.size());
	}

	@Test
	public void noReplyWithoutPermissionNorForOtherWords() throws Exception {
		StandInProxy.Sender guest = new StandInProxy.Sender();
		manager.dispatchCommand(guest, "ralretra toggle");
		manager.dispatchCommand(admin, "ralretra help");
		// An extra word after toggle, like an unknown word, gets no reply and leaves the file
		// unchanged.
		manager.dispatchCommand(admin, "ralretra toggle now");
		assertTrue(guest.received.isEmpty());
		assertTrue(admin.received.isEmpty());
		assertEquals(DEFAULTS, read());
	}

	@Test
	public void pingShowsTheMessageOnlyWhileEnabled() {
		ServerPing.Players players = proxy.ping().getPlayers();
		assertEquals(1, players.getSample().length);
		assertEquals("§cCustom Message\n§aWith multiple line support", players.getSample()[0].getName());
		// Online and max counts pass through from StandInProxy.ping unchanged.
		assertEquals(2, players.getOnline());
		assertEquals(20, players.getMax());
		manager.dispatchCommand(admin, "ralretra toggle");
		assertEquals(2, sample().length);
	}
}
