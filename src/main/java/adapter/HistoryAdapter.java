/*
 * Binds a list of HistoryDetails into two kinds of rows: date headers and per-app change rows with
 * icon, time and checkbox. Selection mode lives in the static flag
 * HistoryPresenter.selectionActive, and each item's own selected flag records whether it is
 * checked. A long press turns the mode on and tells the listener. Clicks then either toggle an
 * item and report it to the listener, or emit the row position on itemClicks. The screen owns the
 * list, and setData swaps it.
 */
package adapter;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.HistoryDetails;

import java.util.List;

import app.permission2.DateTimeUtils;
import history.HistoryPresenter;

/**
 * Shows the history list: date header rows (empty package) and change rows. A long press starts
 * selection mode; while it is on, a click checks or unchecks a row, otherwise a click sends the
 * row position as text through getItemClicks.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    /**
     * Callbacks into the screen. onItemSelected fires once, when a long press starts selection,
     * with that row already marked selected. onItemCheckChanged fires after each toggle with the
     * item's new state.
     */
    public interface OnItemActionListener {
        void onItemSelected(int pos);

        void onItemCheckChanged(int pos, boolean checked);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private Context context;
    private List<HistoryDetails> history;
    private OnItemActionListener listener;
    /**
     * Subscribers receive only clicks made after they subscribe, each as the position in decimal
     * text, e.g. "3".
     */
    private final PublishSubject<String> itemClicks = PublishSubject.create();

    public HistoryAdapter(Context context, List<HistoryDetails> history, OnItemActionListener listener) {
        this.context = context;
        this.history = history;
        this.listener = listener;
    }

    /**
     * Keeps the given list itself, so removals made by the screen show after notifyDataSetChanged.
     */
    public void setData(List<HistoryDetails> history) {
        this.history = history;
        notifyDataSetChanged();
    }

    public Observable<String> getItemClicks() {
        return itemClicks;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test calls isEmpty on the package name, so every item needs a non-null
        // package name.
        return history.get(position).getPackageName().isEmpty() ? TYPE_HEADER : TYPE_ROW;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_history_header : R.layout.item_history;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HistoryDetails details = history.get(position);
        if (getItemViewType(position) == TYPE_HEADER) {
            // Header items carry their date text in the name field.
            holder.dateView.setText(details.getName());
            return;
        }
        holder.nameView.setText(details.getName());
        holder.iconView.setImageDrawable(details.getIcon());
        holder.timeView.setText(DateTimeUtils.formatTime12h(details.getDateTimeNew()));
        // Because the mode is a static flag, rows already on screen change checkbox visibility
        // only when they are rebound.
        holder.checkBox.setVisibility(HistoryPresenter.selectionActive ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(details.isSelected());
        // The position is read when the click happens, not at bind time, so a row that moved still
        // reports its current index.
        holder.itemView.setOnClickListener(v -> onRowClick(holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> onRowLongClick(holder.getAdapterPosition()));
    }

    private void onRowClick(int pos) {
        if (pos == RecyclerView.NO_POSITION) return;
        if (HistoryPresenter.selectionActive) {
            HistoryDetails details = history.get(pos);
            // Only the model flag changes here, and the checkbox shows the new state once the row
            // is rebound.
            details.setSelected(!details.isSelected());
            listener.onItemCheckChanged(pos, details.isSelected());
        } else {
            itemClicks.onNext(String.valueOf(pos));
        }
    }

    private boolean onRowLongClick(int pos) {
        // Returning false leaves the long press unconsumed, so during selection mode the release
        // also triggers the click and toggles the row.
        if (pos == RecyclerView.NO_POSITION || HistoryPresenter.selectionActive) return false;
        HistoryPresenter.selectionActive = true;
        history.get(pos).setSelected(true);
        listener.onItemSelected(pos);
        return true;
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    /**
     * Header and row layouts share this holder, and views missing from the inflated layout stay
     * null. Header binding touches only dateView, and row binding never touches it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView dateView, nameView, timeView;
        ImageView iconView;
        CheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tvDate);
            nameView = itemView.findViewById(R.id.tvAppName);
            timeView = itemView.findViewById(R.id.tvTime);
            iconView = itemView.findViewById(R.id.ivAppIcon);
            checkBox = itemView.findViewById(R.id.cbSelect);
        }
    }
}
