/*
 * Concrete binding for the update layout. A static table assigns each child ID a slot index, and
 * the public constructor calls mapBindings with 20 slots to fill an array by walking the view
 * tree. The private constructor then casts the slots into the superclass fields, with slot 0
 * holding the root ScrollView. A long of dirty flags, read and written under synchronized(this),
 * records whether bindings are pending: invalidateAll sets it and requests a rebind, and
 * executeBindings clears it without touching any view.
 */
package com.nortenor.externaldatabasedemo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.nortenor.externaldatabasedemo.R;

public class FragmentUpdateBindingImpl extends FragmentUpdateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rows_text, 1);
        sViewsWithIds.put(R.id.number_of_rows_in_local_db, 2);
        sViewsWithIds.put(R.id.application_version_text, 3);
        sViewsWithIds.put(R.id.application_version, 4);
        sViewsWithIds.put(R.id.textview_db_version_local, 5);
        sViewsWithIds.put(R.id.db_version_local, 6);
        sViewsWithIds.put(R.id.db_version, 7);
        sViewsWithIds.put(R.id.online_db_version_number_textview, 8);
        sViewsWithIds.put(R.id.recommend_text, 9);
        sViewsWithIds.put(R.id.update_database_button, 10);
        sViewsWithIds.put(R.id.automatic_update, 11);
        sViewsWithIds.put(R.id.textView2, 12);
        sViewsWithIds.put(R.id.rate_me, 13);
        sViewsWithIds.put(R.id.yellow, 14);
        sViewsWithIds.put(R.id.green, 15);
        sViewsWithIds.put(R.id.red, 16);
        sViewsWithIds.put(R.id.contact_us, 17);
        sViewsWithIds.put(R.id.fb, 18);
        sViewsWithIds.put(R.id.gmail, 19);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FragmentUpdateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 slots are the root at 0 plus the nineteen entries of sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentUpdateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast index must match the table: application_version is put at 4, so bindings[4]
        // becomes applicationVersion, the first view argument. The 0 means no observable fields
        // are tracked.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.CheckBox) bindings[11]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[10]
            , (android.widget.LinearLayout) bindings[14]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the root's layout tag, then setRootTag links this binding to root so later
        // lookups from the view can return it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding marked dirty from construction on, so a rebind is requested
        // immediately.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings report true.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock the writers use, so it sees the latest flag value.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stays true only for variable ID 1; any other ID yields false, telling the caller the
        // variable was not accepted.
        boolean variableSet = true;
        // 1 is the binding id of the "viewmodel" variable
        if (1 == variableId) {
            setViewmodel((com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel Viewmodel) {
        // Stores the reference only, which getViewmodel then returns.
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no local fields are observed (the count passed up is 0), so no
        // field change can request a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
