/*
 * Static helpers for a place-search and AR overlay feature, and none of them share state. The
 * first method turns the user's type preferences into a pipe-separated type list. Another computes
 * a bearing and distance from the device to a point given as latitude/longitude strings. The rest
 * map a type token to a small icon number, shorten long names and format a distance with localized
 * unit suffixes.
 */
package com.quamemex.visitacordobalite.AR.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.quamemex.visitacordobalite.R;

import java.text.DecimalFormat;

import org.json.JSONArray;

public class PlacesUtilities {
    /**
     * Cafe and restaurant count as enabled when their preference was never stored, while every
     * other type defaults to off. Each enabled type appends its token followed by '|', so a
     * non-empty result always ends with '|' and the result is "" when nothing is enabled.
     */
    public static String getTypesString(Context context, SharedPreferences preferences) {
        StringBuilder stringBuilder = new StringBuilder();
        if (preferences.getBoolean(context.getString(R.string.preferences_type_cafe), true)) {
            stringBuilder.append("cafe|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_restaurant), true)) {
            stringBuilder.append("restaurant|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_bar), false)) {
            stringBuilder.append("bar|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_park), false)) {
            stringBuilder.append("park|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_bookstore), false)) {
            stringBuilder.append("book_store|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_gallery), false)) {
            stringBuilder.append("art_gallery|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_movie), false)) {
            stringBuilder.append("movie_theater|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_lodging), false)) {
            stringBuilder.append("lodging|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_grocery), false)) {
            stringBuilder.append("grocery_or_supermarket|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_atm), false)) {
            stringBuilder.append("atm|");
        }
        if (preferences.getBoolean(context.getString(R.string.preferences_type_pharmacy), false)) {
            stringBuilder.append("pharmacy|");
        }
        // One transit preference enables four station tokens at once, and getIconId maps all four
        // to the same icon number.
        if (preferences.getBoolean(context.getString(R.string.preferences_type_transit), false)) {
            stringBuilder.append("bus_station|");
            stringBuilder.append("train_station|");
            stringBuilder.append("transit_station|");
            stringBuilder.append("subway_station|");
        }

        return stringBuilder.toString();
    }

    /**
     * Float.valueOf throws NumberFormatException for text that is not a number. The provider
     * string only labels the temporary Location and does not affect the math.
     */
    public static float[] getBearingAndDistance(Location currentLocation, String poiLatitude, String poiLongitude, String provider) {
        float bearing;
        float distance;
        Location poiLocation = new Location(provider);
        poiLocation.setLatitude(Float.valueOf(poiLatitude));
        poiLocation.setLongitude(Float.valueOf(poiLongitude));

        bearing = currentLocation.bearingTo(poiLocation);
        // bearingTo yields -180..180 degrees, so negatives are shifted into 0..360; for example,
        // -90 (due west) becomes 270.
        if (bearing < 0) {
            bearing += 360;
        }
        distance = currentLocation.distanceTo(poiLocation);
        // Index 0 holds the bearing in degrees and index 1 the straight-line distance in metres.
        return new float[] { bearing, distance };
    }

    /**
     * Keeps the last array entry, skipping "store", that occurs in typesToCheck, or "" when none
     * does. contains is a substring test, so an entry that is only part of a listed token also
     * matches. An entry that cannot be read is skipped and the scan continues.
     */
    private static String getPlaceType(JSONArray data, String typesToCheck) {
        String type = "";
        for (int index = 0; index < data.length(); index++) {
            try{
                String currentTypeToCheck = data.getString(index);
                if ( currentTypeToCheck.equals("store") ) {
                    continue;
                }
                if (typesToCheck.contains(currentTypeToCheck)) {
                    type = currentTypeToCheck;
                }
            }
            catch (Exception e){

            }
        }
        return type;
    }

    /**
     * Known tokens map to 1..12 and anything else to 0. Switching on a null String throws
     * NullPointerException.
     */
    public static int getIconId(String icon) {
        int id = 0;
        switch (icon) {
            case "cafe":
                id = 2;
                break;
            case "restaurant":
                id = 1;
                break;
            case "bar":
                id = 3;
                break;
            case "park":
                id = 4;
                break;
            case "book_store":
                id = 5;
                break;
            case "art_gallery":
                id = 6;
                break;
            case "movie_theater":
                id = 7;
                break;
            case "lodging":
                id = 8;
                break;
            case "grocery_or_supermarket":
                id = 9;
                break;
            case "atm":
                id = 10;
                break;
            case "pharmacy":
                id = 11;
                break;
            case "bus_station":
            case "train_station":
            case "transit_station":
            case "subway_station":
                id = 12;
                break;
        }
        return id;
    }

    /**
     * Names of up to 16 characters are returned unchanged; longer ones are cut to 15. If the cut
     * ends in a space, that space is dropped; otherwise the last space-separated word of the cut
     * is dropped. For example, "Museo de Bellas Artes" is cut to "Museo de Bellas" and returned as
     * "Museo de". A cut with no space is returned as is.
     */
    private static String formatName(String name) {
        String formattedName = name;
        if( name.length() > 16  ) {
            formattedName = name.substring(0, 15);
            if ( formattedName.contains(" ") ) {
                if ( formattedName.endsWith(" ") ) {
                    formattedName = formattedName.substring(0, 14);
                }
                else {
                    String [] temp = formattedName.split(" ");
                    for ( int i = 0; i < temp.length - 1; i++ ) {
                        if (i == 0) {
                            formattedName = temp[i];
                        }
                        else {
                            formattedName = formattedName + " " + temp[i];
                        }
                    }
                }
            }
        }
        return formattedName;
    }

    /**
     * Only distances strictly above 1000 switch to kilometres, and "#.#" keeps at most one decimal
     * and drops a trailing zero, so 1530 gives "1.5" and 2000.5 gives "2". At or below 1000 the
     * value is truncated to whole metres, so 999.7 gives "999".
     */
    public static String formatDistance(Context context, float distance) {
        String formattedDistance;
        if ( distance > 1000 ) {
            float distanceInKilometers = distance / 1000;
            DecimalFormat df = new DecimalFormat("#.#");
            formattedDistance = df.format(distanceInKilometers) + context.getString(R.string.kilometers);
        }
        else {
            formattedDistance = String.valueOf((int)distance) + context.getString(R.string.meters);
        }
        return formattedDistance;
    }
}
