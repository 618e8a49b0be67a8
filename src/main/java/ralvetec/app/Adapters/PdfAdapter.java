/*
 * Lists PDF entries by name in a RecyclerView and passes row taps and close-icon taps to an
 * OnItemClickListener. The first row's text is yellow and the others are white. updateList
 * replaces the backing list and rebinds every row.
 */
package ralvetec.app.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralvetec.app.lite.R;
import ralvetec.app.pojo.PdfModel;

public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {
    /**
     * Not final, because updateList swaps in the caller's new list directly without copying it.
     */
    private List<PdfModel> pdfModelList;

    /**
     * May be null; taps are then ignored, since both handlers check it.
     */
    private final OnItemClickListener itemClickListener;
    private final Context context;

    /**
     * onCloseClick also gets the adapter position so the caller can act on that row.
     */
    public interface OnItemClickListener {
        void onItemClick(PdfModel item);
        void onCloseClick(PdfModel item, int position);
    }

    public PdfAdapter(List<PdfModel> pdfModelList, Context context, OnItemClickListener listener) {
        this.pdfModelList = pdfModelList;
        this.context = context;
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public PdfAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdfs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PdfModel pdfModel = pdfModelList.get(position);

        holder.textView.setText(pdfModel.getName());

        // The listeners are replaced on each bind and capture the model bound at that time.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(pdfModel);
            }
        });
        holder.buttonClose.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at click time rather than taken from the bind, so it
                // reflects moves made since then; RecyclerView reports NO_POSITION (-1) when the
                // row has no current position.
                itemClickListener.onCloseClick(pdfModel, holder.getAdapterPosition());
            }
        });

        // Set text color of the first item to yellow, and others to white
        if (position == 0) {
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.yellow));
        } else {
            holder.textView.setTextColor(ContextCompat.getColor(context, com.radaee.viewlib.R.color.white));
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateList(List<PdfModel> newList){
        pdfModelList = newList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return pdfModelList.size();
    }

    // ViewHolder class for better performance
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ImageView buttonClose;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.fileName);
            buttonClose = itemView.findViewById(R.id.buttonClosePdf);
        }
    }
}
