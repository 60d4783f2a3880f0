package com.quabenor.bigsmile;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Palette of block types matched by nearest average colour against tiles cut from a terrain image.
 */
public class Colors{

	private ArrayList<Color> colors;
	private final int blockwidth = 16;
	private final int blocksize = blockwidth * blockwidth;
	
	/**
	 * The terrain image must be at least 16 tiles of 16 pixels wide and 15 tiles tall (256 x 240),
	 * or getRGB fails on the outermost tiles such as (1, 14) or (8, 1).
	 */
	public Colors(BufferedImage terrain) {
		this.colors = new ArrayList<Color> ();
		// the constructor takes block from the terrain.png and then calculate
		// their average color. it then add the block to the list colors
		// [1][0] => stone
		colors.add(new Color(getRGBavg(1, 0, terrain), 1, (byte)0));
		// [2][0] => dirt
		colors.add(new Color(getRGBavg(2, 0, terrain), 3, (byte)0));
		// [4][0] => planks
		colors.add(new Color(getRGBavg(4, 0, terrain), 5, (byte)0));
		// [5][0] => double slab
		colors.add(new Color(getRGBavg(5, 0, terrain), 43, (byte)0));
		// [7][0] => bricks
		colors.add(new Color(getRGBavg(7, 0, terrain), 45, (byte)0));
		// [8][0] => tnt side
		colors.add(new Color(getRGBavg(8, 0, terrain), 46, (byte)0));
		// [0][1] => cobblestone
		colors.add(new Color(getRGBavg(0, 1, terrain), 4, (byte)0));
		// [1][1] => bedrock
		colors.add(new Color(getRGBavg(1, 1, terrain), 7, (byte)0));
		// [2][1] => sand
		colors.add(new Color(getRGBavg(2, 1, terrain), 12, (byte)0));
		// [3][1] => gravel
		colors.add(new Color(getRGBavg(3, 1, terrain), 13, (byte)0));
		// [4][1] => log
		colors.add(new Color(getRGBavg(4, 1, terrain), 17, (byte)0));
		// [6][1] => iron block
		colors.add(new Color(getRGBavg(6, 1, terrain), 42, (byte)0));
		// [7][1] => gold block
		colors.add(new Color(getRGBavg(7, 1, terrain), 41, (byte)0));
		// [8][1] => diamond block
		colors.add(new Color(getRGBavg(8, 1, terrain), 57, (byte)0));
		// [5][2] => obsidian
		colors.add(new Color(getRGBavg(5, 2, terrain), 49, (byte)0));
		// [0][3] => sponge
		colors.add(new Color(getRGBavg(0, 3, terrain), 19, (byte)0));
		// [0][4] => white wool
		colors.add(new Color(getRGBavg(0, 4, terrain), 35, (byte)0));
		// [7][4] => clay
		colors.add(new Color(getRGBavg(7, 4, terrain), 82, (byte)0));
		// [6][6] => netherrack
		colors.add(new Color(getRGBavg(6, 6, terrain), 87, (byte)0));
		// [7][6] => soul sand
		colors.add(new Color(getRGBavg(7, 6, terrain), 88, (byte)0));
		// black wool
		colors.add(new Color(getRGBavg(1, 7, terrain), 35, (byte)15));
		// gray wool
		colors.add(new Color(getRGBavg(2, 7, terrain), 35, (byte)7));
		// spruce log
		colors.add(new Color(getRGBavg(4, 7, terrain), 17, (byte)1));
		// red wool
		colors.add(new Color(getRGBavg(1, 8, terrain), 35, (byte)14));
		// pink wool
		colors.add(new Color(getRGBavg(2, 8, terrain), 35, (byte)6));
		// lapis block
		colors.add(new Color(getRGBavg(0, 9, terrain), 22, (byte)0));
		// green wool
		colors.add(new Color(getRGBavg(1, 9, terrain), 35, (byte)13));
		// lime wool
		colors.add(new Color(getRGBavg(2, 9, terrain), 35, (byte)5));
		// brown wool
		colors.add(new Color(getRGBavg(1, 10, terrain), 35, (byte)12));
		// yellow wool
		colors.add(new Color(getRGBavg(2, 10, terrain), 35, (byte)4));
		// blue wool
		colors.add(new Color(getRGBavg(1, 11, terrain), 35, (byte)11));
		// light blue wool
		colors.add(new Color(getRGBavg(2, 11, terrain), 35, (byte)3));
		// purple wool
		colors.add(new Color(getRGBavg(1, 12, terrain), 35, (byte)10));
		// magenta wool
		colors.add(new Color(getRGBavg(2, 12, terrain), 35, (byte)2));
		// cyan wool
		colors.add(new Color(getRGBavg(1, 13, terrain), 35, (byte)9));
		// orange wool
		colors.add(new Color(getRGBavg(2, 13, terrain), 35, (byte)1));
		// light gray wool
		colors.add(new Color(getRGBavg(1, 14, terrain), 35, (byte)8));
	}
	
	/**
	 * Take a specific block of the terrain image
	 * then calculate the average color of that block
	 * @param xblock
	 * @param yblock
	 * @param terrain
	 * @return average of rgb color
	 */
	private int[] getRGBavg(int xblock, int yblock, BufferedImage terrain){
		int[] pxs = new int[blocksize];
		// Reads one 16 x 16 tile row by row into pxs; tile (2, 7) starts at pixel (32, 112).
		terrain.getRGB(xblock*blockwidth, yblock*blockwidth, blockwidth, blockwidth, pxs, 0, blockwidth);
		int globalR = 0, globalG = 0, globalB = 0;
		for(int i = 0; i < blocksize; i++){
			int px = pxs[i];
			// The alpha channel is ignored, so transparent pixels still count toward the average.
			globalR += (px>>16)&0xff;
			globalG += (px>>8)&0xff;
			globalB += (px)&0xff;
		}
		// Integer division truncates; a red sum of 32767 over 256 pixels gives 127.
		globalR /= blocksize;
		globalG /= blocksize;
		globalB /= blocksize;
		return new int[] {globalR, globalG, globalB};
	}
	
	/**
	 * look through all colors for the nearest one
	 * @param px
	 * @return the best color for the pixel (px)
	 * return null if there is no color
	 */
	public Color getColorFor(int px){
		// Alpha is dropped here too, so a fully transparent pixel maps to the block nearest its
		// RGB value, never to air.
		int r = (px>>16)&0xff;
		int g = (px>>8)&0xff;
		int b = (px)&0xff;
		
		int mindst = Integer.MAX_VALUE;
		Color minColor = null;
		

		for(Color c : colors){
			int dst = c.getSquareDistance(r, g, b);
			// Strict less-than keeps the earlier entry on ties, so list order in the constructor
			// decides between equally close colours.
			if(dst < mindst){
				mindst = dst;
				minColor = c;
			}
		}
		// Null only when the palette is empty.
		return minColor;
	}
		

}
