/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.StatConfig, which isn't served.
 * Only the fields the in-tree mta/stat/event files (dead code) read.
 */
package mta.stat;

public class StatConfig {
    public String appKey;
    public String channel;
    public String appVersion;
    public boolean important;
}
