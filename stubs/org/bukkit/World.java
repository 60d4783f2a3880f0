// Stand-in for the server's API (org.bukkit): a world that holds the blocks placed in it.
package org.bukkit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

public class World {
	private final Map<List<Integer>, int[]> placed = new ConcurrentHashMap<List<Integer>, int[]>();

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public void setBlockAt(int x, int y, int z, int typeId, byte data) {
		placed.put(Arrays.asList(x, y, z), new int[] { typeId, data });
	}

	/** the type id and data of the block at (x, y, z) now */
	public int[] getStateAt(int x, int y, int z) {
		int[] state = placed.get(Arrays.asList(x, y, z));
		return state != null ? state : new int[] { generatedTypeId(x, y, z), 0 };
	}

	/** the type of a block where nothing was placed: air; a host's world generator overrides it */
	protected int generatedTypeId(int x, int y, int z) {
		return 0;
	}
}
