/*
 * Holds mutable static strings read by the splash screens: the privacy page, the store link and
 * the app name.
 */
package galnorio.photocallerscreen.SplashExit;

public class GlobSplash {
    public static String privacy_link ="https://app-notes.example/";
    public static String app_link ="https://play.google.com/store/apps/details?id=galnorio.photocallerscreen";
    public static String app_name="Cast To Tv";
    public static int idcallback=0, idcheckads=0;

}
