// Stand-in for the server API's MemorySection: a tree of values addressed by dotted paths, falling back to the
// root's defaults for what it lacks.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
	private final MemorySection root;
	private final String path;
	protected MemorySection defaults;

	protected MemorySection() {
		root = this;
		path = "";
	}

	protected MemorySection(MemorySection root, String path) {
		this.root = root;
		this.path = path;
	}

	public void setDefaults(MemorySection defaults) {
		root.defaults = defaults;
	}

	public String getName() {
		return path.substring(path.lastIndexOf('.') + 1);
	}

	@Override
	public Set<String> getKeys(boolean deep) {
		return getValues(deep).keySet();
	}

	@Override
	public Map<String, Object> getValues(boolean deep) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			result.put(e.getKey(), e.getValue());
			if (deep && e.getValue() instanceof MemorySection)
				for (Map.Entry<String, Object> sub : ((MemorySection) e.getValue()).getValues(true).entrySet())
					result.put(e.getKey() + "." + sub.getKey(), sub.getValue());
		}
		return result;
	}

	@Override
	public boolean contains(String path) {
		return get(path) != null;
	}

	@Override
	public Object get(String path) {
		return get(path, null, true);
	}

	@Override
	public Object get(String path, Object def) {
		// Falls back to the root's defaults before def; Bukkit's get(path, def) gives def without
		// looking at the defaults.
		Object val = get(path, null, true);
		return val == null ? def : val;
	}

	private Object get(String path, Object def, boolean useDefaults) {
		if (path.length() == 0)
			return this;
		int dot = path.indexOf('.');
		Object val = map.get(dot < 0 ? path : path.substring(0, dot));
		if (dot >= 0)
			val = val instanceof MemorySection ? ((MemorySection) val).get(path.substring(dot + 1), null, false) : null;
		if (val == null && useDefaults && root.defaults != null)
			val = root.defaults.get(fullPath(path), null, false);
		return val == null ? def : val;
	}

	private String fullPath(String key) {
		return path.length() == 0 ? key : path + "." + key;
	}

	@Override
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String key = path.substring(0, dot);
			Object sub = map.get(key);
			if (!(sub instanceof MemorySection)) {
				if (value == null)
					return;
				sub = createSection(key);
			}
			((MemorySection) sub).set(path.substring(dot + 1), value);
		} else if (value == null) {
			map.remove(path);
		} else if (value instanceof Map) {
			MemorySection section = (MemorySection) createSection(path);
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				section.set(String.valueOf(e.getKey()), e.getValue());
		} else {
			map.put(path, value);
		}
	}

	@Override
	public ConfigurationSection createSection(String path) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			String key = path.substring(0, dot);
			Object sub = map.get(key);
			if (!(sub instanceof MemorySection))
				sub = createSection(key);
			return ((MemorySection) sub).createSection(path.substring(dot + 1));
		}
		MemorySection section = new MemorySection(root, fullPath(path));
		map.put(path, section);
		return section;
	}

	@Override
	public ConfigurationSection getConfigurationSection(String path) {
		Object val = get(path);
		return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
	}

	@Override
	public String getString(String path) {
		return getString(path, null);
	}

	@Override
	public String getString(String path, String def) {
		Object val = get(path);
		// A section gives def here, where Bukkit gives the section's text; like the other getters
		// with a default, this one also looks in the root's defaults first, which Bukkit skips.
		return val == null || val instanceof ConfigurationSection ? def : val.toString();
	}

	@Override
	public int getInt(String path) {
		return getInt(path, 0);
	}

	@Override
	public int getInt(String path, int def) {
		Object val = get(path);
		return val instanceof Number ? ((Number) val).intValue() : def;
	}

	@Override
	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	@Override
	public boolean getBoolean(String path, boolean def) {
		Object val = get(path);
		return val instanceof Boolean ? (Boolean) val : def;
	}

	@Override
	public double getDouble(String path) {
		return getDouble(path, 0);
	}

	@Override
	public double getDouble(String path, double def) {
		Object val = get(path);
		return val instanceof Number ? ((Number) val).doubleValue() : def;
	}

	@Override
	public long getLong(String path) {
		return getLong(path, 0);
	}

	@Override
	public long getLong(String path, long def) {
		Object val = get(path);
		return val instanceof Number ? ((Number) val).longValue() : def;
	}

	@Override
	public List<?> getList(String path) {
		Object val = get(path);
		return val instanceof List ? (List<?>) val : null;
	}

	@Override
	public List<String> getStringList(String path) {
		List<String> result = new ArrayList<String>();
		List<?> list = getList(path);
		// Any item other than null, a Map or a List is added by its toString; Bukkit adds only
		// strings and primitive wrappers.
		if (list != null)
			for (Object o : list)
				if (o != null && !(o instanceof Map) && !(o instanceof List))
					result.add(o.toString());
		return result;
	}

	protected Map<String, Object> toMap() {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet())
			result.put(e.getKey(), e.getValue() instanceof MemorySection ? ((MemorySection) e.getValue()).toMap() : e.getValue());
		return result;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[path='" + path + "']";
	}
}
