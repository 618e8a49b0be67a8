package ralvetec.app.domain;

import android.content.Context;
import android.graphics.Color;

import ralvetec.app.lite.R;
import ralvetec.app.utils.Utils;

/**
 * Delegate that reads strings and drawables from the context's resources, as the production
 * report's delegate does, and the best-take colour from the preference "color_besttake".
 */
public class EditorReportGeneratorDelegateAndroid extends ProductionReportGeneratorDelegateAndroid
        implements EditorReportGeneratorDelegate {
    private final Utils utils;

    public EditorReportGeneratorDelegateAndroid(Context context, Utils utils) {
        super(context, utils);
        this.utils = utils;
    }

    @Override
    public byte[] getMulticamIconBitmapData() {
        return getDrawableBitmapData(R.drawable.multicam_icon);
    }

    @Override
    public int getBestTakeColor() {
        return Color.parseColor(utils.getPreferenceBestTake("color_besttake"));
    }
}
