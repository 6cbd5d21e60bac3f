/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.PropertiesCache, which isn't served.
 * Only the field the in-tree CustomEvent (dead code) reads: properties kept per event key.
 */
package mta.stat;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesCache {
    public static Map<String, Properties> eventProperties = new ConcurrentHashMap<>();
}
