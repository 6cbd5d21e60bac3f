/*
 * Stand-in for the Tencent MTA statistics SDK type mta.stat.common.UserInfo, which isn't served.
 * Only the fields the in-tree mta/stat/event files (dead code) read.
 */
package mta.stat.common;

public class UserInfo {
    public String userId;
    public String machineCode;
    public int userType;
}
