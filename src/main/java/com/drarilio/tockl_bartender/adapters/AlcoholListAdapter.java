/*
 * Binds a list of ActItem entries to RecyclerView rows, each showing a quantity and a bottle name
 * with a collapsible detail panel. changeDataset replaces the whole list and redraws every row.
 * onBindViewHolder fills a row from the item at its position and attaches a click listener that
 * toggles the panel. Expansion is held only in each row's views, so a rebind from scrolling or
 * from a new dataset collapses the row again.
 */
package com.drarilio.tockl_bartender.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.model.content.ActItem;
import com.drarilio.tockl_bartender.util.TextUtils;
import com.drarilio.tockl_bartender.util.Views;
import com.drarilio.tockl_bartender.views.TextViewPlus;

import java.util.ArrayList;
import java.util.List;

public class AlcoholListAdapter extends RecyclerView.Adapter<AlcoholListAdapter.ViewHolder> {

    /**
     * Owned by the adapter: changeDataset copies the caller's entries into it, so later changes to
     * the caller's list don't show until the next changeDataset.
     */
    private final List<ActItem> items;

    public AlcoholListAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the layout's params are resolved against it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_scanned, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ActItem item = items.get(position);

        // The expanded state lives only in the row's views, not in the ActItem, so a bound row
        // starts collapsed. Collapsed rows use scanned_item_background and the show-more icon.
        // Expanded rows use white and the hide icon.
        holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(), R.color.scanned_item_background));
        holder.detailContainer.setVisibility(View.GONE);
        holder.showDetail.setImageDrawable(ContextCompat.getDrawable(holder.container.getContext(), R.drawable.ic_show_more_info));
        // A new listener is set on every bind, replacing the one left by the row's previous item,
        // so the toggle always acts on this holder's own views.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = holder.container.getContext();
                // The panel's visibility is the toggle state: if it is visible the click collapses
                // it, and from any other state the click expands it.
                if (holder.detailContainer.getVisibility() == View.VISIBLE) {
                    holder.container.setBackgroundColor(ContextCompat.getColor(context, R.color.scanned_item_background));
                    holder.detailContainer.setVisibility(View.GONE);
                    holder.showDetail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_show_more_info));
                } else {
                    holder.detailContainer.setVisibility(View.VISIBLE);
                    holder.container.setBackgroundColor(ContextCompat.getColor(holder.container.getContext(), R.color.white));
                    holder.showDetail.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_hide_more_info));
                }
            }
        });

        // getQuantity() and getCapacity() must not return null, because toString is called on them
        // directly; getBottle() is likewise read without a check.
        holder.amount.setText(item.getQuantity().toString());
        holder.title.setText(item.getBottle().getName());

        // The title and fullName views both receive the same bottle name.
        holder.fullName.setText(item.getBottle().getName());
        // The optional bottle fields are set only when non-empty. For an empty value the view is
        // cleared, so a recycled row doesn't keep another bottle's text.
        if (!TextUtils.isEmpty(item.getBottle().getFormA()))
            holder.referenceA.setText(item.getBottle().getFormA());
        else
            holder.referenceA.setText("");
        if (!TextUtils.isEmpty(item.getBottle().getFormB()))
            holder.referenceB.setText(item.getBottle().getFormB());
        else
            holder.referenceB.setText("");
        holder.capacity.setText(item.getBottle().getCapacity().toString());
        if (!TextUtils.isEmpty(item.getBottle().getImporter()))
            holder.importer.setText(item.getBottle().getImporter());
        else
            holder.importer.setText("");
    }

    /**
     * Replaces all rows at once; notifyDataSetChanged rebinds every visible row, which also
     * collapses any expanded one. An empty list leaves the view with no rows.
     */
    public void changeDataset(@NonNull List<ActItem> orders) {
        items.clear();
        items.addAll(orders);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses these fields
     * instead of searching the item_scanned layout by id again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextViewPlus title;
        TextViewPlus amount;
        ImageView showDetail;
        LinearLayout detailContainer;
        TextViewPlus fullName;
        TextViewPlus referenceA;
        TextViewPlus referenceB;
        TextViewPlus capacity;
        TextViewPlus importer;

        public ViewHolder(View itemView) {
            super(itemView);
            container = Views.findById(itemView, R.id.container);
            title = Views.findById(itemView, R.id.title);
            amount = Views.findById(itemView, R.id.amount);
            showDetail = Views.findById(itemView, R.id.show_detail);
            detailContainer = Views.findById(itemView, R.id.detail_container);
            fullName = Views.findById(itemView, R.id.name);
            referenceA = Views.findById(itemView, R.id.reference_a);
            referenceB = Views.findById(itemView, R.id.reference_b);
            capacity = Views.findById(itemView, R.id.capacity);
            importer = Views.findById(itemView, R.id.importer);
        }
    }
}
