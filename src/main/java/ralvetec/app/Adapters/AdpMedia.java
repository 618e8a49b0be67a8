/*
 * Lists the media items of one sheet page row as thumbnail rows for a list view, with a checkbox
 * that is shown only in select mode. Each bind goes through fillImage, which may first rewrite an
 * image file on disk so that it sits at its EXIF angle, then loads it with Picasso; videos get a
 * system thumbnail and audio gets a fixed icon plus its file name. Taps either toggle an item's
 * selection or open ActMediaViewer at that item, depending on the mode. deleteSelectedMedia
 * removes each selected path from the row's stored media string in PageRowTable, copies that
 * string onto the held row and deletes the file.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.ActMediaViewer;
import ralvetec.app.Database.PageRowTable;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.MediaData;
import ralvetec.app.pojo.SheetPageRow;

public class AdpMedia extends BaseAdapter {

    /**
     * Its ID, PAGE_ID and FILM_ID key the database read and update on delete, and its media
     * strings are overwritten with the new values.
     */
    private final SheetPageRow sheetPageRow;
    /**
     * Taken once from the row in the constructor; the selection flags live on these items, so
     * getSelected and the checkboxes both read them.
     */
    private final List<MediaData> mediaDataList;
    private final Context context;
    private LayoutInflater inflater;
    /**
     * Decides whether the checkbox is shown and whether a tap toggles selection or opens the
     * viewer.
     */
    private boolean selectMode;

    /**
     * Listeners
     */
    private final View.OnLongClickListener longCickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The tag is the position written in getView on every bind, so a recycled view reports
            // the item it currently shows.
            int position = (Integer) v.getTag();
            showZoom(position);
            return true;
        }
    };

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // In select mode a tap on either the image or the checkbox flips the item's flag;
            // otherwise it opens the viewer, like a long press.
            if (selectMode) {
                setSelected(position);
            } else {
                showZoom(position);
            }
        }
    };

    public AdpMedia( Context context, SheetPageRow sheetPageRow, boolean selectMode) {
        this.sheetPageRow = sheetPageRow;
        mediaDataList = sheetPageRow.getMediaData();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectMode = selectMode;
    }

    public void changeSelectMode(boolean isSelectMode) {
        this.selectMode = isSelectMode;
        // The notify makes every visible row rebind and show or hide its checkbox.
        this.notifyDataSetChanged();
    }

    public List<MediaData> getSelected() {
        // Returns a new list in adapter order; it is empty when nothing is selected.
        List<MediaData> selectedMedias = new ArrayList<>();
        for (MediaData mediaData : mediaDataList) {
            if (mediaData.isSelected())
                selectedMedias.add(mediaData);
        }
        return selectedMedias;
    }

    private void setSelected(int position) {
        MediaData mediaData = mediaDataList.get(position);
        // The flag is flipped on the model and then the rows are rebound, so the checkbox state
        // always comes from the model (see the setChecked call in getView).
        mediaData.setSelected(!mediaData.isSelected());
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mediaDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mediaDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.media_list, null);
            holder = new ViewHolder();
            holder.imvImage = convertView.findViewById(R.id.lst_row_img);
            holder.chkSelector = convertView.findViewById(R.id.lst_row_chk);
            holder.txtFileName = convertView.findViewById(R.id.lst_row_txt);

            // Listeners are attached only when a row is created, which works because they read the
            // position from the tag at click time.
            holder.chkSelector.setOnClickListener(clickListener);
            holder.imvImage.setOnClickListener(clickListener);
            holder.imvImage.setOnLongClickListener(longCickListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Thumbnail and file name are set on every bind, so a recycled row shows its new item.
        fillImage(holder.imvImage, holder.txtFileName, mediaDataList.get(position));
        if (selectMode) {
            holder.chkSelector.setVisibility(View.VISIBLE);
        } else {
            holder.chkSelector.setVisibility(View.GONE);
        }
        // Both tags are refreshed on every bind because a recycled row keeps the tags of its old
        // item.
        holder.imvImage.setTag(position);
        holder.chkSelector.setTag(position);

        holder.chkSelector.setChecked(mediaDataList.get(position).isSelected());
        return convertView;
    }


    /**
     * Holds the row's child views in the row's tag, so findViewById runs only when a row is
     * inflated.
     */
    class ViewHolder {
        private ImageView imvImage;
        private CheckBox chkSelector;
        private TextView txtFileName;
    }

    /**
     * Iterates over a snapshot from getSelected. The list held by this adapter is left unchanged
     * by this method.
     */
    public void deleteSelectedMedia() {
        List<MediaData> selectedMediaDataList = getSelected();
        for (MediaData mediaData : selectedMediaDataList) {
            deleteMediaFromList(mediaData);
        }
    }

    private void deleteMediaFromList(MediaData mediaData) {
        PageRowTable PAGE_ROW_TABLE = new PageRowTable(context);
        // The row is read anew for every deleted item, so each removal starts from the stored list
        // rather than from an earlier copy.
        SheetPageRow pageRow = PAGE_ROW_TABLE.getPageRowdetails(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID());
        List<String> list;
        String temp;
        switch (mediaData.getType()) {
            case IMAGE:
                list = pageRow.getImageList();
                // remove(Object) drops the first equal string; if the path is not in the list, the
                // list stays as it was and is written back.
                list.remove(mediaData.getFilePath());
                // toString gives "[a.jpg, c.jpg]" and the regex strips brackets and every
                // whitespace character, leaving "a.jpg,c.jpg"; an empty list gives "".
                temp = list.toString().replaceAll("[\\s\\[\\]]", "");
                sheetPageRow.setMEDIA_IMAGES(temp);
                PAGE_ROW_TABLE.updatePageRowMediaImage(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID(), temp);
                break;
            case VIDEO:
                list = pageRow.getVideoList();
                list.remove(mediaData.getFilePath());
                temp = list.toString().replaceAll("[\\s\\[\\]]", "");
                sheetPageRow.setMEDIA_VIDEOS(temp);
                PAGE_ROW_TABLE.updatePageRowMediaVideo(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID(), temp);
                break;
            case AUDIO:
                list = pageRow.getAudioList();
                list.remove(mediaData.getFilePath());
                temp = list.toString().replaceAll("[\\s\\[\\]]", "");
                sheetPageRow.setMEDIA_AUDIOS(temp);
                PAGE_ROW_TABLE.updatePageRowMediaAudio(sheetPageRow.getID(), sheetPageRow.getPAGE_ID(), sheetPageRow.getFILM_ID(), temp);
                break;
        }
        // The file is deleted after the database update whatever the list held; the boolean result
        // of delete is ignored.
        File file = new File(mediaData.getFilePath());
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * An empty path after trimming hides the image view. Only the audio case sets the file name
     * text; it is cleared for every other item.
     */
    private void fillImage(ImageView imvImage, TextView txtFileName, MediaData mediaData) {
        String mediaPath = mediaData.getFilePath().trim();
        txtFileName.setText("");
        Uri filePathUri = Uri.parse(mediaPath);
        MediaData.MediaType mediaType = mediaData.getType();
        Log.d("MediaFilePath:: ", mediaPath + "");
        if (!mediaPath.equalsIgnoreCase("")) {
            switch (mediaType) {
                case IMAGE:
                    if (getCameraPhotoOrientation(mediaPath) == 90) {
                        Picasso.get().load(new File(getRightAngleImage(filePathUri.getPath())))
                                .resize(60, 100)
                                .centerCrop()
                                .into(imvImage);
                    } else {
                        Picasso.get().load(new File(getRightAngleImage(filePathUri.getPath())))
                                .resize(100, 60)
                                .centerCrop()
                                .into(imvImage);
                    }
                    break;
                case VIDEO:
                    // The thumbnail is made synchronously during the bind; when it cannot be made
                    // the call returns null and the view is left empty.
                    imvImage.setImageBitmap(ThumbnailUtils.createVideoThumbnail(mediaPath, MediaStore.Video.Thumbnails.MICRO_KIND));
                    break;
                case AUDIO:
                    imvImage.setImageResource(R.drawable.audio_display);
                    // Shows the text after the last "/"; with no "/", lastIndexOf gives -1 and the
                    // whole path is shown.
                    txtFileName.setText(mediaPath.substring(mediaPath.lastIndexOf("/") + 1));
                    break;
            }
            imvImage.setVisibility(View.VISIBLE);
        } else {
            imvImage.setVisibility(View.GONE);
        }
    }

    /**
     * @param pos is integer value of position
     * @desc Go TO Display View
     */
    private void showZoom(int pos) {
        // The whole list goes to the viewer with the tapped position, so it can page through all
        // items. The cast requires getMediaData to have returned an ArrayList.
        Intent intent = new Intent(context, ActMediaViewer.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", pos);
        bundle.putSerializable("mediaList", (ArrayList<MediaData>) mediaDataList);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private String getRightAngleImage(String photoPath) {
        try {
            // Maps the EXIF orientation to degrees and passes them to rotateImage; if reading or
            // rotating throws, the path is returned unchanged.
            ExifInterface ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degree = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                    degree = 0;
                    break;
                // Any value other than undefined, normal or the three rotations, such as the flip
                // values, is treated as 90; the position of default in the switch does not change
                // this.
                default:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            return rotateImage(degree, photoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return photoPath;
    }

    private String rotateImage(int degree, String imagePath) {
        // Zero degrees returns at once without decoding or touching the file.
        if (degree <= 0) {
            return imagePath;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            Matrix matrix = new Matrix();
            // The bitmap is turned only when it is wider than tall; for example, 4000x3000 at 90
            // becomes 3000x4000. A portrait bitmap is not turned, but it is still written back
            // below.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                matrix.setRotate(degree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            String imageName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
            String imageType = imageName.substring(imageName.lastIndexOf(".") + 1);
            // The extension after the last "." is checked without regard to case; files with other
            // extensions are not written, and only the bitmap is freed.
            if (imageType.equalsIgnoreCase("png") || imageType.equalsIgnoreCase("jpeg") || imageType.equalsIgnoreCase("jpg")) {
                // Overwrites the source file in place at quality 100, so the unchanged path that
                // is returned now points at the rewritten image.
                FileOutputStream out = new FileOutputStream(imagePath);
                try {
                    if (imageType.equalsIgnoreCase("png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                    out.flush();
                } finally {
                    out.close();
                }
            }
            // Frees the bitmap's pixel memory. If decodeFile returned null, the earlier getWidth
            // throws and the catch below returns the original path.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Returns 90, 180 or 270 for the three rotation values and 0 for every other value or when the
     * file cannot be read.
     */
    public float getCameraPhotoOrientation(String imagePath) {
        float rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotate;
    }


}
