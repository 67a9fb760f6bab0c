package app.callsettings3;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.samsung.android.app.telephonyui.R;

/**
 * A page edited in place and left with Cancel or Save, offered in a bottom navigation bar and, for
 * Save, in the options menu. Subclasses say what saving and closing do, when Save is allowed and
 * how the page retitles itself after a configuration change.
 */
public abstract class BottomNavigationFragment extends PreferenceFragmentCompat {
    /** The Cancel and Save bar; set by initBottomNavigation. */
    public BottomNavigationView bottomNavigation;
    /** The view that holds the bar in the subclass's layout; bound by the subclass. */
    public View bottomNavContainer;
    /** The options-menu Save item; null until the options menu is created. */
    public MenuItem saveMenuItem;

    public abstract void onConfigurationUpdated();

    public abstract void finishFragment();

    public abstract void onSaveSelected();

    public abstract void onCloseSelected();

    public abstract void updateMenuItems();

    /** The page builds its own views in onCreateView; it has no preferences of its own. */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    /**
     * Puts the Cancel and Save bar into bottomNavContainer, the view the subclass has bound for it
     * (the page's bottom_navigation_layout when it has bound none).
     */
    public void initBottomNavigation(View view) {
        ViewGroup container = bottomNavContainer instanceof ViewGroup
                ? (ViewGroup) bottomNavContainer : view.findViewById(R.id.bottom_navigation_layout);
        bottomNavigation = new BottomNavigationView(requireContext());
        bottomNavigation.inflateMenu(R.menu.bottom_navigation_save_cancel);
        bottomNavigation.setOnItemSelectedListener(this::onBottomNavigationItemSelected);
        container.addView(bottomNavigation);
    }

    private boolean onBottomNavigationItemSelected(MenuItem item) {
        if (item.getItemId() == app.res.R.id.action_save) {
            onSaveSelected();
        } else {
            onCloseSelected();
            finishFragment();
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        saveMenuItem = menu.add(Menu.NONE, app.res.R.id.action_save, Menu.NONE, R.string.save);
        saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        updateMenuItems();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == app.res.R.id.action_save) {
            onSaveSelected();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationUpdated();
    }

    /**
     * Touch listener for an editor inside the page's scroll view: while a finger is on the editor
     * the scroll view leaves the gesture to it, so a long text scrolls in place.
     */
    public boolean disallowInterceptOnTouch(View view, MotionEvent event) {
        boolean released = event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL;
        if (view.getParent() != null) {
            view.getParent().requestDisallowInterceptTouchEvent(!released);
        }
        return false;
    }
}
