/*
 * Shows saved coloring files in a two-column grid and keeps a list of ColorSwatch models stored
 * through GalleryHelper. onCreateView lists the files and finds the views. onStart builds the
 * adapter, registers this fragment as its listener and loads the models, so the callbacks rely on
 * onStart having run. After a confirmed delete or a closed dialog, the file list is read again and
 * handed to the adapter, and the empty-state text is shown or hidden.
 */
package app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;

import com.galrilio.socutegirls.R;

import c.c.a.adapter.CreationAdapter;
import app.model.ColorSwatch;
import app.coloring.dialogs.DismissCallback;
import app.coloring.dialogs.GalleryHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ColorFragment extends Fragment implements CreationAdapter.CreationListener, DismissCallback {
    public CreationAdapter creationAdapter;
    /**
     * Must be a valid index into colorModels when a delete is confirmed, or get throws
     * IndexOutOfBoundsException.
     */
    public int adapterPosition;
    public View v;
    public List<String> imagePaths;
    public RecyclerView listView;
    public List<ColorSwatch> colorModels = new ArrayList<>();
    public TextView txtNoData;
    
    /**
     * Deletes the file and refreshes the grid. It then drops the swatch model at adapterPosition,
     * stores the shortened list and reloads it before dismissing the dialog.
     */
    public void onDeleteConfirmed(String path, AlertDialog dialog, View view) {
        new File(path).delete();
        this.imagePaths = GalleryHelper.listColoringFiles(Objects.requireNonNull(getActivity()));
        creationAdapter.imagePaths = this.imagePaths;
        creationAdapter.notifyDataSetChanged();
        // Removes the first entry equal to the one at adapterPosition.
        this.colorModels.remove(this.colorModels.get(this.adapterPosition));
        GalleryHelper.storeColorModels(getActivity(), this.colorModels);
        // Reloading after the store makes colorModels match what was persisted.
        this.colorModels = GalleryHelper.loadColorModels(getContext());
        Log.e("storeColorModel", new StringBuilder().append("").append(this.colorModels.size()).toString());
        if (this.imagePaths.size() > 0) {
            this.txtNoData.setVisibility(View.GONE);
        } else {
            this.txtNoData.setVisibility(View.VISIBLE);
        }
        dialog.dismiss();
    }

    /**
     * Closes the dialog without touching any file or list.
     */
    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.coloring_fragment, container, false);
        this.imagePaths = GalleryHelper.listColoringFiles(Objects.requireNonNull(getActivity()));
        this.txtNoData = this.v.findViewById(R.id.txt_no_data);
        this.listView = this.v.findViewById(R.id.recyclerView);
        return this.v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is rebuilt on every start from the current imagePaths.
        this.listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        this.creationAdapter = new CreationAdapter(getActivity(), this.imagePaths);
        this.listView.setAdapter(this.creationAdapter);
        this.creationAdapter.listener = this;
        // An empty list shows the no-data text; otherwise the text is hidden.
        if (this.imagePaths.size() > 0) {
            this.txtNoData.setVisibility(View.GONE);
        } else {
            this.txtNoData.setVisibility(View.VISIBLE);
        }
        this.colorModels = GalleryHelper.loadColorModels(getContext());
    }

    /**
     * Same refresh as onDeleteConfirmed, but it deletes no file, drops no model and dismisses no
     * dialog.
     */
    @Override
    public void onClosed() {
        this.imagePaths = GalleryHelper.listColoringFiles(Objects.requireNonNull(getActivity()));
        creationAdapter.imagePaths = this.imagePaths;
        creationAdapter.notifyDataSetChanged();
        // Reloaded, not stored: the creation dialog may have dropped a deleted file's model.
        this.colorModels = GalleryHelper.loadColorModels(getContext());
        if (this.imagePaths.size() > 0) {
            this.txtNoData.setVisibility(View.GONE);
        } else {
            this.txtNoData.setVisibility(View.VISIBLE);
        }
    }
}
