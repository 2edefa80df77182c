package com.telsazo.RPGPlan.Config;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Fills a settings class from the plug-in's config.yml, one public field per key of the same name.
 */
public class ConfigurationLoader {

	/**
	 * Creates a new instance of the class, whose constructor publishes it (Settings.I). With
	 * saveDefault, the config.yml packed in the jar is written first when the data folder has none.
	 */
	public static void loadYamlConfiguration(JavaPlugin plugin, Class<?> clazz, boolean saveDefault) {
		File file = new File(plugin.getDataFolder(), "config.yml");
		try {
			if (saveDefault && !file.exists()) {
				file.getParentFile().mkdirs();
				try (InputStream in = clazz.getResourceAsStream("/config.yml")) {
					Files.copy(in, file.toPath());
				}
			}
			YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
			Object settings = clazz.getConstructor().newInstance();
			for (Field field : clazz.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) || !config.contains(field.getName())) continue;
				if (field.getType() == Map.class) {
					Type[] types = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
					ConfigurationSection section = config.getConfigurationSection(field.getName());
					Map<Object, Object> map = new LinkedHashMap<>();
					for (String key : section.getKeys(false)) {
						map.put(read(key, types[0]), read(section, key, types[1]));
					}
					field.set(settings, map);
				} else {
					field.set(settings, read(config, field.getName(), field.getType()));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot load " + file, e);
		}
	}

	private static Object read(ConfigurationSection section, String key, Type type) {
		if (type == int.class || type == Integer.class) return section.getInt(key);
		if (type == double.class || type == Double.class) return section.getDouble(key);
		if (type == boolean.class || type == Boolean.class) return section.getBoolean(key);
		return section.getString(key);
	}

	private static Object read(String key, Type type) {
		return type == Integer.class ? Integer.valueOf(key) : key;
	}
}
