// Stand-in for the server's API (org.bukkit.block): a place in a world, read as it is now.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public int getTypeId() { return world.getStateAt(x, y, z)[0]; }
	public byte getData() { return (byte) world.getStateAt(x, y, z)[1]; }
	public Location getLocation() { return new Location(world, x, y, z, 0); }
}
