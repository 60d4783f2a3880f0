/*
 * Turns an image into a grid of block type ids and data bytes, matching each pixel to the nearest
 * averaged color, and shows that grid to one player as block changes sent only to them.
 * sendToPlayer picks one of four draw methods from the player's yaw. Each draw method first sends
 * air over every non-air block in a slab in front of the eyes, then sends the picture on the plane
 * just beyond that slab, adding each changed block to one shared list. That list goes into a
 * RestoreTask, which later resends those blocks' real type and data.
 */
package com.quabenor.bigsmile;

import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class SmileyData {
	
	private int width;
	private int height;
	/**
	 * Holds ARGB pixels from getRGB at first, then is overwritten in place with block type ids;
	 * row-major, so cell (row i, column j) is at i*width+j.
	 */
	private int [] ids;
	private byte [] datas;
	/**
	 * Depth of the cleared slab, which is also how far the picture plane lies past the slab's
	 * first layer.
	 */
	private int dst;

	/**
	 * Constructor
	 * @param colors
	 * @param img
	 */
	public SmileyData(Colors colors, BufferedImage img){
		this.width = img.getWidth();
		this.height = img.getHeight();
		// Sizes up to and including 64 by 32 pass; an image 65 wide throws.
		if(this.width > 64 || this.height > 32){
			throw new IndexOutOfBoundsException("Image Width > 64 or Image Height > 32");
		}
		int size = this.height * this.width;
		this.ids = new int[size];
		this.datas = new byte[size];
		img.getRGB(0, 0, width, height, this.ids, 0, this.width);
		
		for(int i = 0; i < size; i++){
			Color c = colors.getColorFor(this.ids[i]);
			// getColorFor returns null only when its color list is empty, so the cell falls back
			// to air.
			if(c == null){
				this.ids[i] = 0;
				this.datas[i] = 0;
			}
			else{
				this.ids[i] = c.getTypeId();
				this.datas[i] = c.getData();
			}
		}
		// For a 32x16 image dst is 16, so drawNorth clears 16 layers from eyeX-1 down to eyeX-16
		// and draws the picture at eyeX-17.
		this.dst = Math.max(this.width, this.height) / 2;
	}
	
	/**
	 * replace the blocks of the angle of vision of the player by the pixels of the given smiley
	 * @param player
	 * @return a task that sends the original blocks back to the player
	 */
	public RestoreTask sendToPlayer(Player player){
		List<Block> backup = new LinkedList<Block> ();
		Location loc = player.getEyeLocation();
		// The remainder keeps the sign of the yaw, so a yaw of -90 gives -90, and adding 360 turns
		// it into 270, which selects drawSouth.
		float rot = loc.getYaw()%360;
		if(rot < 0){
			rot += 360;
		}
		// The four ranges are each 90 degrees wide; yaw from 315 up to 360 and from 0 below 45
		// both draw with drawWest.
		if((rot >= 0 && rot < 45) || (rot >= 315 && rot <= 360)) {			//WEST
			this.drawWest(loc, player, backup);
		}
		else if(rot >= 45 && rot < 135){									//NORTH
			this.drawNorth(loc, player, backup);
		}
		else if(rot >= 135 && rot < 225){									//EAST
			this.drawEast(loc, player, backup);
		}
		else if(rot >= 225 && rot < 315){									//SOUTH
			this.drawSouth(loc, player, backup);
		}
		return new RestoreTask(player, backup);
	}
	
	private void drawNorth(Location loc, Player player, List<Block> backup){
		int x = loc.getBlockX() - 1;
		// The top image row sits height/2 above the eyes: for height 16, rows run from eyeY+8 down
		// to eyeY-7.
		int y = loc.getBlockY() + this.height / 2;
		int z = loc.getBlockZ() + this.width / 2;
		
		World world = loc.getWorld();
		
		for(int a = 0; a < this.dst; a++){
			int tmpx = x - a;
			// loc serves only as the position passed to sendBlockChange; getBlockAt reads the
			// world at the integer coordinates.
			loc.setX(tmpx);
			for(int i = 0; i < this.height; i++){
				int tmpy = y - i;
				loc.setY(tmpy);
				for(int j = 0; j < this.width; j++){
					int tmpz = z - j;
					loc.setZ(tmpz);
					Block b = world.getBlockAt(tmpx, tmpy, tmpz);
					// Air is already clear, so only non-air blocks are hidden and need restoring.
					if(b.getTypeId() != 0){
						player.sendBlockChange(loc, 0, (byte)0);
						backup.add(b);
					}
				}
			}
		}
		int tmpx = x - this.dst;
		loc.setX(tmpx);
		for(int i = 0; i < this.height; i++){
			// Row start in ids and datas, matching the scan size of width used by getRGB.
			int offset = i*this.width;
			int tmpy = y - i;
			loc.setY(tmpy);
			for(int j = 0; j < this.width; j++){
				int tmpz = z - j;
				loc.setZ(tmpz);
				Block b = world.getBlockAt(tmpx, tmpy, tmpz);
				// Every picture cell is backed up whatever its type, since each one is replaced.
				backup.add(b);
				player.sendBlockChange(loc, this.ids[offset+j],this.datas[offset+j]);
			}
		}
	}
	

	/**
	 * Same steps as drawNorth, but the layers advance toward +x from eyeX+1 and the image columns
	 * run toward +z.
	 */
	private void drawSouth(Location loc, Player player, List<Block> backup){
		int x = loc.getBlockX() + 1;
		int y = loc.getBlockY() + this.height / 2;
		int z = loc.getBlockZ() - this.width / 2;
		World world = loc.getWorld();
		
		for(int a = 0; a < this.dst; a++){
			int tmpx = x + a;
			loc.setX(tmpx);
			for(int i = 0; i < this.height; i++){
				int tmpy = y - i;
				loc.setY(tmpy);
				for(int j = 0; j < this.width; j++){
					int tmpz = z + j;
					loc.setZ(tmpz);
					Block b = world.getBlockAt(tmpx, tmpy, tmpz);
					if(b.getTypeId() != 0){
						player.sendBlockChange(loc, 0, (byte)0);
						backup.add(b);
					}
				}
			}
		}
		int tmpx = x + this.dst;
		loc.setX(tmpx);
		for(int i = 0; i < this.height; i++){
			int offset = i*this.width;
			int tmpy = y - i;
			loc.setY(tmpy);
			for(int j = 0; j < this.width; j++){
				int tmpz = z + j;
				loc.setZ(tmpz);
				Block b = world.getBlockAt(tmpx, tmpy, tmpz);
				backup.add(b);
				player.sendBlockChange(loc, this.ids[offset+j],this.datas[offset+j]);
			}
		}
	}
	
	/**
	 * The layers advance toward -z from eyeZ-1 and the image columns run toward +x.
	 */
	private void drawEast(Location loc, Player player, List<Block> backup){
		int x = loc.getBlockX() - this.width / 2;
		int y = loc.getBlockY() + this.height / 2;
		int z = loc.getBlockZ() - 1;
		World world = loc.getWorld();
		
		for(int a = 0; a < this.dst; a++){
			int tmpz = z - a;
			loc.setZ(tmpz);
			for(int i = 0; i < this.height; i++){
				int tmpy = y - i;
				loc.setY(tmpy);
				for(int j = 0; j < this.width; j++){
					int tmpx = x + j;
					loc.setX(tmpx);
					Block b = world.getBlockAt(tmpx, tmpy, tmpz);
					if(b.getTypeId() != 0){
						player.sendBlockChange(loc, 0, (byte)0);
						backup.add(b);
					}
				}
			}
		}
		int tmpz = z - this.dst;
		loc.setZ(tmpz);
		for(int i = 0; i < this.height; i++){
			int offset = i*this.width;
			int tmpy = y - i;
			loc.setY(tmpy);
			for(int j = 0; j < this.width; j++){
				int tmpx = x + j;
				loc.setX(tmpx);
				Block b = world.getBlockAt(tmpx, tmpy, tmpz);
				backup.add(b);
				player.sendBlockChange(loc, this.ids[offset+j],this.datas[offset+j]);
			}
		}
	}
	
	/**
	 * The layers advance toward +z from eyeZ+1 and the image columns run toward -x.
	 */
	private void drawWest(Location loc, Player player, List<Block> backup){
		int x = loc.getBlockX() + this.width / 2;
		int y = loc.getBlockY() + this.height / 2;
		int z = loc.getBlockZ() + 1;
		World world = loc.getWorld();
		
		for(int a = 0; a < this.dst; a++){
			int tmpz = z + a;
			loc.setZ(tmpz);
			for(int i = 0; i < this.height; i++){
				int tmpy = y - i;
				loc.setY(tmpy);
				for(int j = 0; j < this.width; j++){
					int tmpx = x - j;
					loc.setX(tmpx);
					Block b = world.getBlockAt(tmpx, tmpy, tmpz);
					if(b.getTypeId() != 0){
						player.sendBlockChange(loc, 0, (byte)0);
						backup.add(b);
					}
				}
			}
		}
		int tmpz = z + this.dst;
		loc.setZ(tmpz);
		for(int i = 0; i < this.height; i++){
			int offset = i*this.width;
			int tmpy = y - i;
			loc.setY(tmpy);
			for(int j = 0; j < this.width; j++){
				int tmpx = x - j;
				loc.setX(tmpx);
				Block b = world.getBlockAt(tmpx, tmpy, tmpz);
				backup.add(b);
				player.sendBlockChange(loc, this.ids[offset+j],this.datas[offset+j]);
			}
		}
	}
	
	protected class RestoreTask implements Runnable{
		private Player player;
		private List<Block> backup;
		
		public RestoreTask(Player player, List<Block> backup){
			this.player = player;
			this.backup = backup;
		}
		
		@Override
		public void run(){
			// If the player has left, the backup is dropped without sending anything.
			if(! this.player.isOnline()){
				return;
			}
			for(Block b : this.backup){
				// Type and data are read when this task runs, so the player sees the world as it
				// is at that moment.
				player.sendBlockChange(b.getLocation(), b.getTypeId(), b.getData());
			}
		}
	}

}
