package ralvetec.app.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

import ralvetec.app.lite.R;
import ralvetec.app.utils.Utils;

/**
 * Delegate that reads strings and drawables from the context's resources and the best-take colour
 * from the preference "color_besttake".
 */
public class EditorReportGeneratorDelegateAndroid implements EditorReportGeneratorDelegate {
    private final Context context;
    private final Utils utils;

    public EditorReportGeneratorDelegateAndroid(Context context, Utils utils) {
        this.context = context;
        this.utils = utils;
    }

    @Override
    public String getString(int resourceId) {
        return context.getResources().getString(resourceId);
    }

    @Override
    public byte[] getRalvetecLogoBitmapData() {
        return getDrawableBitmapData(R.drawable.newlogo_mainpage);
    }

    @Override
    public byte[] getMulticamIconBitmapData() {
        return getDrawableBitmapData(R.drawable.multicam_icon);
    }

    @Override
    public int getBestTakeColor() {
        return Color.parseColor(utils.getPreferenceBestTake("color_besttake"));
    }

    private byte[] getDrawableBitmapData(int resourceId) {
        Drawable drawable = context.getResources().getDrawable(resourceId);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
