/*
 * Reads a service config asset once and instantiates implementation classes by name. init fills
 * serviceConfigs under a class lock. load calls init first, maps the interface's binary name to an
 * implementation class name, and creates a new instance through its no-argument constructor on
 * every call. Any failure along the way yields null.
 */
package com.drarevel.android.serviceloader;

import android.content.Context;
import android.text.TextUtils;

import com.drarevel.android.serviceloader.exception.DuplicateServiceFoundError;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

final class _MovieServiceLoader {

	private static Map<String, String> serviceConfigs;
	/**
	 * Set even when reading the config failed, so init does not retry a failed read.
	 */
	private static volatile boolean isInited;

	public static void init(Context context) {
		if (isInited) {
			return;
		}
		synchronized (_MovieServiceLoader.class) {
			if (!isInited) {
				try {
					serviceConfigs = ResourceLoader.getServices(context);
				} catch (Throwable ignore) {
				}
				isInited = true;
			}
		}
	}

	private _MovieServiceLoader() {
		throw new UnsupportedOperationException();
	}

	protected static <S> S load(Context context, Class<S> serviceClass) {
		init(context);

		String serviceInterfaceName = requireNonNull(serviceClass, "Service interface cannot be null!").getName();
		if (serviceConfigs == null || !serviceConfigs.containsKey(serviceInterfaceName)) {
			return null;
		}

		String implClassName = serviceConfigs.get(serviceInterfaceName);
		try {
			Class cls = Class.forName(implClassName);

			return (S) cls.newInstance();
		} catch (Throwable ignore) {
		}
		return null;
	}

	private static <T> T requireNonNull(T obj, String message) {
		if (obj == null) {
			throw new NullPointerException(message);
		}
		return obj;
	}

	static final class ResourceLoader {
		private static final String CONFIG_FILE = "services" + File.separator + "maoyanconfigs";

		static void initRes(Context context) {
			serviceConfigs = getServices(context);
		}

		static Map<String, String> getServices(Context context) {
			try {
				// A missing or unreadable asset gives an empty unmodifiable map instead of an
				// exception.
				return readServiceConfig(context.getAssets().open(CONFIG_FILE));
			} catch (Throwable t) {
				return Collections.unmodifiableMap(new HashMap<>(1));
			}
		}

		private static Map<String, String> readServiceConfig(InputStream inputStream) {
			Map<String, String> serviceNameMap = new HashMap<>();
			String className, interfaceName, line;
			BufferedReader br = null;
			try {
				br = new BufferedReader(new InputStreamReader(inputStream));
				while ((line = br.readLine()) != null) {
					line = line.trim();
					if (!TextUtils.isEmpty(line)) {
						// Text before the first colon becomes the key and the rest becomes the
						// value, so the line a.B:c.D maps a.B to c.D; a non-empty line without a
						// colon throws and ends reading.
						className = line.substring(0, line.indexOf(":"));
						interfaceName = line.substring(line.indexOf(":") + 1, line.length());
						if (serviceNameMap.containsKey(className)) {
							// The Throwable handler below catches this error, so reading stops and
							// only the entries read before the duplicate are returned.
							throw new DuplicateServiceFoundError(serviceNameMap.get(className), interfaceName);
						}
						serviceNameMap.put(className, interfaceName);
					}
				}
			} catch (IOException ignore) {
			} catch (Throwable ignore) {
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException ignore) {
				}
				try {
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException ignore) {
				}
			}

			return Collections.unmodifiableMap(serviceNameMap);
		}
	}
}
