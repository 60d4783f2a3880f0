// Stand-in for the server's API (org.bukkit.util.config): a map of settings read by dotted paths.
package org.bukkit.util.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class ConfigurationNode {
	protected Map<String, Object> root;

	protected ConfigurationNode(Map<String, Object> root) {
		this.root = root;
	}

	private Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			if (!(value instanceof Map)) {
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	public int getInt(String path, int def) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	/** the node at path, or null when no map stands there */
	@SuppressWarnings("unchecked")
	public ConfigurationNode getNode(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationNode((Map<String, Object>) value) : null;
	}

	public Map<String, Object> getAll() {
		return new LinkedHashMap<String, Object>(root);
	}
}
