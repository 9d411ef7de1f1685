package hu.jalmetra.EContentViewer.Util;

import android.util.Log;

import hu.jalmetra.EContentViewer.ApplicationContext;
import hu.jalmetra.EContentViewer.db.DAO.TourDAO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Reads a downloaded tour pack (tour_<id>.json: {"id":1,"stops":[sight ids in order]}) into the database. */
public class TourUtil {

    private static final String TAG = "TourUtil";
    private static TourUtil instance;

    public static TourUtil getInstance() {
        if (instance == null) {
            instance = new TourUtil();
        }
        return instance;
    }

    /** Stores the tour's stops and marks it downloaded; a missing or broken pack is logged and left out. */
    public void processTourPack(int tourId, String lang) {
        // e.g. tour 12 reads tour_12.json from tour 12's folder.
        File file = new File(ApplicationContext.getTourDir(tourId), "tour_" + tourId + ".json");
        try {
            InputStream in = new FileInputStream(file);
            JSONArray stops;
            try {
                // The stream is closed even when reading or parsing fails.
                stops = new JSONObject(Toolkit.toString(in)).getJSONArray("stops");
            } finally {
                in.close();
            }
            List<Integer> sightIds = new ArrayList<Integer>();
            for (int i = 0; i < stops.length(); i++) {
                // getInt throws on a stop that is not a number, so one bad stop drops the whole
                // tour instead of saving part of it.
                sightIds.add(stops.getInt(i));
            }
            TourDAO.getInstance(ApplicationContext.getAppContext()).saveStops(tourId, lang, sightIds);
        } catch (Exception e) {
            Log.e(TAG, "Hiba a túra csomag feldolgozásakor: " + file, e);
        }
    }
}
