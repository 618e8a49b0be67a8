package ralvetec.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

/**
 * A popup menu anchored to a view that, unlike PopupMenu, shows each item's icon next to its
 * title. Used like PopupMenu: inflate into getMenu(), set a listener, then show().
 */
@SuppressLint("RestrictedApi")
public class IconizedMenu implements MenuBuilder.Callback {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final Context mContext;
    private final MenuBuilder mMenu;
    private final MenuPopupHelper mPopup;
    private OnMenuItemClickListener mMenuItemClickListener;

    public IconizedMenu(Context context, View anchor) {
        mContext = context;
        mMenu = new MenuBuilder(context);
        mMenu.setCallback(this);
        mPopup = new MenuPopupHelper(context, mMenu, anchor);
        mPopup.setForceShowIcon(true);
    }

    /**
     * Gravity of the popup relative to its anchor, as for PopupMenu.
     */
    public void setGravity(int gravity) {
        mPopup.setGravity(gravity);
    }

    public Menu getMenu() {
        return mMenu;
    }

    public MenuInflater getMenuInflater() {
        return new SupportMenuInflater(mContext);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void show() {
        mPopup.show();
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        return mMenuItemClickListener != null && mMenuItemClickListener.onMenuItemClick(item);
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }
}
