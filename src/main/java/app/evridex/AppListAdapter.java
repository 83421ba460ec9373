/*
 * Shows a list of AppDetails rows in a RecyclerView and lets the list be narrowed by a name
 * search. The adapter keeps a full list and a currently shown list; filtering reads the full one
 * and swaps in a new shown one, while setApps replaces both. Every view holder it creates gets the
 * same selections subject, so a row tap comes out as a package name on getSelections for whoever
 * subscribes.
 */
package app.evridex;

import io.reactivex.Observable;

import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.permissionmanager.R;
import com.lorronia.permissionmanager.datalayers.model.AppDetails;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppViewHolder> implements Filterable {

    private Context context;
    /**
     * The list actually displayed; it is the same object as appsAll until a non-empty filter
     * replaces it with a new list.
     */
    private List<AppDetails> apps;
    private List<AppDetails> appsAll;
    /**
     * Shared by every holder; it emits a package name on each row tap, and only to subscribers
     * already attached at that moment.
     */
    private final PublishSubject<String> selections = PublishSubject.create();

    public AppListAdapter(Context context, List<AppDetails> apps) {
        this.context = context;
        this.appsAll = apps;
        this.apps = apps;
    }

    public Observable<String> getSelections() {
        return selections;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        if (position == RecyclerView.NO_POSITION) return;
        if (apps.size() == 0) return;
        AppDetails app = apps.get(position);
        holder.bind(app);
        holder.itemView.setTag(holder);
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false);
        return new AppViewHolder(context, view, selections);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Matching is a case-insensitive substring test on the trimmed query, so " cAM "
                // keeps an app named "Camera"; an all-blank query restores the full list.
                String charString = charSequence.toString().trim();
                // This runs on the filter's own thread, so the result stays local until
                // publishResults hands it to apps on the main thread.
                List<AppDetails> shownList;

                if (charString.isEmpty()) {

                    shownList = appsAll;

                } else {

                    List<AppDetails> filteredList = new ArrayList<>();

                    for (AppDetails app : appsAll) {

                        if (app.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(app);
                        }
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the main thread, so swapping apps here and then notifying keeps
                // getItemCount and binding consistent.
                apps = (List<AppDetails>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Both lists are replaced with the same object, which also drops any active filter until the
     * next filter call.
     */
    public void setApps(List<AppDetails> apps) {
        this.appsAll = apps;
        this.apps = apps;
        notifyDataSetChanged();
    }
}
