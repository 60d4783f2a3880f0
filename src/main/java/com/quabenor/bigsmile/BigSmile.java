package com.quabenor.bigsmile;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.config.Configuration;
import org.bukkit.util.config.ConfigurationNode;

public class BigSmile extends JavaPlugin {
	private HashMap<String, SmileyData> smilies;
	private HashMap<String, Long> targetCoolDowns;
	private HashMap<String, Long> playerCoolDowns;
	private Colors colors;
	private long targetCoolDown;
	private long playerCoolDown;
	private long smileDuration; 
	private Configuration config;
	public static final Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * load the config file "config.yml", then the terrain file and the smileys
	 * through reloadSmileys(), then read the cool downs and the smile duration
	 */
	public void onEnable() {
        File configFile = new File(getDataFolder(), "config.yml");
		configFile.getParentFile().mkdirs();
		config = new Configuration(configFile);
		// Smileys are loaded before the durations are read, because reloadSmileys() calls
		// config.load() and fills the values read below.
		reloadSmileys();
		// Config values are in seconds and stored as milliseconds; for example 20 becomes 20000.
		targetCoolDown = 1000L*config.getInt("target.cooldown", 20);
		playerCoolDown = 1000L*config.getInt("player.cooldown", 20);
		targetCoolDowns = new HashMap<String, Long> ();
		playerCoolDowns = new HashMap<String, Long> ();
		smileDuration = 1000L*config.getInt("global.smileDuration", 15);
		log.info("BigSmile " + this.getDescription().getVersion() + " enabled");
	}
	
	public void onDisable(){
		log.info("BigSmile disabled");
	}
	
	/**
	 * handle the command /<command> <target> <smiley> and /<command> reload
	 * <target> is a player, if the player name is found, the smiley is drawn for him in a DrawTask
	 * <smiley> is the smiley the player wants to used
	 * note: it does not check if a player has the right to use the smiley
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!(sender instanceof Player)){
			return true;
		}
		Player player = (Player) sender;
				
		
		if(args.length == 1 && args[0].equalsIgnoreCase("reload")){
			if(!player.hasPermission("bigsmile.reload")){
				player.sendMessage("No Permission");
				return true;
			}
			this.reloadSmileys();
			return true;
		}
		
		if(args.length < 2){
			return false;
		}
		if(!player.hasPermission("bigsmile.send")){
			player.sendMessage("No Permission");
			return true;
		}
		
		Player target = this.getServer().getPlayer(args[0]);
		if(target == null){
			player.sendMessage("Target Player don't exist");
			return true;
		}
		
		SmileyData sd = this.smilies.get(args[1]);
		if(sd == null){
			player.sendMessage("Smiley doesn't exist");
			return true;
		}
		
		long currentTime = System.currentTimeMillis();
		// The per-sender cool down is checked and stamped before the target's, so a request
		// refused by the target cool down still costs the sender a full cool down.
		Long timeValue = this.playerCoolDowns.get(player.getName());
		if(timeValue != null){
			long delta = currentTime - timeValue;
			if(delta < this.playerCoolDown){
				// Remaining time is truncated to whole seconds, so a wait of 999 ms or less is
				// reported as 0 seconds.
				player.sendMessage("Cool down man, wait "+ (this.playerCoolDown - delta)/1000 + " seconds");
				return true;
			}
		}
		this.playerCoolDowns.put(player.getName(), currentTime);
		
		timeValue = this.targetCoolDowns.get(target.getName());
		if(timeValue != null){
			long delta = currentTime - timeValue;
			if(delta < this.targetCoolDown){
				player.sendMessage("Cool down man, wait "+ (this.targetCoolDown - delta)/1000 + " seconds");
				return true;
			}
		}
		this.targetCoolDowns.put(target.getName(), currentTime);
		
		// Drawing runs on the server's thread at its next tick, as the world may only be read there.
		this.getServer().getScheduler().scheduleSyncDelayedTask(this, new DrawTask(target, sd));
		return true;
	}
	
	public long getPlayerCoolDown(){
		return this.playerCoolDown;
	}

	public HashMap<String, SmileyData> getSmilies(){
		return this.smilies;
	}
	
	public long getTargetCoolDown() {
		return this.targetCoolDown;
	}
	
	public boolean sendSmiley(Player target, String smiley){
		SmileyData sd = this.smilies.get(smiley);
		if(sd == null){
			return false;
		}
		if(!target.isOnline()){
			return false;
		}
		// Unlike onCommand, this path checks the receive permission and that the target is online.
		if(!target.hasPermission("bigsmile.recieve")){
			return false;
		}
		this.getServer().getScheduler().scheduleSyncDelayedTask(this, new DrawTask(target, sd));
		return true;
		
	}
	
	
	private void copyDefaultFile(InputStream src, File dst){
		FileOutputStream fos  = null;
		
		try{
			
			dst.getParentFile().mkdir();
			byte[] buffer = new byte[512];
			int read;
			fos = new FileOutputStream(dst);
			// Copies until read returns 0 or -1; both streams are closed in the finally block even
			// when the copy fails.
			while((read = src.read(buffer)) > 0){
				fos.write(buffer, 0, read);
			}
		}catch(IOException ex){
			BigSmile.log.warning("BigSmile could not copy default file " + dst.getName());
		}finally{
			try {
				if (fos != null) { fos.close(); }
				src.close();
			} catch (IOException ex) {}

		}
	}
	
	public void reloadSmileys(){
		// Re-reads config.yml and empties the map, so a reload drops every smiley whose file is
		// now missing or unreadable.
		this.config.load();
		if(this.smilies == null){
			this.smilies = new HashMap<String, SmileyData> ();
		}
		else{
			this.smilies.clear();
		}
		
		File terrainFile = new File(getDataFolder(), "terrain.png");
		if(!terrainFile.exists()){
			copyDefaultFile(BigSmile.class.getResourceAsStream("terrain.png"), terrainFile);
		}
		
		try {
			// If terrain.png cannot be read, the method returns with the map already cleared,
			// leaving no smileys until a later reload succeeds.
			BufferedImage terrain = ImageIO.read(terrainFile);
			if(terrain == null){
				throw new IOException("terrain.png is not a readable image");
			}
			this.colors = new Colors(terrain);
		} catch (IOException ex) {
			BigSmile.log.warning("BigSmile: could not load terrain.png");
			return;
		}
		
		ConfigurationNode cn = config.getNode("smilies");
		if(cn == null){
			BigSmile.log.warning("BigSmile: smilies value in config file is not set!");
			return;
		}
		Map<String, Object> map = config.getNode("smilies").getAll();
		if(map == null)
		{
			BigSmile.log.warning("BigSmile: No Smilies in config file, download or make some!");
			return;
		}
		
		for(Map.Entry<String, Object> entry : map.entrySet()){
			String id = entry.getKey();
			String fileName = entry.getValue().toString();
			File f = new File(this.getDataFolder(), fileName);
			if(!f.exists()){
				BigSmile.log.warning("BigSmile: File of [" + id + "] don't exists!");
				continue;
			}
			try {
				BufferedImage bi = ImageIO.read(f);
				if(bi == null){
					throw new IOException(fileName + " is not a readable image");
				}
				// SmileyData throws IndexOutOfBoundsException for images wider than 64 or taller
				// than 32; such an entry is skipped with a warning like an unreadable one.
				this.smilies.put(id, new SmileyData(this.colors, bi));
			} catch (IOException | IndexOutOfBoundsException ex) {
				BigSmile.log.warning("BigSmile: Insertion of [" + id + "] didn't work!");
			}
		}
	}
	
	private class DrawTask implements Runnable {
		private Player player;
		private SmileyData sd;
		
		public DrawTask(Player player, SmileyData sd){
			this.player = player;
			this.sd = sd;
		}
		
		@Override
		public void run(){
			// The fake blocks stay visible for smileDuration milliseconds, 50 to a server tick; the
			// restore then runs on the server's thread too.
			SmileyData.RestoreTask rt = this.sd.sendToPlayer(this.player);
			BigSmile.this.getServer().getScheduler().scheduleSyncDelayedTask(BigSmile.this, rt, BigSmile.this.smileDuration / 50);
		}
	}
	
	
}
