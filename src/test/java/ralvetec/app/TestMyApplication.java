package ralvetec.app;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric runs this instead of MyApplication in tests. Each test gets new app folders, while
 * FileProvider keeps the folders it first saw in a static cache, so the cache is cleared here.
 * A device starts the manifest's providers with the app, Robolectric only on first use, so
 * Picasso's provider is started here.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        getContentResolver().acquireContentProviderClient("ralvetec.app.lite.com.squareup.picasso").close();
    }
}
