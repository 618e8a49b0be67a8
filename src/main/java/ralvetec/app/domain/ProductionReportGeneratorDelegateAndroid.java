/*
 * Implements the delegate with an Android Context: strings come from the app resources, and the
 * logo drawable is re-encoded as PNG bytes for the PDF library.
 */
package ralvetec.app.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

import ralvetec.app.lite.R;
import ralvetec.app.utils.Utils;

public class ProductionReportGeneratorDelegateAndroid implements ProductionReportGeneratorDelegate {
    private final Context context;
    private final Utils utils;

    public ProductionReportGeneratorDelegateAndroid(Context context, Utils utils) {
        this.context = context;
        this.utils = utils;
    }

    @Override
    public byte[] getRalvetecLogoBitmapData() {
        return getDrawableBitmapData(R.drawable.newlogo_mainpage);
    }

    @Override
    public String getString(int resourceId) {
        return context.getResources().getString(resourceId);
    }

    /**
     * Casts the drawable to BitmapDrawable, so a resource that is not a plain bitmap throws
     * ClassCastException. A fresh PNG byte array is encoded on every call.
     */
    protected byte[] getDrawableBitmapData(int resourceId) {
        Drawable drawable = context.getResources().getDrawable(resourceId);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
