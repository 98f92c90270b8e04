package asia.sejong.android.common.util;

import asia.sejong.android.common.io.IOUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for message catalogs. Subclasses declare public static fields
 * that {@link #load(String, Class)} fills from <code>key=value</code> lines of
 * UTF-8 resources named after the bundle, tried from the most specific locale
 * variant (<code>&lt;bundle&gt;_&lt;locale&gt;.utf-8</code>) down to
 * <code>&lt;bundle&gt;.utf-8</code>. The first value found for a key wins.
 */
public abstract class NLS {

	/** Path extension */
	private static final String EXTENSION = ".utf-8"; //$NON-NLS$

	/** Modifiers a message field must have */
	private static final int MOD_EXPECTED = Modifier.STATIC | Modifier.PUBLIC;

	/** Modifiers checked on message fields */
	private static final int MOD_MASK = MOD_EXPECTED | Modifier.FINAL;

	/** Used to cache the locale suffixes computed by buildVariants */
	private static String[] nlSuffixes;

	// Marker for fields that already received a value
	static final Object ASSIGNED = new Object();

	/**
	 * Builds the resource paths for the bundle, from the most specific locale
	 * variant to the default one.
	 */
	private static String[] buildVariants(String root) {
		// The suffixes are cached across calls. load clears the cache first, so a changed default
		// locale is picked up.
		if (nlSuffixes == null) {
			// For locale "ko_KR" the suffixes become "_ko_KR.utf-8", "_ko.utf-8" and ".utf-8",
			// from most to least specific.
			String nl = Locale.getDefault().toString();
			List<String> result = new ArrayList<String>(4);
			while (true) {
				// build variant and add to result
				result.add(new StringBuilder(String.valueOf('_')).append(nl)
						.append(EXTENSION).toString());
				// truncate
				int lastSeparator = nl.lastIndexOf('_');
				if (lastSeparator == -1) {
					break;
				}
				nl = nl.substring(0, lastSeparator);
			}
			result.add(EXTENSION);
			nlSuffixes = result.toArray(new String[result.size()]);
		}
		// For root "a.b.Msg" the first path is "a/b/Msg_ko_KR.utf-8".
		String s = root.replace('.', '/');
		String[] variants = new String[nlSuffixes.length];
		for (int i = 0; i < variants.length; i++) {
			variants[i] = new StringBuilder(String.valueOf(s)).append(
					nlSuffixes[i]).toString();
		}
		return variants;
	}

	/**
	 * For message fields without a value in any catalog, sets a "missing
	 * message" text.
	 */
	private static void computeMissingMessages(String bundleName,
			Map<String, Object> fieldMap, Field[] fieldArray) {
		// step through all message fields
		int numFields = fieldArray.length;
		for (int i = 0; i < numFields; i++) {
			Field field = fieldArray[i];
			// Only fields that are public static and not final are messages.
			if ((field.getModifiers() & MOD_MASK) != MOD_EXPECTED) {
				continue;
			}
			Object fieldObject = fieldMap.get(field.getName());
			// Any field not marked ASSIGNED by load gets "NLS missing message: <name> in:
			// <bundle>".
			if (fieldObject != ASSIGNED) {
				try {
					String value = "NLS missing message: " + field.getName() //$NON-NLS$
							+ " in: " + bundleName; //$NON-NLS$
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}
					field.set(null, value);
				} catch (Exception e) {
					// Ignore all exceptions since we can't do anything about
					// them.
				}
			}
		}
	}

	/**
	 * Loads the catalogs of the bundle and sets the public static fields of
	 * the class to their values; fields without a value get a "missing
	 * message" text.
	 * 
	 * @param bundleName
	 *            used as the path to access the catalogs
	 * @param clazz
	 *            the class whose fields are set
	 */
	protected static void load(final String bundleName, Class<?> clazz) {

		try {
			// Reset so the suffixes follow the current default locale.
			nlSuffixes = null;
			Field[] fieldArray = clazz.getDeclaredFields();
			int len = fieldArray.length;

			// Sized to twice the number of fields to avoid growing
			Map<String, Object> fields = new HashMap<String, Object>(len * 2);

			int i;
			for (i = 0; i < len; i++) {
				fields.put(fieldArray[i].getName(), fieldArray[i]);
			}

			ClassLoader loader = clazz.getClassLoader();
			String[] variants = buildVariants(bundleName);
			// traverse variants on properties files path
			for (i = 0; i < variants.length; i++) {
				InputStream input = null;
				BufferedReader br = null;
				try {
					try {
						if (loader == null) {
							input = ClassLoader.getSystemResourceAsStream(variants[i]);
						} else {
							input = loader.getResourceAsStream(variants[i]);
						}
						if (input == null) {
							continue;
						}
						br = new BufferedReader(new InputStreamReader(input,
								"UTF-8")); // $NON-NLS$
					} catch (IOException e) {
						continue;
					}
					while (true) {
						String p = null;
						try {
							p = br.readLine();
						} catch (IOException e) {
							break;
						}
						// quit when no more entry available in the bundle
						if (p == null)
							break;

						// key=value entry; the value runs to the end of the line, '=' included
						String[] kv = p.split("=", 2);
						// Marks the key before assigning. A previous ASSIGNED means a more
						// specific file already set it; null means no such field.
						Object fieldObject = fields.put(kv[0], ASSIGNED);
						if (fieldObject == ASSIGNED || fieldObject == null) {
							continue;
						}
						Field field = (Field) fieldObject;
						if ((field.getModifiers() & MOD_MASK) != MOD_EXPECTED) {
							continue;
						}
						if (!field.isAccessible()) {
							field.setAccessible(true);
						}
						try {
							field.set(null, kv[1]);
						} catch (Exception e) {
							// entries that cannot be set are skipped
						}
					}
				} finally {
					// Both are closed whether reading succeeded or not.
					IOUtil.closeStream(br);
					IOUtil.closeStream(input);
				}
			}
			computeMissingMessages(bundleName, fields, fieldArray);
		} catch (Throwable undeclared) {
			// Rethrows the original throwable, checked or not, without wrapping.
			throw rethrow(undeclared);
		}
	}

	protected NLS() {
	}

	/**
	 * The unchecked cast lets a checked Throwable pass without a throws clause. The return type
	 * lets callers write "throw rethrow(x)".
	 */
	@SuppressWarnings("unchecked")
	static private <T extends Throwable> RuntimeException rethrow(Throwable x)
			throws T {
		throw (T) x;
	}
}
