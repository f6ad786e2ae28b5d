package com.peltera.CaringStar.Util;

import com.familytracker.vonino.R;

// Resources for a device's location type and its battery, signal and satellite readings.
public class CaseData {

    private static final int[] BATTERY = {R.drawable.battery_level_0, R.drawable.battery_level_1,
            R.drawable.battery_level_2, R.drawable.battery_level_3, R.drawable.battery_level_4};
    private static final int[] SIGNAL = {R.drawable.signal_level_0, R.drawable.signal_level_1,
            R.drawable.signal_level_2, R.drawable.signal_level_3, R.drawable.signal_level_4};

    public CaseData() {

    }

    // PositionType 2 is a cell (LBS) fix, any other a GPS fix.
    public int returnLocationType(int positionType) {
        return positionType == 2 ? R.string.LocationType_LBS : R.string.LocationType_GPS;
    }

    // Battery and signal are percentages: 0, 1-25, 26-50, 51-75, 76-100.
    public int returnBattryIconID(String battery) {
        return BATTERY[Math.min(4, (toInt(battery) + 24) / 25)];
    }

    public int returnSinalIconID(String signal) {
        return SIGNAL[Math.min(4, (toInt(signal) + 24) / 25)];
    }

    // Satellites in view: none, fewer than a fix needs (1-3), or a fix (4 and more).
    public int returnSatelliteIconID(String satellite) {
        int count = toInt(satellite);
        return count >= 4 ? R.drawable.satellite_level_2 : count > 0 ? R.drawable.satellite_level_1 : R.drawable.satellite_level_0;
    }

    // An empty or missing reading counts as 0, as the device hub shows it.
    private int toInt(String value) {
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (Exception e) {
            return 0;
        }
    }
}
