/*
 * Lists subjects as rows of user name and organization name, and supports delayed removal with
 * undo. pendingRemoval marks a row, redraws it in an undo state and posts a runnable that, after
 * 3.5 s, reports the subject to RemoveSubjectListener and drops it from the list. The undo button
 * cancels that runnable and restores the row. itemsPendingRemoval and pendingRunnables carry this
 * state between calls, and onBindViewHolder picks each row's look from itemsPendingRemoval. In the
 * normal state, a click on a row goes to SubjectClickListener.
 */
package com.drarilio.tockl_bartender.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.util.Views;
import com.drarilio.tockl_bartender.views.TextViewPlus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SubjectListAdapter extends RecyclerView.Adapter<SubjectListAdapter.ViewHolder> {

    private final List<Subject> items;
    /**
     * Subjects marked for removal; membership is tested with List.contains and remove, so
     * Subject.equals decides which entries match.
     */
    private final List<Subject> itemsPendingRemoval;
    /**
     * Maps each pending subject to its posted runnable so undo can cancel that exact runnable; as
     * HashMap keys, subjects are matched by hashCode and equals.
     */
    HashMap<Subject, Runnable> pendingRunnables = new HashMap<>();
    private Handler handler = new Handler(); // handler for running delayed runnables
    private RemoveSubjectListener removeListener;
    private SubjectClickListener listener;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for the undo color;
     * a holder is always created before it is bound.
     */
    private Context context;
    private static final int PENDING_REMOVAL_TIMEOUT = 3500; // 3.5 sec

    public SubjectListAdapter(RemoveSubjectListener removeListener, SubjectClickListener listener) {
        this.removeListener = removeListener;
        this.listener = listener;
        items = new ArrayList<>();
        itemsPendingRemoval = new ArrayList<>();
    }

    /**
     * Leaves removeListener null, and pendingRemoval's runnable calls it without a check, so a
     * list that removes subjects needs the two-listener constructor.
     */
    public SubjectListAdapter(SubjectClickListener listener) {
        this.listener = listener;
        items = new ArrayList<>();
        itemsPendingRemoval = new ArrayList<>();
    }

    /**
     * Replaces the rows but leaves itemsPendingRemoval and the posted runnables as they are; a
     * pending subject that is still in the new list shows its undo state again.
     */
    public void changeDataset(@NonNull List<Subject> users) {
        items.clear();
        items.addAll(users);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        this.context = context;
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_subject, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Subject subject = items.get(position);

        // The row's look depends only on membership in itemsPendingRemoval; each branch sets every
        // view it uses, so a recycled holder never shows the other state.
        if (itemsPendingRemoval.contains(subject)) {
            // we need to show the "undo" state of the row
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.item.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.undoButton.setVisibility(View.VISIBLE);
            holder.undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // user wants to undo the removal, let's cancel the pending task
                    Runnable pendingRemovalRunnable = pendingRunnables.get(subject);
                    pendingRunnables.remove(subject);
                    if (pendingRemovalRunnable != null)
                        handler.removeCallbacks(pendingRemovalRunnable);
                    itemsPendingRemoval.remove(subject);
                    // this will rebind the row in "normal" state
                    notifyItemChanged(items.indexOf(subject));
                }
            });
        } else {
            // we need to show the "normal" state
            holder.itemView.setBackground(null);
            holder.item.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            // Text is the user name, " - ", then the organization name; for example user1 at Org
            // shows "user1 - Org". getOrganization() must not return null.
            holder.item.setText(subject.getUserName() + " - " + subject.getOrganization().getName());
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.subjectClicked(subject);
                }
            });
            // Hiding the undo button and clearing its listener keeps a recycled row from holding
            // the previous subject's undo action.
            holder.undoButton.setVisibility(View.GONE);
            holder.undoButton.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextViewPlus item;
        Button undoButton;
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            item = Views.findById(itemView, R.id.item);
            undoButton = Views.findById(itemView, R.id.undo_button);
            divider = Views.findById(itemView, R.id.divider);
        }
    }

    public void pendingRemoval(final int position) {
        final Subject item = items.get(position);
        // A second call for a subject that is already pending does nothing, so only one runnable
        // is posted per subject.
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw row in "undo" state
            notifyItemChanged(position);
            // let's create, store and post a runnable to remove the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The listener is told before the row is dropped, and it is told even if the
                    // subject has already left items.
                    removeListener.onSubjectRemoved(item);
                    // The index is looked up again when the timeout fires, because other removals
                    // or a new dataset during the 3.5 s may have shifted or dropped the row.
                    if (items.contains(item)) {
                        remove(items.indexOf(item));
                    }
                }
            };
            // Marking at time t schedules removal for t + 3500 ms; an undo before then finds this
            // runnable in pendingRunnables and cancels it.
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }

    /**
     * Drops the row at position and clears its pending mark; position must be within items,
     * because items.get throws for an index outside it.
     */
    public void remove(int position) {
        Subject item = items.get(position);
        if (itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.remove(item);
        }
        if (items.contains(item)) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Reports whether the row at position is in its undo state, using the same test that
     * onBindViewHolder uses to choose the row's look.
     */
    public boolean isPendingRemoval(int position) {
        Subject item = items.get(position);
        return itemsPendingRemoval.contains(item);
    }

    public interface RemoveSubjectListener {
        void onSubjectRemoved(Subject subject);
    }

    public interface SubjectClickListener {
        void subjectClicked(Subject subject);
    }
}
