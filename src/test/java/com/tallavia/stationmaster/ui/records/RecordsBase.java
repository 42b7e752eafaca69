package com.tallavia.stationmaster.ui.records;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.stationmaster.Harness;
import com.tallavia.stationmaster.R;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

/** What the record screens' tests share: lists, the photo picker's answer, dialogs. */
abstract class RecordsBase extends Harness {

    /** Moves the clock a little so that the screen lays out. */
    static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * The row at pos once the list shows it. Unlike Harness.row, it scrolls again on each try once
     * the list holds that row, and moves the clock a frame between tries.
     */
    public static View row(RecyclerView rv, int pos) {
        waitFor(() -> {
            if (count(rv) > pos) {
                rv.scrollToPosition(pos);
            }
            frame();
            return rv.findViewHolderForAdapterPosition(pos) != null;
        });
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String rowText(RecyclerView rv, int pos, int id) {
        return text(row(rv, pos), id);
    }

    /**
     * Taps the grid's upload tile, takes "album" in the photo sheet where the screen shows one,
     * answers the device's gallery with a picture and waits for the upload to join the grid.
     */
    static void pickPhoto(Activity a, RecyclerView grid) throws IOException {
        int before = count(grid);
        row(grid, before - 1).findViewById(R.id.llUploadImage).performClick();
        settle();
        Fragment sheet = ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("PhotoPickBottomDialog");
        if (sheet != null) {
            ((DialogFragment) sheet).getDialog().findViewById(R.id.tvSelectFromAlbum).performClick();
            settle();
        }
        pickImage(a, false);
        waitFor(() -> count(grid) == before + 1);
    }

    /** Picks the option with this label in the open options picker. */
    static void pickOption(String label) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < d.getListView().getCount(); i++) {
            if (label.equals(String.valueOf(d.getListView().getItemAtPosition(i)))) {
                shadowOf(d).clickOnItem(i);
                settle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    Map<String, Object> last(String table) {
        return server.db.table(table).get(server.db.table(table).size() - 1);
    }
}
