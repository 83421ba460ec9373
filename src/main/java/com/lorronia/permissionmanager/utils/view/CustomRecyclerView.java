/*
 * A RecyclerView that chooses its layout manager from XML attributes and, when its adapter holds
 * no items, hides itself in favour of a separate empty view. setAdapter moves one
 * AdapterDataObserver from the old adapter to the new one. Change, insert and remove notifications
 * then call refreshEmptyState, which switches visibility and refills the empty view's title,
 * description, image, button and loader from values stored by the setEmptyState family. The empty
 * view must contain the child ids that updateEmptyViews looks up. setEmptyView and setAdapter both
 * trigger a refresh, so they can be called in either order; nothing happens until both are set.
 */
package com.lorronia.permissionmanager.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorronia.permissionmanager.R;

public class CustomRecyclerView extends RecyclerView {
    private View emptyView;
    private View contentView;
    private String emptyTitle;
    private String emptyButtonText;
    private String emptyDescription;
    private int emptyImageRes;
    private boolean showLoader;
    private Context context;

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The manager type is 0 linear, 1 grid or 2 staggered; the span count defaults to 3.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomRecyclerView);
        int orientation = attributes.getInt(R.styleable.CustomRecyclerView_crv_orientation, 0);
        int viewType = attributes.getInt(R.styleable.CustomRecyclerView_crv_type, 0);
        int spanCount = attributes.getInt(R.styleable.CustomRecyclerView_crv_columns, 3);

        // In the layout editor preview no layout manager is set and the attribute block below is
        // skipped.
        if (!isInEditMode()) {
            // Attribute value 1 selects horizontal, anything else vertical
            if (orientation == 1) {
                orientation = LinearLayoutManager.HORIZONTAL;
            } else {
                orientation = LinearLayoutManager.VERTICAL;
            }

            LayoutManager layoutManager = null;
            // crv_columns is used only for the grid and staggered types. For example, crv_type=1
            // with no columns attribute gives a 3-span grid, and any unknown type falls back to a
            // linear list like 0.
            switch (viewType) {
                case 0:
                    layoutManager = new LinearLayoutManager(context, orientation, false);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(context, spanCount, orientation, false);
                    break;
                case 2:
                    layoutManager = new StaggeredGridLayoutManager(spanCount, orientation);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(context, orientation, false);
                    break;
            }
            setLayoutManager(layoutManager);
            attributes.recycle();
        }
    }

    /**
     * Only these three callbacks refresh the empty state. Moved or changed ranges use the base
     * class methods, which do nothing, and those cases leave the item count unchanged anyway.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshEmptyState();
        }
    };

    /**
     * Looked up again from the empty view on every updateEmptyViews call.
     */
    AppCompatButton emptyButton;
    OnClickListener emptyClickListener;

    /**
     * Reads the listener field when the click happens, so a later setEmptyState call changes what
     * a click does without rebinding the button.
     */
    private void dispatchEmptyClick(View view) {
        emptyClickListener.onClick(view);
    }

    /**
     * Each child is shown only when it has content: an empty title, description or button text
     * hides that view, and an image id of 0 or less hides the image. For example,
     * setEmptyTitle("No apps", false) leaves only the title visible.
     */
    private void updateEmptyViews() {
        //title
        AppCompatTextView tvTitle = emptyView.findViewById(R.id.tvEmptyTitle);
        //description
        AppCompatTextView tvDescription = emptyView.findViewById(R.id.tvEmptyDescription);

        ImageView ivImage = emptyView.findViewById(R.id.ivEmptyImage);
        emptyButton = emptyView.findViewById(R.id.btnEmpty);
        ProgressBar pbLoader = emptyView.findViewById(R.id.pbLoader);
        Animation titleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation descriptionAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation imageAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);
        Animation buttonAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zoom_in);

        tvDescription.setVisibility(TextUtils.isEmpty(emptyDescription) ? GONE : VISIBLE);
        tvTitle.setVisibility(TextUtils.isEmpty(emptyTitle) ? GONE : VISIBLE);
        emptyButton.setVisibility(TextUtils.isEmpty(emptyButtonText) ? GONE : VISIBLE);
        ivImage.setVisibility(emptyImageRes > 0 ? VISIBLE : GONE);
        pbLoader.setVisibility(showLoader ? VISIBLE : GONE);

        // The zoom-in animations restart on every refresh; any exception is printed and the texts
        // below are still set.
        try {
            tvTitle.startAnimation(titleAnimation);
            tvDescription.startAnimation(descriptionAnimation);
            emptyButton.startAnimation(buttonAnimation);
            if (ivImage.getVisibility() == VISIBLE) {
                ivImage.setImageResource(emptyImageRes);
                ivImage.startAnimation(imageAnimation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTitle.setText(emptyTitle);
        tvDescription.setText(emptyDescription);
        emptyButton.setText(emptyButtonText);
        if (ivImage.getVisibility() == VISIBLE) {
            ivImage.setImageResource(emptyImageRes);
            ivImage.startAnimation(imageAnimation);
        }
        // The click listener is attached again on each refresh and delegates to
        // dispatchEmptyClick.
        emptyButton.setOnClickListener(view -> dispatchEmptyClick(view));


    }

    /**
     * Does nothing until both an empty view and an adapter exist. With a 0-item adapter, the empty
     * view becomes VISIBLE and the list GONE, and one item reverses that. The empty view's
     * contents are refilled in both cases.
     */
    void refreshEmptyState() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
            if (contentView != null) {
                contentView.setVisibility(emptyViewVisible ? GONE : VISIBLE);
            }
            // The list hides itself while it is empty, so the empty view has to sit outside it in
            // the layout to be seen.
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
            updateEmptyViews();
        }
    }

    /**
     * Passes empty description and button text, so those two views stay hidden.
     */
    public void setEmptyTitleWithImage(String emptyTitle, int emptyImageRes, boolean loaderVisible) {
        setEmptyState(emptyTitle, "", "", emptyImageRes, loaderVisible, null);
    }

    /**
     * Stores the values, but repaints at once only while the empty view is visible; otherwise they
     * take effect at the next refresh.
     */
    public void setEmptyState(String emptyTitle, String emptyDescription, String emptyButtonText, int emptyImageRes, boolean loaderVisible, OnClickListener clickListener) {
        this.emptyTitle = emptyTitle;
        this.emptyDescription = emptyDescription;
        this.emptyButtonText = emptyButtonText;
        this.emptyImageRes = emptyImageRes;
        this.showLoader = loaderVisible;
        this.emptyClickListener = clickListener;
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            updateEmptyViews();
        }
    }

    public void setEmptyTitle(String emptyTitle, boolean loaderVisible) {
        setEmptyState(emptyTitle, "", "", 0, loaderVisible, null);
    }

    /**
     * Unregistering first stops the old adapter's notifications from toggling this view. A null
     * adapter is passed to super without registration, and the refresh that follows then does
     * nothing because getAdapter() is null.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterDataObserver);
        }
        refreshEmptyState();
    }

    /**
     * All texts are empty and there is no image, so the loader is the only part of the empty view
     * that can show.
     */
    public void setEmptyData(boolean loaderVisible) {
        setEmptyState("", "", "", 0, loaderVisible, null);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

        refreshEmptyState();
    }
}
