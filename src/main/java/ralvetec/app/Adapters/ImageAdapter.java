/*
 * Shows a RecyclerView grid or list of images, each with its name, from a list of ImageModel.
 * Tapping an image turns the whole list into IMAGE-type MediaData and opens ActMediaViewer at the
 * tapped position, using the same "position" and "mediaList" extras as AdpMedia.
 */
package ralvetec.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ralvetec.app.Activity.ActMediaViewer;
import ralvetec.app.lite.R;
import ralvetec.app.pojo.ImageModel;
import ralvetec.app.pojo.MediaData;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
  /**
   * Used directly, not copied, so the holders and the tap handler read whatever the caller's list
   * holds at that moment.
   */
  private List<ImageModel> list;
  private final Context context;

  public ImageAdapter(List<ImageModel> list, Context context) {
    this.list = list;
    this.context = context;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_images, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    ImageModel imageModel = list.get(position);
    // setImageURI decodes the image on the UI thread while the row is bound.
    holder.image.setImageURI(Uri.parse(imageModel.getPath()));
    holder.imageName.setText(imageModel.getName());

    // A new listener is set on each bind and uses the position captured at that bind.
    holder.image.setOnClickListener(view -> {
      List<MediaData> mediaDataList = new ArrayList<>();
      // The list is built at tap time from every item, so the viewer can page through all images
      // and not just the tapped one.
      for (ImageModel im : list) {
        mediaDataList.add(new MediaData(im.getPath(), MediaData.MediaType.IMAGE));
      }

      Intent intent = new Intent(context, ActMediaViewer.class);
      Bundle bundle = new Bundle();
      bundle.putInt("position", position);
      bundle.putSerializable("mediaList", (ArrayList<MediaData>) mediaDataList);
      intent.putExtras(bundle);
      context.startActivity(intent);
    });
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  /**
   * Caches the image and name views found once, when the row is inflated.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    private final ImageView image;
    private final TextView imageName;

    public ViewHolder(View itemView) {
      super(itemView);
      image = itemView.findViewById(R.id.image);
      imageName = itemView.findViewById(R.id.imageNameTv);

    }
  }
}
