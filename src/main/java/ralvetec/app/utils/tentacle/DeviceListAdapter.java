/*
 * Shows the native tentaclelib device cache as a RecyclerView list. Both the item count and each
 * row come straight from the cache by position, so the adapter keeps no list of its own. Each bind
 * reads the device's latest advertisement, chooses the status icons and a product icon, and
 * renders that device's timecode at the current elapsed-realtime moment. Devices that have
 * disappeared or are sleeping are greyed out and their status icons are hidden. The public static
 * helpers map raw advertisement values such as battery level, RSSI and frame rate to drawables.
 */
package ralvetec.app.utils.tentacle;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garvaren.android.sdk.swig.TentacleAdvertisement;
import com.garvaren.android.sdk.swig.TentacleDevice;
import com.garvaren.android.sdk.swig.tentaclelib;

import ralvetec.app.MyApplication;
import ralvetec.app.lite.R;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceListViewHolder> {

    DeviceListAdapter() {}

    @Override
    public DeviceListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConstraintLayout view = (ConstraintLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.devicelist_item, parent, false);
        return new DeviceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceListViewHolder holder, int position) {
        // Returns without binding when any of these three views is missing from the inflated
        // layout, leaving the row as it was.
        if (holder.imageView == null || holder.topTextView == null || holder.syncIcon == null) return;

        // The list position is used directly as the cache index, matching the count that
        // getItemCount reads from the same cache.
        TentacleDevice device = tentaclelib.TentacleDeviceCacheGetDevice(position);
        populateViewHolder(holder, position, device);
    }

    private void populateViewHolder(DeviceListViewHolder holder, int position, TentacleDevice device) {
        TentacleAdvertisement advertisement = device.getAdvertisement();

        holder.syncIcon.setImageResource(getSyncImage(advertisement));
        holder.frameRateIcon.setImageResource(getFramerateImage(advertisement));
        holder.batteryIcon.setImageResource(getBatteryImageResource(device));
        // MIDI devices show a fixed MIDI icon in the signal slot instead of an RSSI level.
        if (!tentaclelib.TentacleDeviceIsMIDI(device)) holder.rssiIcon.setImageResource(getRssiImage(device));
        else holder.rssiIcon.setImageResource(R.drawable.icon_midi_device);

        // Product ID 1, 2 or 3 selects the icon table. An index past the table's end falls back to
        // 0, the product's first own icon. Example: a product 3 device advertising icon 40 gets
        // index 0, because that table's last index is 36. Icon 5 in the same table shows generic
        // icon 3 (5 minus the 2 own icons).
        short icon = advertisement.getIcon();
        switch (advertisement.getProductId()) {
            case 1: {
                int[] iconMapping = Constants.iconMappingSyncE;
                if (icon > iconMapping.length - 1) icon = 0;
                holder.imageView.setImageResource(iconMapping[icon]);
            } break;
            case 2: {
                int[] iconMapping = Constants.iconMappingTrackE;
                if (icon > iconMapping.length - 1) icon = 0;
                holder.imageView.setImageResource(iconMapping[icon]);
            } break;
            case 3: {
                int[] iconMapping = Constants.iconMappingTimebar;
                if (icon > iconMapping.length - 1) icon = 0;
                holder.imageView.setImageResource(iconMapping[icon]);
            } break;
            // Unknown product IDs always show the first SyncE icon, whatever index they advertise.
            default: holder.imageView.setImageResource(Constants.iconMappingSyncE[0]); break; // SyncE Red as default
        }

        // The native call writes the timecode text into this 35-byte buffer and returns how many
        // bytes it wrote, which bounds the String built below.
        byte[] tmp = new byte[35];
        // Seconds since boot from the elapsed-realtime clock. ScanResult timestamps use the same
        // clock, and TentacleBluetoothController converts them to seconds the same way, so the
        // cache can give the timecode for this moment.
        double hostTimestamp = SystemClock.elapsedRealtimeNanos()/1.0e9;
        int strLen = tentaclelib.TentacleDeviceCacheTimecodeStringAtTimestamp(position, hostTimestamp, tmp);
        String tc = new String(tmp, 0, strLen);

        // Rows are recycled, so both branches set color and visibility explicitly. Without the
        // else branch, a row reused from an inactive device would keep its hidden icons and grey
        // text.
        if (tentaclelib.TentacleDeviceIsDisappeared(device, hostTimestamp) || tentaclelib.TentacleDeviceIsSleeping(device)) {
            holder.topTextView.setTextColor(Color.rgb(180, 180, 180));
            holder.rssiIcon.setVisibility(View.GONE);
            holder.syncIcon.setVisibility(View.GONE);
            holder.batteryIcon.setVisibility(View.GONE);
            holder.frameRateIcon.setVisibility(View.GONE);
        } else {
            holder.topTextView.setTextColor(Color.rgb(0, 0, 0));
            holder.rssiIcon.setVisibility(View.VISIBLE);
            holder.syncIcon.setVisibility(View.VISIBLE);
            holder.batteryIcon.setVisibility(View.VISIBLE);
            holder.frameRateIcon.setVisibility(View.VISIBLE);
        }

        // A sleeping device shows its name and the sleep label with no timecode. An active one
        // shows the timecode, then the name, plus the MIDI suffix for MIDI devices. A device that
        // has disappeared but is not sleeping still shows its timecode, only greyed.
        if (tentaclelib.TentacleDeviceIsSleeping(device)) {
            String infoDefault = MyApplication.getContext().getString(R.string.deviceStateSleep);
            holder.topTextView.setText(String.format("%s - %s", advertisement.getName(), infoDefault));
        } else {
            holder.topTextView.setText(String.format("%s %s", tc, advertisement.getName()));
            if (tentaclelib.TentacleDeviceIsMIDI(device)) {
                String appendix = MyApplication.getContext().getString(R.string.deviceConnectionMIDIAppendix);
                holder.topTextView.append(appendix);
            }
        }
    }

    public static int getBatteryImageResource(TentacleDevice device) {
        return batteryLevelToDrawable(device.getAdvertisement().getBattery(), device.getAdvertisement().getCharging());
    }

    public static int getRssiImage(TentacleDevice device) {
        return rssiLevelToDrawable(device.getAdvertisement().getRssi());
    }

    public static int getSyncImage(TentacleAdvertisement advertisement) {
        if (advertisement.getGreenMode()) {
            return R.drawable.icon_sync_on;
        } else {
            return R.drawable.icon_sync_off;
        }
    }

    /**
     * 24 and 30 are nominal rates refined by flags. 24 with NTSC gives 23.98. 30 with drop-frame
     * gives 29.97 DF even if NTSC is also set, and 30 with NTSC alone gives 29.97. Any other rate
     * logs a warning and shows an empty drawable.
     */
    public static int getFramerateImage(TentacleAdvertisement advertisement) {
        switch(advertisement.getFrameRateInt()) {
            case 24: return advertisement.getNtsc() ? R.drawable.icon_framerate_23_98_on : R.drawable.icon_framerate_24_00_on;
            case 25: return R.drawable.icon_framerate_25_00_on;
            case 30: return advertisement.getDropFrame() ? R.drawable.icon_framerate_29df_on : advertisement.getNtsc() ? R.drawable.icon_framerate_29_97_on : R.drawable.icon_framerate_30_00_on;
            default: {
                Log.w("DeviceListAdapter", "getFramerateImageResource: invalid framerate");
                return R.drawable.empty;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Read from the native cache on every call, so it reflects the cache at the moment the
        // RecyclerView asks.
        return tentaclelib.TentacleDeviceCacheGetSize();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding does not repeat the
     * findViewById calls.
     */
    public static class DeviceListViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView syncIcon;
        ImageView frameRateIcon;
        ImageView batteryIcon;
        ImageView rssiIcon;
        TextView topTextView;

        DeviceListViewHolder(ConstraintLayout view) {
            super(view);
            imageView = view.findViewById(R.id.imageView);
            syncIcon = view.findViewById(R.id.syncIcon);
            frameRateIcon = view.findViewById(R.id.frameRateIcon);
            batteryIcon = view.findViewById(R.id.batteryIcon);
            rssiIcon = view.findViewById(R.id.rssiIcon);
            topTextView = view.findViewById(R.id.nameAndTCTextView);
        }
    }

    /**
     * Each threshold is a strict lower bound: above 95 gives five bars, above 75 four, above 50
     * three, above 25 two, above 10 one, and anything else none. Example: 76 gives four bars but
     * 75 gives three. The charging flag only picks the charging variant of the same level.
     */
    public static int batteryLevelToDrawable(int batteryLevel, boolean charging) {
        int batteryIconLevel;
        if (batteryLevel > 95) {
            batteryIconLevel = charging ? R.drawable.icon_battery_5_of_5_charging : R.drawable.icon_battery_5_of_5;
        } else if (batteryLevel > 75) {
            batteryIconLevel = charging ? R.drawable.icon_battery_4_of_5_charging : R.drawable.icon_battery_4_of_5;
        } else if (batteryLevel > 50) {
            batteryIconLevel = charging ? R.drawable.icon_battery_3_of_5_charging : R.drawable.icon_battery_3_of_5;
        } else if (batteryLevel > 25) {
            batteryIconLevel = charging ? R.drawable.icon_battery_2_of_5_charging : R.drawable.icon_battery_2_of_5;
        } else if (batteryLevel > 10) {
            batteryIconLevel = charging ? R.drawable.icon_battery_1_of_5_charging : R.drawable.icon_battery_1_of_5;
        } else {
            batteryIconLevel = charging ? R.drawable.icon_battery_0_of_5_charging : R.drawable.icon_battery_0_of_5;
        }
        return batteryIconLevel;
    }

    /**
     * Uses 10 dBm bands that include their lower edge in the band below. -49 gives four bars, -50
     * three, -65 two and -79.5 one, while -80 or anything lower gives zero. A NaN fails every
     * comparison and also gives zero.
     */
    public static int rssiLevelToDrawable(double rssi) {
        if (rssi > -50) {
            return R.drawable.icon_rssi_4_of_4;
        } else if (-50 >= rssi && rssi > -60) {
            return R.drawable.icon_rssi_3_of_4;
        } else if (-60 >= rssi && rssi > -70) {
            return R.drawable.icon_rssi_2_of_4;
        } else if (-70 >= rssi && rssi > -80) {
            return R.drawable.icon_rssi_1_of_4;
        } else {
            return R.drawable.icon_rssi_0_of_4;
        }
    }
}
