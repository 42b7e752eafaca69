/* Stand-in for RelativePopupWindow (com.labo.kaji.relativepopupwindow, not served here): only the members the app calls. */
package com.labo.kaji.relativepopupwindow;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow placed relative to an anchor view: above, below, beside or centred on it, and
 * aligned with one of its edges.
 */
public class RelativePopupWindow extends PopupWindow {

    /** Where the popup goes vertically relative to the anchor. */
    public static final class VerticalPosition {
        public static final int CENTER = 0;
        public static final int ABOVE = 1;
        public static final int BELOW = 2;
        public static final int ALIGN_TOP = 3;
        public static final int ALIGN_BOTTOM = 4;

        private VerticalPosition() {
        }
    }

    /** Where the popup goes horizontally relative to the anchor. */
    public static final class HorizontalPosition {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int ALIGN_LEFT = 3;
        public static final int ALIGN_RIGHT = 4;

        private HorizontalPosition() {
        }
    }

    public RelativePopupWindow(Context context) {
        super(context);
    }

    /** Shows the popup at the given positions with no extra offset, kept inside the screen. */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, true);
    }

    /**
     * Shows the popup at the given positions, moved further by x and y pixels. With fitInScreen
     * the window is kept inside the screen; without it, it may extend past the edges.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // showAsDropDown puts the popup's top-left corner at the anchor's bottom-left corner.
        switch (vertPos) {
            case VerticalPosition.ABOVE:
                y -= anchorHeight + popupHeight;
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y -= popupHeight;
                break;
            case VerticalPosition.CENTER:
                y -= anchorHeight / 2 + popupHeight / 2;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchorHeight;
                break;
            case VerticalPosition.BELOW:
            default:
                break;
        }
        switch (horizPos) {
            case HorizontalPosition.LEFT:
                x -= popupWidth;
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                x -= popupWidth - anchorWidth;
                break;
            case HorizontalPosition.CENTER:
                x += anchorWidth / 2 - popupWidth / 2;
                break;
            case HorizontalPosition.RIGHT:
                x += anchorWidth;
                break;
            case HorizontalPosition.ALIGN_LEFT:
            default:
                break;
        }
        showAsDropDown(anchor, x, y);
    }
}
