/*
 * Shows saved drawing files in a two-column grid with an empty-state text. loadDrawings reads the
 * file list, builds a new adapter with this fragment as its listener and toggles the text.
 * onCreateView sets up the grid and calls it once, and both callbacks call it again after their
 * changes.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.galrilio.socutegirls.R;

import c.c.a.adapter.SharedCreationAdapter;
import app.coloring.dialogs.DismissCallback;
import app.coloring.dialogs.GalleryHelper;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class PaintingFragment extends Fragment implements SharedCreationAdapter.SharedCreationListener, DismissCallback {
    public TextView textNoData;
    public View v;
    public List<String> imagePaths;
    public RecyclerView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.coloring_fragment, container, false);
        textNoData = v.findViewById(R.id.txt_no_data);
        listView = v.findViewById(R.id.recyclerView);
        listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        loadDrawings();
        return v;
    }

    /**
     * Closes the dialog without deleting anything.
     */
    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public void onClosed() {
        // This read and the GONE check are repeated inside loadDrawings, which also shows the text
        // when the list is empty.
        imagePaths = GalleryHelper.listDrawingFiles(Objects.requireNonNull(getActivity()));
        if (imagePaths.size() > 0) {
            textNoData.setVisibility(View.GONE);
        }
        loadDrawings();
    }

    public void onDeleteConfirmed(String path, AlertDialog dialog, View view) {
        // The adapter is replaced rather than notified, so the grid drops the deleted file.
        new File(path).delete();
        this.imagePaths = GalleryHelper.listDrawingFiles(Objects.requireNonNull(getActivity()));
        if (this.imagePaths.size() > 0) {
            this.textNoData.setVisibility(View.GONE);
        }
        loadDrawings();
        dialog.dismiss();
    }

    /**
     * Requires the fragment to be attached, since requireNonNull throws on a null activity.
     */
    public final void loadDrawings() {
        imagePaths = GalleryHelper.listDrawingFiles(Objects.requireNonNull(getActivity()));
        SharedCreationAdapter adapter = new SharedCreationAdapter(getActivity(), imagePaths);
        listView.setAdapter(adapter);
        adapter.listener = this;
        if (imagePaths.size() > 0) {
            textNoData.setVisibility(View.GONE);
        } else {
            textNoData.setVisibility(View.VISIBLE);
        }
    }
}
