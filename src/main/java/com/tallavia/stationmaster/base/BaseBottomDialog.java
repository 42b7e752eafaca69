/*
 * Gives bottom dialogs a shared frame. onCreate removes the title bar. onCreateView inflates the
 * subclass's layout and passes it to bindView before returning it. onStart runs once the dialog's
 * window exists; it clears that window's background and pins it to the bottom edge at full screen
 * width, with the height fitting the content.
 */
package com.tallavia.stationmaster.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog fragment shown at the bottom of the screen at full width. Subclasses give the layout
 * (getLayoutRes) and set up its views (bindView); callers show it with show(FragmentManager).
 */
public abstract class BaseBottomDialog extends DialogFragment {

    /**
     * Layout resource inflated in onCreateView; it is asked for again each time the view is
     * re-created.
     */
    public abstract int getLayoutRes();

    /**
     * Receives the freshly inflated root before it is returned, so child views can be found and
     * listeners attached; it runs again whenever the view is re-created.
     */
    public abstract void bindView(View v);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme, so only the title area changes.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the view itself; container only
        // supplies layout params.
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() must be non-null here, so the fragment has to be shown as a dialog rather
        // than embedded.
        Window window = getDialog().getWindow();
        // The transparent background stops the default dialog frame from drawing, so only the
        // inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public void show(FragmentManager fragmentManager) {
        // The tag is the runtime class's simple name; a subclass named ShareDialog, for example,
        // is added under "ShareDialog", and two instances of one subclass share that tag.
        show(fragmentManager, getClass().getSimpleName());
    }
}
