/*
 * Shows a dialog listing the devices in tentaclelib's device cache. Tapping a row sends that
 * device's advertised identifier to the registered listener and closes the dialog. The owner calls
 * setListener before showing it and calls notifyDataSetChanged to refresh the rows while devices
 * are found.
 */
package ralvetec.app.utils.tentacle;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.android.sdk.swig.tentaclelib;

import ralvetec.app.lite.R;
import ralvetec.app.utils.ClickListener;
import ralvetec.app.utils.RecyclerTouchListener;

public class TentacleDeviceFragment extends DialogFragment {
    RecyclerView deviceList;
    private DeviceListAdapter adapter;
    TentacleSelectionListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();

        // The view is inflated with no parent, and the builder's setView attaches it to the
        // dialog.
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.device_fragment_dialog, null);
        deviceList = view.findViewById(R.id.deviceList);

        adapter = new DeviceListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        deviceList.setHasFixedSize(true);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setAdapter(adapter);

        deviceList.addOnItemTouchListener(new RecyclerTouchListener(requireContext(), deviceList, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The row position is used directly as the cache index, so rows must follow cache
                // order. With no listener set, a tap only closes the dialog.
                if (listener != null)
                    listener.onDeviceClicked(tentaclelib.TentacleDeviceCacheGetDevice(position).getAdvertisement().getIdentifier());

                dismiss();
            }

            @Override
            public void onLongClick(View view, int position) {}
        }));
        builder.setView(view);
        return builder.create();
    }

    public void setListener(TentacleSelectionListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        // The adapter exists only after onCreateDialog has run, so refresh calls made before the
        // dialog is built are ignored instead of throwing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
