/*
 * Shows one list of pushes, either single or periodic ones, and lets the user select items while
 * edit mode is on. newInstance packs the list and two flags into the argument Bundle, and onCreate
 * reads them back into fields. onViewCreated binds the views, installs a PushListAdapter and shows
 * one of three states: the list, a load error for a null list, or an empty-list message. The
 * select-all label keeps its state in its view tag, which the item tap listener and
 * onSelectAllClicked both read and rewrite. Each selection change is reported to the hosting
 * activity, which must be a ManagerPushActivity.
 */
package ru.beltanix.SmartTransport.push.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import alnolia.PushListAdapter;
import alnolia.RecyclerItemClickListener;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import ru.beltanix.SmartTransport.R;
import ru.beltanix.SmartTransport.push.activity.ManagerPushActivity;
import ru.beltanix.SmartTransport.push.data.Push;

public class ManagerPushFragment extends Fragment {

    /**
     * Returns the field itself, the same list read from the arguments in onCreate, so changes made
     * through it are seen here.
     */
    public ArrayList<Push> getPushes() {
        return this.pushes;
    }

    /**
     * Picks the empty-list message and the code 1 (periodic) or 0 (single) passed to
     * onSelectionChanged.
     */
    public boolean isPeriodic; // false - single push type; true - period type
    public ArrayList<Push> pushes;
    /**
     * When true, taps toggle item selection, and the select-all label shows for a non-empty list.
     */
    public boolean editMode;

    /**
     * Fragments are recreated through this no-argument constructor, so all input travels in the
     * arguments Bundle rather than in constructor parameters.
     */
    public ManagerPushFragment() {
    }

    /**
     * The keys "periodic", "data" and "edit" must match the ones onCreate reads.
     */
    public static ManagerPushFragment newInstance(ArrayList<Push> pushes, Boolean editMode, Boolean isPeriodic) {
        Bundle args = new Bundle();
        args.putBoolean("periodic", isPeriodic);
        args.putParcelableArrayList("data", pushes);
        args.putBoolean("edit", editMode);
        ManagerPushFragment fragment = new ManagerPushFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be built through
        // newInstance; the missing flags default to false.
        isPeriodic = getArguments().getBoolean("periodic", false);
        // Stays null when "data" is absent, which onViewCreated shows as a load error rather than
        // as an empty list.
        pushes = getArguments().getParcelableArrayList("data");
        editMode = getArguments().getBoolean("edit", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manager_push, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any bound field is touched, because the fields are null until binding
        // fills them.
        ButterKnife.bind(this, view);
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        RecyclerView.Adapter mAdapter = new PushListAdapter(getActivity());

        // The adapter starts with no data and is only filled in the non-empty branch below.
        mRecyclerView.setAdapter(mAdapter);

        // Both empty-state views start hidden, and only the null and empty branches make them
        // visible.
        mEmptyImg.setVisibility(View.GONE);
        mEmptyText.setVisibility(View.GONE);

        if (pushes == null) { // error
            mEmptyText.setVisibility(View.VISIBLE);
            mEmptyText.setText(R.string.error_push_load);
            mEmptyImg.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        } else {
            if (pushes.size() != 0) {
                mEmptyImg.setVisibility(View.GONE);
                mEmptyText.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                // set data
                PushListAdapter adapter = (PushListAdapter) mRecyclerView.getAdapter();
                adapter.setPushes(pushes);
                // set edit mode
                adapter.setEditMode(editMode);
                // refresh data
                adapter.notifyDataSetChanged();
                // Seeds the tag that onSelectAllClicked reads. For example, if every push is
                // already selected, the tag is true and the label offers unselect_all.
                boolean allChecked = adapter.isAllSelected();
                mSelectAll.setTag(allChecked);
                mSelectAll.setText(allChecked ? R.string.unselect_all : R.string.select_all);
            } else {
                // An empty list gets a message that depends on the push kind instead of the error
                // text.
                mEmptyText.setVisibility(View.VISIBLE);
                mEmptyText.setText(isPeriodic ? R.string.nothing_periodic : R.string.nothing_once);
                mEmptyImg.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        }

        // Select-all is offered only in edit mode with at least one item. In any other case the
        // tag set above is never written.
        if (editMode && pushes != null && pushes.size() > 0)
            mSelectAll.setVisibility(View.VISIBLE);
        else
            mSelectAll.setVisibility(View.INVISIBLE);

        // Taps are caught for every item, but outside edit mode the handler does nothing.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),     mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isEditMode(ManagerPushFragment.this)) {
                    PushListAdapter adapter = (PushListAdapter) (mRecyclerView.getAdapter());
                    // Flips the tapped item, tells the activity which list changed, then
                    // recomputes the select-all tag and label so they stay in step with the
                    // adapter.
                    adapter.setSelected(!adapter.isSelected(position), position);
                    ((ManagerPushActivity)getActivity()).onSelectionChanged(isPeriodicFrom(ManagerPushFragment.this) ? 1 : 0);
                    boolean allChecked = adapter.isAllSelected();
                    mSelectAll.setTag(allChecked);
                    mSelectAll.setText(allChecked ? R.string.unselect_all : R.string.select_all);
                }
            }
        }));
    }

    /**
     * Static accessors that the anonymous tap listener uses to read the fragment's flags.
     */
    public static boolean isEditMode(ManagerPushFragment fragment) {
        return fragment.editMode;
    }
    public static boolean isPeriodicFrom(ManagerPushFragment fragment) {
        return fragment.isPeriodic;
    }

    @OnClick(R.id.select)
    public void onSelectAllClicked() {
        PushListAdapter adapter = (PushListAdapter) (mRecyclerView.getAdapter());
        // The tag holds the state the label was last computed for: true means every item was
        // selected, so the click unselects all. The label shown (e.g. "unselect all" when tag is
        // true) names the action this click performs; afterwards it names the next click's action.
        if ((Boolean) mSelectAll.getTag() == true) {
            mSelectAll.setText(R.string.select_all);
            adapter.unselectAll();
        } else {
            mSelectAll.setText(R.string.unselect_all);
            adapter.selectAll();
        }
        // Selecting or unselecting all changes every row, so the whole list is redrawn.
        adapter.notifyDataSetChanged();
        // Flipped only after the branch above has read the old value; the label and the tag then
        // describe the next click.
        mSelectAll.setTag(!(Boolean)mSelectAll.getTag());

        ((ManagerPushActivity)getActivity()).onSelectionChanged(isPeriodic ? 1 : 0);
    }

    /**
     * The empty-state text and image both forward to the activity's onEmptyListClicked.
     */
    @OnClick(R.id.empty_text)
    public void onEmptyTextClicked() {
        ((ManagerPushActivity)getActivity()).onEmptyListClicked();
    }

    @OnClick(R.id.empty_img)
    public void onEmptyImgClicked() {
        ((ManagerPushActivity)getActivity()).onEmptyListClicked();
    }

    /**
     * Filled by ManagerPushFragment_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.list_push) public RecyclerView mRecyclerView;
    @BindView(R.id.empty_img) public ImageView mEmptyImg;
    @BindView(R.id.empty_text) public TextView mEmptyText;
    @BindView(R.id.select) public TextView mSelectAll;

}
