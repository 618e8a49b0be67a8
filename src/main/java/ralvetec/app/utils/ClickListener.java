/*
 * Callback for a tap or long press on the item at a position.
 */
package ralvetec.app.utils;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);
    void onLongClick(View view,int position);
}
