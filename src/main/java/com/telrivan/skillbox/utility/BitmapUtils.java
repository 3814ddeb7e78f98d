/*
 * Reads GPS coordinates and orientation from the EXIF metadata of image files, writes latitude and
 * longitude tags back, and asks the media scanner to re-index a file. The coordinate readers parse
 * the rational degree strings through convertToDegree. They keep their result in the static
 * Latitude and Longitude fields as well as returning it, so each call overwrites the value left by
 * the previous one. The rotation readers map the orientation tag through exifToDegrees and fall
 * back to 0 on any exception.
 */
package com.telrivan.skillbox.utility;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    public static boolean valid;
    /**
     * Hold the last result of getLatFromFileUri and getLonFromFileUri; each call resets its field
     * to null before reading.
     */
    public static Float Latitude;
    public static Float Longitude;

    /**
     * Parses a "d/d,m/m,s/s" rational string into decimal degrees. If a part or slash is missing,
     * or the text is not numeric, it throws an unchecked exception that the callers' IOException
     * handlers don't catch. A zero divisor gives Infinity or NaN, not an exception.
     */
    private static Float convertToDegree(String stringDMS){
        Float result;
        String[] DMS = stringDMS.split(",",3);

        String[] stringD = DMS[0].split("/",2);
        Double D0 = new Double(stringD[0]);
        Double D1 = new Double(stringD[1]);
        Double Deg = (D0/D1);

        String[] stringM = DMS[1].split("/",2);
        Double M0 = new Double(stringM[0]);
        Double M1 = new Double(stringM[1]);
        Double Min = (M0/M1);

        String[] stringS = DMS[2].split("/",2);
        Double S0 = new Double(stringS[0]);
        Double S1 = new Double(stringS[1]);
        Double Sec = (S0/S1);

        // A minute is 1/60 and a second 1/3600 of a degree: "55/1,45/1,3600/100" gives 55 + 0.75 +
        // 0.01 = 55.76, narrowed to float.
        result = new Float(Deg + (Min/60)+ (Sec/3600));
        return result;
    }

    /**
     * Returns the signed latitude and stores it in the shared Latitude field. If any of the four
     * GPS tags is missing or the file can't be read, null is returned.
     */
    public static Float getLatFromFileUri(String filePath) {
        ExifInterface ei = null;
        // Cleared first so a failed read or missing tag returns null instead of the previous
        // file's value.
        Latitude = null;
        try {
            ei = new ExifInterface(filePath);
            String Lat = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LatRef = ei.getAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF);
            String Lon = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LonRef = ei.getAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF);
            // All four tags must be present, even though only the latitude pair is used here.
            if((Lat != null)
                    &&(LatRef !=null)
                    &&(Lon != null)
                    &&(LonRef != null))
            {
                // Any reference other than exactly "N" negates the result, so "S" with 33.5 gives
                // -33.5.
                if(LatRef.equals("N")){
                    Latitude = convertToDegree(Lat);
                }else{
                    Latitude = 0 - convertToDegree(Lat);
                }

            }
        } catch (IOException e) {
            // The error is only printed, and the method goes on to return null.
            e.printStackTrace();
        }
        return Latitude;
    }

    /**
     * Repeats getLatFromFileUri for longitude: it resets Longitude, requires the same four tags,
     * and negates the value unless the reference is exactly "E".
     */
    public static Float getLonFromFileUri(String filePath) {
        ExifInterface ei = null;
        Longitude = null;
        try {
            ei = new ExifInterface(filePath);
            String Lat = ei.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            String LatRef = ei.getAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF);
            String Lon = ei.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LonRef = ei.getAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF);
            if((Lat != null)
                    &&(LatRef !=null)
                    &&(Lon != null)
                    &&(LonRef != null))
            {
                if(LonRef.equals("E")){
                    Longitude = convertToDegree(Lon);
                }
                else{
                    Longitude = 0 - convertToDegree(Lon);
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Longitude;
    }

    /**
     * @param uri
     * @return угл
     */
    public static int getRotationFromFileUri(Uri uri) {
        // Only the path part of the Uri is used; its scheme and authority are ignored.
        String filePath = uri.getPath();
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // A missing tag defaults to ORIENTATION_NORMAL, which maps to 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = exifToDegrees(orientation);
        } catch (Exception e) {
            // Any exception, not only IOException, yields 0 degrees.
            degree = 0;
        }
        return degree;
    }

    /**
     * @param file
     * @return угл
     */
    public static int getRotationFromFileUri(File file) {
        // Same as the Uri overload; a null file throws inside the try and also yields 0.
        int degree = 0;
        try {
            String filePath = file.getPath();
            ExifInterface exifInterface = new ExifInterface(filePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = exifToDegrees(orientation);
        } catch (Exception e) {
            degree = 0;
        }
        return degree;
    }

    /**
     * Only the three pure rotation codes map to angles; flipped or transposed orientations and
     * unknown values give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else {
            if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            else {
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            }
        }
        return 0;
    }

    /**
     * Запись координат в EXIF фото
     * @param filePath путь к файлу фото
     * @param latitude_ строка широты
     * @param longitude_ строка долготы
     */
    public static ExifInterface setLatLonFromFileUri(String filePath, String latitude_, String longitude_){
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);

            // The strings are written as given, with no conversion from decimal degrees, and no
            // N/S or E/W reference tags are set.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude_);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude_);

            // On IOException the error is printed and the ExifInterface is still returned, or null
            // if the constructor failed.
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
     return exif;
    }

    public static void updateImage(final Context context, final File file){
        // Sends a media-scan request so the media store picks up the changed file; nothing waits
        // for the scan to finish.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(mediaScanIntent);
    }

    public static void updateImage(final Context context, final Uri uri){
        // Same as the File overload, with the Uri passed through unchanged.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

}
