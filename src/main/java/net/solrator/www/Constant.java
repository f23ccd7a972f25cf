/*
 * Shared File locations kept in mutable static fields, each null until assigned.
 */
package net.solrator.www;

import java.io.File;

public class Constant {

    public static File filesDir;
    public static File cacheDir;
    public static File externalDir;
    public static File videoFile;
    public static File audioFile;

}
