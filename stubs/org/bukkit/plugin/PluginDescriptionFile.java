// Stand-in for the server's API (org.bukkit.plugin): a plug-in's plugin.yml, read with SnakeYAML.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
	private final Map<String, Object> values;

	public PluginDescriptionFile(InputStream stream) {
		this.values = new Yaml().load(stream);
	}

	/**
	 * A missing key reads as "null", whereas Bukkit rejects a plugin.yml without name, main or
	 * version.
	 */
	public String getName() { return String.valueOf(values.get("name")); }
	public String getMain() { return String.valueOf(values.get("main")); }
	public String getVersion() { return String.valueOf(values.get("version")); }

	/** each command's name to its entries, such as usage */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) values.get("commands");
	}
}
