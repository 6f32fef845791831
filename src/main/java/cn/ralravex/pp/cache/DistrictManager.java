/*
 * Maps the device's current district to an id from a bundled list. The constructor loads the raw
 * city resource once, one district per CRLF-separated line. getCurrentDistrict answers from
 * preferences for two hours after the last successful location lookup, and otherwise asks the
 * shared LocationService. getDistrictId drops the last character of that name and returns the id
 * of the first list entry whose name matches exactly.
 */
package cn.ralravex.pp.cache;

import android.content.Context;

import cn.briletia.common.io.StreamUtils;
import cn.briletia.common.location.AmapAddress;
import cn.briletia.common.location.Location;
import cn.briletia.common.location.LocationService;
import cn.briletia.common.util.StringUtils;
import cn.ralravex.pp.R;
import cn.ralravex.pp.helper.PrefUtil;
import cn.ralravex.pp.model.District;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DistrictManager {
    private Context context;
    /**
     * Raw list of District objects in file order. It stays null when there is no context or the
     * resource could not be read as text.
     */
    private List districts;

    public DistrictManager(Context context) {
        if (context != null) {
            // Only the application context is stored, so the singleton does not hold on to an
            // activity.
            this.context = context.getApplicationContext();
            // Read district from files
            InputStream in = context.getResources().openRawResource(R.raw.city);
            String txt = StreamUtils.readString(in);
            try {
                in.close();
            } catch (Exception e) {

            }

            if (txt != null) {
                // Records are separated by CRLF. Within a line, the first space-separated field is
                // the id and the second is the name, so a line "101 Foo" yields id "101" and name
                // "Foo".
                String[] lines = txt.split("\r\n");
                if (districts == null) {
                    districts = new ArrayList();
                }

                for (String line : lines) {
                    String[] fields = line.split(" ");
                    String id = fields[0];
                    String name = fields[1];

                    District district = new District();
                    district.setId(id);
                    district.setName(name);

                    districts.add(district);
                }
            }
        }
    }

    /**
     * Returns the saved district name if it was refreshed less than two hours ago, otherwise the
     * name from the latest location fix. Returns null without a context, without a fix, or when
     * the fix carries no AmapAddress.
     */
    public String getCurrentDistrict() {
        if (context != null) {
            long updateMillis = PrefUtil.getLong(context, "key_last_update_district");
            long current = System.currentTimeMillis();

            String cached = null;
            // Two hours Expiration
            if (current - updateMillis < 60 * 60 * 2 * 1000) {
                cached = getSavedDistrict();
                if (!StringUtils.isEmpty(cached)) {
                    return cached;
                }
            }

            // Read current district from map
            Location location = LocationService.getInstance(context).getLocation();
            if (location != null && location.getAddress() instanceof AmapAddress) {
                cached = ((AmapAddress) location.getAddress()).getDistrict();
                if (!StringUtils.isEmpty(cached)) {
                    // Name and timestamp are stored together, and only for a non-empty name. An
                    // empty result is returned but never saved, so the next call queries location
                    // again.
                    PrefUtil.putString(context, "key_last_district", cached);
                    PrefUtil.putLong(context, "key_last_update_district", current);
                }
                return cached;
            }
        }

        return null;
    }

    /**
     * For example, a current district of "ABC" is looked up as "AB", while a one-character name is
     * used unchanged. Returns null when there is no district or no entry matches.
     */
    public String getDistrictId() {
        String district = getCurrentDistrict();

        if (StringUtils.isEmpty(district)) {
            return null;
        }

        String name = district;
        if (district.length() > 1) {
            name = name.substring(0, district.length() - 1);
        }

        String id = null;
        if (districts != null) {
            Iterator it = districts.iterator();
            while (it.hasNext()) {
                District dis = (District)it.next();
                if (dis.getName().equals(name)) {
                    id = dis.getId();
                    break;
                }
            }
        }

        return id;
    }


    private String getSavedDistrict() {
        String district = PrefUtil.getString(context, "key_last_district");
        return StringUtils.isEmpty(district) ? null : district;
    }

    /**
     * Double-checked lazy singleton. A null context on the first call yields an instance with no
     * district list, whose lookups always return null.
     */
    private static volatile DistrictManager instance;

    public static DistrictManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DistrictManager.class) {
                if (instance == null) {
                    instance = new DistrictManager(context);
                }
            }
        }

        return instance;
    }
}
