// Stand-in for the server's API (org.bukkit): a position in a world and the way it faces.
package org.bukkit;

public class Location implements Cloneable {
	private final World world;
	private double x, y, z;
	private final float yaw;

	/**
	 * Bukkit's Location has no (world, x, y, z, yaw) constructor; its constructor with angles also
	 * takes pitch.
	 */
	public Location(World world, double x, double y, double z, float yaw) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
	}

	public World getWorld() { return world; }
	public float getYaw() { return yaw; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public void setX(double x) { this.x = x; }
	public void setY(double y) { this.y = y; }
	public void setZ(double z) { this.z = z; }

	@Override
	public Location clone() {
		try {
			return (Location) super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new AssertionError(ex);
		}
	}
}
