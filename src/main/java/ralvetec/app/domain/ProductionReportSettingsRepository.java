/*
 * Loads ProductionReportSettings from the saved "col_option_prod" preference, a JSON array of
 * integers where 0, 1, 2 and 3 each switch on one hide flag.
 */
package ralvetec.app.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ralvetec.app.utils.Utils;

public class ProductionReportSettingsRepository {
    private final Utils utils;

    public ProductionReportSettingsRepository(Utils utils) {
        this.utils = utils;
    }

    public ProductionReportSettings load() {
        String data = utils.getPreference("col_option_prod");
        ArrayList<Integer> productionReportSettingsArrayList = new ArrayList<Integer>();
        // An empty preference leaves the list empty, so every flag stays false.
        if (!data.equals("")) {
            Type type = new TypeToken<ArrayList<Integer>>() {
            }.getType();
            productionReportSettingsArrayList = new Gson().fromJson(data, type);
        }

        ProductionReportSettings productionReportSettings = new ProductionReportSettings();

        // Only presence counts, so duplicates and order make no difference and other numbers are
        // ignored. For example, "[1,3]" hides extras and diary only.
        if (productionReportSettingsArrayList.contains(0)) {
            productionReportSettings.setHideArtErt(true);
        }

        if (productionReportSettingsArrayList.contains(1)) {
            productionReportSettings.setHideExtras(true);
        }

        if (productionReportSettingsArrayList.contains(2)) {
            productionReportSettings.setHideActors(true);
        }

        if (productionReportSettingsArrayList.contains(3)) {
            productionReportSettings.setHideDiary(true);
        }
        return productionReportSettings;
    }
}
