/*
 * Connects ManagerPushFragment to its inflated layout. The constructor finds four views by id,
 * stores them in the fragment's public fields, and gives three of them debounced click listeners
 * that call the fragment's handlers. unbind undoes all of this and can run only once per binding.
 */
package ru.beltanix.SmartTransport.push.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import ru.beltanix.SmartTransport.R;

public class ManagerPushFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also marks the binding as already cleared.
     */
    public ManagerPushFragment target;

    /**
     * Kept here so unbind can still detach the click listeners after the fragment's own fields are
     * cleared.
     */
    public View emptyImgView;
    public View emptyTextView;
    public View selectAllView;

    @UiThread
    public ManagerPushFragment_ViewBinding(final ManagerPushFragment target, View source) {
        this.target = target;

        // ButterKnife's findRequired helpers throw when the id is missing from the layout; the
        // text names the field for that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_push, "field 'mRecyclerView'", RecyclerView.class);
        View view;
        // One lookup serves both as the field value and as the target for the click listener.
        view = Utils.findRequiredView(source, R.id.empty_img, "field 'mEmptyImg' and method 'onEmptyImgClicked'");
        target.mEmptyImg = Utils.castView(view, R.id.empty_img, "field 'mEmptyImg'", ImageView.class);
        emptyImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmptyImgClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.empty_text, "field 'mEmptyText' and method 'onEmptyTextClicked'");
        target.mEmptyText = Utils.castView(view, R.id.empty_text, "field 'mEmptyText'", TextView.class);
        emptyTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEmptyTextClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.select, "field 'mSelectAll' and method 'onSelectAllClicked'");
        target.mSelectAll = Utils.castView(view, R.id.select, "field 'mSelectAll'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectAllClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ManagerPushFragment target = this.target;
        // A second unbind call fails here instead of dereferencing the cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mEmptyImg = null;
        target.mEmptyText = null;
        target.mSelectAll = null;

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous callbacks.
        emptyImgView.setOnClickListener(null);
        emptyImgView = null;
        emptyTextView.setOnClickListener(null);
        emptyTextView = null;
        selectAllView.setOnClickListener(null);
        selectAllView = null;
    }
}
