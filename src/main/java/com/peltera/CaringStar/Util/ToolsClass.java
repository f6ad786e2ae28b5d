/*
 * Static and instance helpers that share no state except the static typeface cache. The instance
 * methods read no fields, so any new ToolsClass works. They cover Raleway fonts applied across a
 * view tree, loading dialogs, locale, version and time-zone strings, conversion between local
 * times and the server's UTC timestamps, voice file paths and Base64 encoding, a recursive delete,
 * image path lookup and rendering a detached view to a bitmap.
 */
package com.peltera.CaringStar.Util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.familytracker.vonino.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class ToolsClass {

    /**
     * The pattern of the server's timestamps, used for both UTC output and UTC input below.
     */
    private static final String SERVER_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Typefaces by style name, loaded once and kept for the life of the process for every caller.
     */
    private static HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public ToolsClass() {

    }

    /**
     * context should be an Activity, since starting from a plain Context needs
     * FLAG_ACTIVITY_NEW_TASK, which is not set here.
     */
    public static void startNewAcyivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Style "Bold" loads the asset fonts/Raleway-Bold.ttf, and later calls for the same style
     * reuse the cached object. A missing asset makes createFromAsset throw.
     */
    private static Typeface getRaleway(Context context, String style) {
        Typeface typeface = typefaces.get(style);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-" + style + ".ttf");
            typefaces.put(style, typeface);
        }
        return typeface;
    }

    public static Typeface getRalewayMedium(Context context) {
        return getRaleway(context, "Medium");
    }

    public static Typeface getRalewayLight(Context context) {
        return getRaleway(context, "Light");
    }

    public static Typeface getRalewayRegular(Context context) {
        return getRaleway(context, "Regular");
    }

    public static Typeface getRalewayBold(Context context) {
        return getRaleway(context, "Bold");
    }

    public static Typeface getRalewayBlack(Context context) {
        return getRaleway(context, "Black");
    }

    // Every TextView (buttons and edit texts too) under root gets Raleway Regular.
    public static void changeFonts(ViewGroup root, Context context) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(getRalewayRegular(context));
            } else if (v instanceof ViewGroup) {
                // Descends depth-first into nested layouts; views that are neither TextViews nor
                // groups are left alone.
                changeFonts((ViewGroup) v, context);
            }
        }
    }

    /**
     * Returned unshown, so the caller shows and dismisses it. Touches outside do not cancel it,
     * but the back key still does, since setCancelable keeps its default.
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.tools_loading_dialog);
        ((TextView) dialog.findViewById(R.id.LoadingDialog_TextView)).setText(msg);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    // The caller writes its countdown into counterTextView.
    public Dialog createLoadingDialogWithCounter(Context context, String msg) {
        Dialog dialog = createLoadingDialog(context, msg);
        // The same dialog, with the counter view made visible.
        dialog.findViewById(R.id.counterTextView).setVisibility(View.VISIBLE);
        return dialog;
    }

    public String GetPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The language code of the default locale, such as "en".
     */
    public String GetLanguage() {
        return Locale.getDefault().getLanguage();
    }

    // Offset of the phone's time zone from UTC now, in hours: "8", "-5", "5.5".
    public String GetTimeZone() {
        // getOffset includes daylight saving at this moment. 0.## keeps up to two decimals, so
        // +5:45 gives 20700000 / 3600000 = 5.75, and a whole-hour offset prints with no decimal
        // point. The decimal separator follows the default locale.
        return new DecimalFormat("0.##").format(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0);
    }

    public String getVersionName(Context context) {
        try {
            // An empty string if the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public void deleteFile(File file) {
        // listFiles is null for a plain file, so the recursion stops there. Children are deleted
        // first because File.delete fails on a non-empty directory, and any failed delete is
        // ignored.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                deleteFile(f);
            }
        }
        file.delete();
    }

    // true when start ("HH:mm") is not before end.
    public boolean TimeCompare(String start, String end) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // Equal times count as true, and there is no wrap past midnight: "23:00" against "01:00"
        // is true. Bad input throws ParseException.
        return df.parse(start).compareTo(df.parse(end)) >= 0;
    }

    // true when the day of date is after the day of current.
    public boolean DateCompare(String date, String current) throws ParseException {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The same day gives false, as does any earlier day; bad input throws ParseException.
        return df.parse(date).after(df.parse(current));
    }

    /**
     * A new formatter per call, since SimpleDateFormat keeps mutable state and is not thread-safe.
     */
    private static SimpleDateFormat utcFormat(String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df;
    }

    // Now in UTC, the server's time format.
    public static String getCurrentTime() {
        return utcFormat(SERVER_TIME).format(new Date());
    }

    /**
     * Returns the same text as getCurrentTime.
     */
    public String getUTCTimeStr() {
        return getCurrentTime();
    }

    // A local "yyyy-MM-dd HH:mm" as a UTC server time.
    public String getStringToUTC(String localTime) {
        try {
            // With the phone at UTC+2, a local 10:30 becomes 08:30:00, and the seconds are always
            // 00. The date rolls back a day when the local time is before 02:00, and text that
            // does not parse comes back unchanged.
            return utcFormat(SERVER_TIME).format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(localTime));
        } catch (ParseException e) {
            return localTime;
        }
    }

    // A UTC server time as local "yyyy-MM-dd HH:mm:ss".
    public String getStringToCal(String utcTime) {
        try {
            // The inverse of getStringToUTC: at UTC+2, 08:30:00 UTC becomes 10:30:00 local,
            // keeping the seconds. Text that does not parse comes back unchanged.
            return new SimpleDateFormat(SERVER_TIME).format(utcFormat(SERVER_TIME).parse(utcTime));
        } catch (ParseException e) {
            return utcTime;
        }
    }

    public static String getStringToday() {
        // Local time as 14 digits, unlike getCurrentTime, which is UTC.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public String VoiceToBase64String(File file) {
        // Reads the whole file into memory; a missing file or a short read gives "". NO_WRAP keeps
        // the Base64 on one line with no line breaks.
        byte[] data = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(data);
            in.close();
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String getVoiceFirstDirectoryPath() {
        // The top folder for voice files on shared external storage; nothing here creates it.
        return Environment.getExternalStorageDirectory().getPath() + "/CaringStarVoice";
    }

    public static String getVoiceSecondDirectoryPath(String deviceId) {
        return getVoiceFirstDirectoryPath() + "/" + deviceId;
    }

    public String getVoiceFilePath(String deviceId, String fileAudioName) {
        // getVoiceFilePath("12", "abc") ends in /CaringStarVoice/12/abc.amr; no directories are
        // created here.
        return getVoiceSecondDirectoryPath(deviceId) + "/" + fileAudioName + ".amr";
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        // Queries the resolver for the DATA column. Returns null when there is no cursor or no
        // row, and closes the cursor once read.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        String path = null;
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        cursor.close();
        return path;
    }

    // Draws a view that is not attached to a window.
    public static Bitmap getBitmapFromView(View view) {
        // UNSPECIFIED lets the view take its natural size, and layout must follow measure before
        // draw. A view that measures 0 in either direction makes createBitmap throw.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
