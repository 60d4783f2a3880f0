package com.quabenor.bigsmile;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import server.ExampleServer;

class BigSmileTest {
	/** colour of terrain tile (x, y): each tile its own */
	static int tile(int x, int y) { return x * 16 << 16 | y * 16 << 8 | 128; }
	static final int YELLOW = tile(2, 10), BLACK = tile(1, 7); // wool 35:4 and 35:15

	@TempDir Path serverFolder;
	File data;
	Server server = new Server();
	Set<Thread> readers = new HashSet<Thread>();
	/**
	 * Records every thread that asks for a generated block and answers air, so a test can check
	 * which threads read the world.
	 */
	World world = new World() {
		@Override
		protected int generatedTypeId(int x, int y, int z) {
			readers.add(Thread.currentThread());
			return 0;
		}
	};
	Player alice = player("alice", 0, "bigsmile.send", "bigsmile.reload"), bob = player("bob", 0, "bigsmile.recieve");

	/**
	 * The eye stands at the origin at y 65.62, whose block row is 65; adding the player to the
	 * server lets getPlayer find it by name.
	 */
	Player player(String name, float yaw, String... permissions) {
		Player player = new Player(name, new Location(world, 0, 65.62, 0, yaw), new HashSet<String>(Arrays.asList(permissions)));
		server.addPlayer(player);
		return player;
	}

	/**
	 * Pixels fill row by row, index i going to (i % width, i / width); pixels that are not given
	 * stay black, as in big.png.
	 */
	void image(String name, int width, int height, int... pixels) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < pixels.length; i++) image.setRGB(i % width, i / width, pixels[i]);
		ImageIO.write(image, "png", new File(data, name));
	}

	void config(String yaml) throws Exception {
		// Every config gets the same cool-downs and a smile duration of 1, followed by the
		// caller's yaml; the first test expects 100 and 20 to come back as 100000 and 20000.
		Files.writeString(data.toPath().resolve("config.yml"), "target: {cooldown: 100}\nplayer: {cooldown: 20}\nglobal: {smileDuration: 1}\n" + yaml);
	}

	/**
	 * ExampleServer.load puts the data folder at plugins/<name> under serverFolder, which setUp's
	 * plugins/BigSmile must match.
	 */
	BigSmile enable() throws Exception { return (BigSmile) ExampleServer.load(server, serverFolder.toFile()); }

	/** runs server ticks on this thread until the player's client shows that block at (x, y, z) */
	void until(Player player, int x, int y, int z, int typeId, int data) throws Exception {
		// Stops at the first tick after which the client holds that block, or after 500 ticks,
		// when the assertion fails and names the position.
		for (int i = 0; i < 500 && !Arrays.equals(player.getSentBlocks().get(List.of(x, y, z)), new int[] { typeId, data }); i++) server.getScheduler().tick();
		assertArrayEquals(new int[] { typeId, data }, player.getSentBlocks().get(List.of(x, y, z)), x + "," + y + "," + z);
	}

	/**
	 * The newest message; for a player with none, get(-1) throws.
	 */
	String said(Player player) { return player.getMessages().get(player.getMessages().size() - 1); }

	@BeforeEach
	void setUp() throws Exception {
		data = serverFolder.resolve("plugins/BigSmile").toFile();
		data.mkdirs();
		BufferedImage terrain = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 256; x++) for (int y = 0; y < 256; y++) terrain.setRGB(x, y, tile(x / 16, y / 16));
		ImageIO.write(terrain, "png", new File(data, "terrain.png"));
		// Row by row: the top row is yellow, black, black, yellow and the bottom row is black,
		// yellow, yellow, black.
		image("smile.png", 4, 2, YELLOW, BLACK, BLACK, YELLOW, BLACK, YELLOW, YELLOW, BLACK);
		config("smilies: {smile: smile.png}\n");
	}

	@Test
	void enableLoadsTheNamedSmileysSkipsTheBrokenOnesAndReadsTheCoolDowns() throws Exception {
		// With terrain.png gone, the last assertion shows that enabling writes a 256-wide one
		// back.
		new File(data, "terrain.png").delete();
		// big.png is 65 wide, gone.png is missing and text.png cannot be read, so only smile is
		// loaded.
		image("big.png", 65, 10);
		Files.writeString(data.toPath().resolve("text.png"), "not an image");
		config("smilies: {smile: smile.png, gone: gone.png, big: big.png, text: text.png}\n");
		BigSmile plugin = enable();
		assertEquals(Set.of("smile"), plugin.getSmilies().keySet());
		assertEquals(100000, plugin.getTargetCoolDown());
		assertEquals(20000, plugin.getPlayerCoolDown());
		assertEquals(256, ImageIO.read(new File(data, "terrain.png")).getWidth());
	}

	@Test
	void commandDrawsThePictureInFrontOfTheTargetThenSendsTheRealBlocksBack() throws Exception {
		// A type 3 block between bob's eye and the picture, which the test expects to be cleared
		// to air while the picture shows and put back afterwards.
		world.setBlockAt(1, 66, 1, 3, (byte) 0); // in the tunnel
		assertTrue(enable().onCommand(alice, new Command(), "bigsmile", new String[] { "bob", "smile" }));
		// yaw 0: 4 x 2 picture 2 blocks deep at z 3, its left column at x 2, its top row at y 66
		int[][] expected = { { 2, 66, 4 }, { 1, 66, 15 }, { 0, 66, 15 }, { -1, 66, 4 }, { 2, 65, 15 }, { 1, 65, 4 }, { 0, 65, 4 }, { -1, 65, 15 } };
		// Yellow maps to wool data 4 and black to 15, so smile's top-left yellow pixel lands at
		// (2, 66, 3) and the row runs to x -1. The blocks are awaited in turn: the picture, then
		// the cleared tunnel, then air again once the one-second duration ends, and finally the
		// type 3 block again.
		for (int[] pixel : expected) until(bob, pixel[0], pixel[1], 3, 35, pixel[2]);
		until(bob, 1, 66, 1, 0, 0);
		for (int[] pixel : expected) until(bob, pixel[0], pixel[1], 3, 0, 0);
		until(bob, 1, 66, 1, 3, 0);
		assertEquals(Set.of(Thread.currentThread()), readers); // the world is read on the server's thread alone
	}

	@Test
	void commandRefusals() throws Exception {
		BigSmile plugin = enable();
		Command command = new Command();
		Player carol = player("carol", 0, "bigsmile.send");
		// Only a call without a smiley name returns false, which lets the server show the usage.
		assertFalse(plugin.onCommand(alice, command, "bigsmile", new String[] { "bob" }));
		plugin.onCommand(bob, command, "bigsmile", new String[] { "alice", "smile" });
		assertEquals("No Permission", said(bob));
		plugin.onCommand(alice, command, "bigsmile", new String[] { "dave", "smile" });
		assertEquals("Target Player don't exist", said(alice));
		plugin.onCommand(alice, command, "bigsmile", new String[] { "bob", "frown" });
		assertEquals("Smiley doesn't exist", said(alice));
		// This success starts alice's 20-second sender cool-down and bob's 100-second target
		// cool-down; alice's next send is refused for cool-down even though carol lacks the
		// receive permission.
		plugin.onCommand(alice, command, "bigsmile", new String[] { "bob", "smile" });
		plugin.onCommand(alice, command, "bigsmile", new String[] { "carol", "smile" });
		// Either 19 or 20 is accepted, to allow for time passing between the send and this check.
		assertTrue(said(alice).matches("Cool down man, wait (19|20) seconds"), said(alice));
		// carol has not sent anything yet, so only bob's target cool-down can refuse her.
		plugin.onCommand(carol, command, "bigsmile", new String[] { "bob", "smile" });
		assertTrue(said(carol).matches("Cool down man, wait (99|100) seconds"), said(carol));
	}

	@Test
	void reloadNeedsItsPermissionAndReadsTheNewSmileys() throws Exception {
		BigSmile plugin = enable();
		config("smilies: {smile: smile.png, wink: smile.png}\n");
		// bob lacks bigsmile.reload, so the new wink entry must not appear yet.
		plugin.onCommand(bob, new Command(), "bigsmile", new String[] { "reload" });
		assertEquals("No Permission", said(bob));
		assertEquals(Set.of("smile"), plugin.getSmilies().keySet());
		plugin.onCommand(alice, new Command(), "bigsmile", new String[] { "reload" });
		assertEquals(Set.of("smile", "wink"), plugin.getSmilies().keySet());
		// A broken terrain.png makes reload leave no smileys at all.
		Files.writeString(data.toPath().resolve("terrain.png"), "not an image");
		plugin.onCommand(alice, new Command(), "bigsmile", new String[] { "reload" });
		assertEquals(Set.of(), plugin.getSmilies().keySet());
	}

	@Test
	void sendSmileyDrawsOnlyForAnOnlineTargetWithTheReceivePermission() throws Exception {
		BigSmile plugin = enable();
		// frown is unknown, alice lacks bigsmile.recieve and gone is offline; of all these calls,
		// only the one for bob draws.
		assertFalse(plugin.sendSmiley(bob, "frown"));
		assertFalse(plugin.sendSmiley(alice, "smile"));
		Player gone = player("gone", 0, "bigsmile.recieve");
		gone.setOnline(false);
		assertFalse(plugin.sendSmiley(gone, "smile"));
		assertTrue(plugin.sendSmiley(bob, "smile"));
		until(bob, 2, 66, 3, 35, 4);
		assertTrue(alice.getSentBlocks().isEmpty() && gone.getSentBlocks().isEmpty());
	}

	@Test
	void nearestColourWinsAndAnEarlierEntryWinsATie() throws Exception {
		Colors colors = new Colors(ImageIO.read(new File(data, "terrain.png")));
		assertEquals(3, colors.getColorFor(0x210180).getTypeId()); // dirt (32, 0, 128) is nearest
		// (24, 0, 128) is 8 away in red from both tile(1, 0) and tile(2, 0), and the earlier type
		// 1 entry wins.
		assertEquals(1, colors.getColorFor(0x180080).getTypeId()); // halfway between stone and dirt
	}

	@Test
	void eachYawSectorDrawsOnItsOwnSide() throws Exception {
		image("pair.png", 2, 1, YELLOW, BLACK);
		SmileyData pair = new SmileyData(new Colors(ImageIO.read(new File(data, "terrain.png"))), ImageIO.read(new File(data, "pair.png")));
		// yaw, then x and z of the left pixel and of the right one
		int[][] sectors = { { 10, 1, 2, 0, 2 }, { 100, -2, 1, -2, 0 }, { 190, -1, -2, 0, -2 }, { -80, 2, -1, 2, 0 } };
		// Each viewer stands at the origin, 2 blocks from the picture: yaw 10 draws at z 2, 100 at
		// x -2, 190 at z -2 and -80 at x 2; the one-row picture sits on the eye's row, 65.
		for (int[] sector : sectors) {
			// The viewers have no permissions, and sendToPlayer is expected to draw for them
			// anyway.
			Player viewer = player("viewer" + sector[0], sector[0]);
			pair.sendToPlayer(viewer);
			until(viewer, sector[1], 65, sector[2], 35, 4);
			until(viewer, sector[3], 65, sector[4], 35, 15);
		}
	}
}
