/*
 * Reads region.txt once into a province to city to county list tree, then builds three
 * side-by-side NumberPicker wheels. The province wheel is filled from the tree. When the province
 * wheel changes, fillCities refills the city wheel and then the county wheel. When the city wheel
 * changes, only the county wheel is refilled. Each refill resets its wheel to index 0. The getters
 * read the label at each wheel's current value.
 */
package com.velderel.fish.ui.areapickers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Three wheels: province, city and county, read from the asset region.txt (one county a line:
 * "province city county"). Turning a wheel refills the ones after it.
 */
public class CityPicker extends LinearLayout {
    /**
     * LinkedHashMap keeps provinces and cities in the order they first appear in the file.
     */
    private final Map<String, Map<String, List<String>>> regions = new LinkedHashMap<String, Map<String, List<String>>>();
    private final NumberPicker province;
    private final NumberPicker city;
    private final NumberPicker county;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The tree must be loaded before the wheels are filled, because fillCities reads it.
        load(context);
        province = wheel(context);
        city = wheel(context);
        county = wheel(context);
        fill(province, new ArrayList<String>(regions.keySet()));
        // Fills the cities of the first province, and through fillCounties the counties of its
        // first city.
        fillCities();
        province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities();
            }
        });
        city.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCounties();
            }
        });
    }

    public String getProvince() {
        // The value is an index into the displayed values, because fill always sets the minimum to
        // 0.
        return province.getDisplayedValues()[province.getValue()];
    }

    public String getCity() {
        return city.getDisplayedValues()[city.getValue()];
    }

    /**
     * Returns the selected county.
     */
    public String getCouny() {
        return county.getDisplayedValues()[county.getValue()];
    }

    private NumberPicker wheel(Context context) {
        NumberPicker p = new NumberPicker(context);
        // Blocking descendant focus keeps the wheel's inner text field from taking focus.
        p.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Width 0 with weight 1 gives the three wheels equal thirds of the row.
        addView(p, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return p;
    }

    private void fillCities() {
        // getProvince reads the province wheel's current label; that label is always a key of
        // regions, because the wheel was filled from its keys.
        fill(city, new ArrayList<String>(regions.get(getProvince()).keySet()));
        // Counties depend on the city, which was just reset to index 0, so they must be refilled
        // too.
        fillCounties();
    }

    private void fillCounties() {
        fill(county, regions.get(getProvince()).get(getCity()));
    }

    private static void fill(NumberPicker p, List<String> values) {
        // The old labels are cleared first, so the range is never checked against the previous
        // array, which may be shorter.
        p.setDisplayedValues(null);
        p.setMinValue(0);
        // values must not be empty: an empty list would set the maximum to -1. Lists built by load
        // always hold at least one entry.
        p.setMaxValue(values.size() - 1);
        p.setDisplayedValues(values.toArray(new String[0]));
        p.setValue(0);
    }

    private void load(Context context) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open("region.txt"), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                // Splits on runs of whitespace. A line "A B C" adds county C under city B of
                // province A, and any tokens after the third are ignored.
                String[] p = line.trim().split("\\s+");
                // Blank or short lines are skipped.
                if (p.length < 3) {
                    continue;
                }
                if (!regions.containsKey(p[0])) {
                    regions.put(p[0], new LinkedHashMap<String, List<String>>());
                }
                if (!regions.get(p[0]).containsKey(p[1])) {
                    regions.get(p[0]).put(p[1], new ArrayList<String>());
                }
                // Duplicate lines are not filtered, so the same county would appear twice.
                regions.get(p[0]).get(p[1]).add(p[2]);
            }
            in.close();
        } catch (Exception e) {
            // A missing asset or read error fails the constructor, and with it the view's
            // inflation.
            throw new IllegalStateException("region.txt", e);
        }
    }
}
