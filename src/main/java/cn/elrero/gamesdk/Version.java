/*
 * Holds the SDK's version as a display string and an integer code.
 */
package cn.elrero.gamesdk;

public class Version {
    public static final String VERSION_NAME = "2.0.8";
    public static final int VERSION_CODE = 208;

}
