// The example program that does a server's part, on the stand-ins of stubs/: it loads the plug-in that
// plugin.yml names into a flat world and takes typed commands from standard input. Not part of the plug-in.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class ExampleServer {
	/** the way to a player's right, (x, z), for each quarter of yaw from 0 on */
	private static final int[][] RIGHT = { { -1, 0 }, { 0, -1 }, { 1, 0 }, { 0, 1 } };

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		World world = new World() {
			@Override
			protected int generatedTypeId(int x, int y, int z) {
				return y < 64 ? 1 : 0;
			}
		};
		JavaPlugin plugin = load(server, new File(args[0]));
		Map<String, Map<String, Object>> commands = plugin.getDescription().getCommands();
		// a reader thread hands the typed lines to the server's thread, which runs a tick each 50 ms
		BlockingQueue<String> typed = new LinkedBlockingQueue<String>();
		String end = new String();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				in.lines().forEach(typed::add);
			} catch (IOException ex) {
			}
			typed.add(end);
		});
		reader.setDaemon(true);
		reader.start();
		for (long nextTick = System.currentTimeMillis(), awake = 0;;) {
			long now = System.currentTimeMillis();
			String line = null;
			if (now >= nextTick) {
				server.getScheduler().tick();
				nextTick += 50;
			} else if (now < awake) {
				Thread.sleep(nextTick - now);
			} else {
				line = typed.poll(nextTick - now, TimeUnit.MILLISECONDS);
			}
			if (line == null) {
				continue;
			} else if (line == end) {
				break;
			}
			String[] words = line.trim().split("\\s+");
			if (words[0].equals("join") && words.length >= 3) {
				Player player = new Player(words[1], new Location(world, 0, 64 + 1.62, 0, Float.parseFloat(words[2])),
						new HashSet<String>(Arrays.asList(words).subList(3, words.length))) {
					@Override
					public void sendMessage(String message) {
						super.sendMessage(message);
						System.out.println("[" + getName() + "] " + message);
					}
				};
				server.addPlayer(player);
			} else if (words[0].equals("wait") && words.length == 2) {
				awake = now + (long) (Double.parseDouble(words[1]) * 1000);
			} else if (words[0].endsWith(":") && words.length >= 2 && words[1].startsWith("/")) {
				Player player = online(server, words[0].substring(0, words[0].length() - 1));
				String label = words[1].substring(1);
				if (player == null) {
					continue;
				} else if (!commands.containsKey(label)) {
					player.sendMessage("Unknown command");
				} else if (!plugin.onCommand(player, new Command(), label, Arrays.copyOfRange(words, 2, words.length))) {
					player.sendMessage(String.valueOf(commands.get(label).get("usage")).replace("<command>", label));
				}
			} else if ((words[0].equals("quit") || words[0].equals("show")) && words.length == 2) {
				Player player = online(server, words[1]);
				if (player != null && words[0].equals("quit")) {
					player.setOnline(false);
				} else if (player != null) {
					show(player, world);
				}
			} else if (!words[0].isEmpty()) {
				System.out.println("lines: join <name> <yaw> [permission ...], quit <name>, <name>: /<command> [args ...], wait <seconds>, show <name>");
			}
		}
		plugin.onDisable();
	}

	/** creates the class that plugin.yml's main names, hands it the server, its description and its data folder, and enables it */
	public static JavaPlugin load(Server server, File serverFolder) throws Exception {
		// Reads plugin.yml from its own class path and enables that one plug-in, unlike a Bukkit
		// server, which loads each jar in its plugins folder with its own class loader.
		PluginDescriptionFile description = new PluginDescriptionFile(ExampleServer.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.initialize(server, description, new File(new File(serverFolder, "plugins"), description.getName()));
		plugin.onEnable();
		return plugin;
	}

	private static Player online(Server server, String name) {
		Player player = server.getPlayer(name);
		if (player == null) {
			System.out.println(name + " is not online");
		}
		return player;
	}

	/** prints the fake blocks, other than air, that differ from the world, as the player faces them */
	private static void show(Player player, World world) {
		int[] right = RIGHT[Math.round(player.getEyeLocation().getYaw() / 90) & 3];
		TreeMap<Integer, TreeMap<Integer, Character>> rows = new TreeMap<Integer, TreeMap<Integer, Character>>(Collections.reverseOrder());
		Map<String, Character> legend = new LinkedHashMap<String, Character>();
		int minColumn = Integer.MAX_VALUE, maxColumn = Integer.MIN_VALUE;
		for (Map.Entry<List<Integer>, int[]> sent : player.getSentBlocks().entrySet()) {
			List<Integer> at = sent.getKey();
			if (sent.getValue()[0] == 0 || Arrays.equals(sent.getValue(), world.getStateAt(at.get(0), at.get(1), at.get(2)))) {
				continue;
			}
			String kind = sent.getValue()[0] + ":" + sent.getValue()[1];
			legend.putIfAbsent(kind, (char) ('A' + legend.size()));
			int column = at.get(0) * right[0] + at.get(2) * right[1];
			minColumn = Math.min(minColumn, column);
			maxColumn = Math.max(maxColumn, column);
			rows.computeIfAbsent(at.get(1), y -> new TreeMap<Integer, Character>()).put(column, legend.get(kind));
		}
		if (rows.isEmpty()) {
			System.out.println("nothing");
		}
		for (TreeMap<Integer, Character> row : rows.values()) {
			StringBuilder text = new StringBuilder();
			for (int column = minColumn; column <= maxColumn; column++) {
				text.append(row.getOrDefault(column, ' '));
			}
			System.out.println(text);
		}
		for (Map.Entry<String, Character> kind : legend.entrySet()) {
			System.out.println(kind.getValue() + " = block " + kind.getKey());
		}
	}
}
