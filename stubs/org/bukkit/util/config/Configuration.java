// Stand-in for the server's API (org.bukkit.util.config): a YAML settings file, read with SnakeYAML.
package org.bukkit.util.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class Configuration extends ConfigurationNode {
	private final File file;

	public Configuration(File file) {
		super(new HashMap<String, Object>());
		this.file = file;
	}

	/** reads the file again; a missing or unreadable file loads as empty */
	@SuppressWarnings("unchecked")
	public void load() {
		root = new HashMap<String, Object>();
		try (InputStream in = new FileInputStream(file)) {
			Object loaded = new Yaml().load(in);
			if (loaded instanceof Map) {
				root = (Map<String, Object>) loaded;
			}
		} catch (IOException ex) {
		}
	}
}
