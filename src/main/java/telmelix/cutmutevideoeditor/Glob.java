/*
 * Holds process-wide static values that any class can read or change. These are the output folder
 * and app names, store and policy addresses, a numeric app id, two mutable string lists, a shared
 * bitmap slot and a device-id key. The three hue constants are color-wheel angles in degrees.
 */
package telmelix.cutmutevideoeditor;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Glob {
    public static String Edit_Folder_name = "Cut Mute Video Editor";

    public static String app_name = "Cut Mute Video Maker";
    public static String app_link = "https://play.google.com/store/apps/details?id=telmelix.cutmutevideoeditor&hl=en";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String privacy_link = "http://policy-host.example/admin/policy.html";
    public static int appID = 121;
    public static final int BATTERY_USAGE_UNRESTRICTED = 256;

    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    public static ArrayList<String> VideoGeallary = new ArrayList<>();

    public static final float HUE_CYAN    = 180F;
    public static final float HUE_VIOLET  = 270F;
    public static final float HUE_MAGENTA = 300F;

    public static Bitmap txtBitmap;

    public static String DEVICE_ID = "DEVICE_ID";
}
