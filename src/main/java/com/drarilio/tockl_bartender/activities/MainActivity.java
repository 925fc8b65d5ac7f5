/*
 * Loads every stored Subject when created, fills in each one's user name from the AuthUserTable
 * row whose id equals its userId, and hands the list to the adapter. The adapter calls back into
 * subjectClicked and onSubjectRemoved. The swipe handler only marks a row as pending removal; in
 * this class the database row is deleted only in onSubjectRemoved.
 */
package com.drarilio.tockl_bartender.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.adapters.SubjectListAdapter;
import com.drarilio.tockl_bartender.base.BaseActivity;
import com.drarilio.tockl_bartender.data.database.AuthUserTable;
import com.drarilio.tockl_bartender.data.database.SubjectTable;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.model.responce.AuthResponce;
import com.drarilio.tockl_bartender.util.Views;

import java.util.List;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

/**
 * Lists the stored subjects as "user name - organisation name". A tap asks for the subject's PIN,
 * a swipe removes it after the undo time, and the add button opens the login form.
 */
public class MainActivity extends BaseActivity implements SubjectListAdapter.RemoveSubjectListener,
        SubjectListAdapter.SubjectClickListener {

    private RecyclerView recycler;
    private SubjectListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.accounts_str));

        List<Subject> subjects = SQLite.get().query(SubjectTable.TABLE);
        for (Subject subject : subjects) {
            AuthResponce user = SQLite.get().querySingle(AuthUserTable.TABLE, Where.create()
                    .equalTo("id", subject.getUserId()));
            // A subject without a matching user row keeps whatever userName it was stored with.
            if (user != null) {
                subject.setUserName(user.getUser().getName());
            }
        }
        // adapter is created in initViews, so that must have run before this line.
        adapter.changeDataset(subjects);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        recycler = Views.findById(this, R.id.recycler);
        FloatingActionButton fabAdd = Views.findById(this, R.id.fab_add);

        adapter = new SubjectListAdapter(this, this);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(adapter);

        // Drag directions are 0 and onMove returns false, so rows can only be swiped, to either
        // side.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // A row already pending removal reports no swipe directions, so it cannot be
                // swiped a second time.
                if (adapter.isPendingRemoval(viewHolder.getAdapterPosition())) {
                    return 0;
                }
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The adapter position at swipe time picks which subject is marked.
                adapter.pendingRemoval(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recycler);

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthActivity.start(MainActivity.this, false);
                // finish() drops this list from the back stack, so Back from the login form does
                // not return to this instance.
                finish();
            }
        });
    }

    @Override
    protected boolean useToolbar() {
        return true;
    }

    @Override
    protected boolean showToolbarBackStack() {
        return false;
    }

    @Override
    public void subjectClicked(Subject subject) {
        PincodeActivity.start(this, subject);
    }

    @Override
    public void onSubjectRemoved(Subject subject) {
        // Deletes by token, so every stored row with this subject's token goes.
        SQLite.get().delete(SubjectTable.TABLE, Where.create().equalTo(SubjectTable.TOKEN, subject.getToken()));
    }
}
