/*
 * Declares the data-binding holder for the update layout: typed view fields plus one bindable
 * variable of type PlacesViewModel. The static inflate and bind overloads delegate to
 * ViewDataBinding, which creates the concrete binding for R.layout.fragment_update;
 * FragmentUpdateBindingImpl supplies the variable setter and the binding logic. Overloads without
 * a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.nortenor.externaldatabasedemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nortenor.externaldatabasedemo.R;
import com.nortenor.externaldatabasedemo.viewmodel.PlacesViewModel;

public abstract class FragmentUpdateBinding extends ViewDataBinding {
  @NonNull
  public final TextView applicationVersion;

  @NonNull
  public final TextView applicationVersionText;

  @NonNull
  public final CheckBox automaticUpdate;

  @NonNull
  public final TextView contactUs;

  @NonNull
  public final TextView dbVersion;

  @NonNull
  public final TextView dbVersionLocal;

  @NonNull
  public final ImageView fb;

  @NonNull
  public final ImageView gmail;

  @NonNull
  public final LinearLayout green;

  @NonNull
  public final TextView numberOfRowsInLocalDb;

  @NonNull
  public final TextView onlineDbVersionNumberTextview;

  @NonNull
  public final Button rateMe;

  @NonNull
  public final TextView recommendText;

  @NonNull
  public final LinearLayout red;

  @NonNull
  public final TextView rowsText;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textviewDbVersionLocal;

  @NonNull
  public final Button updateDatabaseButton;

  @NonNull
  public final LinearLayout yellow;

  @Bindable
  protected PlacesViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields ViewDataBinding tracks; the subclass
   * passes 0.
   */
  protected FragmentUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView applicationVersion, TextView applicationVersionText, CheckBox automaticUpdate,
      TextView contactUs, TextView dbVersion, TextView dbVersionLocal, ImageView fb,
      ImageView gmail, LinearLayout green, TextView numberOfRowsInLocalDb,
      TextView onlineDbVersionNumberTextview, Button rateMe, TextView recommendText,
      LinearLayout red, TextView rowsText, TextView textView2, TextView textviewDbVersionLocal,
      Button updateDatabaseButton, LinearLayout yellow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.applicationVersion = applicationVersion;
    this.applicationVersionText = applicationVersionText;
    this.automaticUpdate = automaticUpdate;
    this.contactUs = contactUs;
    this.dbVersion = dbVersion;
    this.dbVersionLocal = dbVersionLocal;
    this.fb = fb;
    this.gmail = gmail;
    this.green = green;
    this.numberOfRowsInLocalDb = numberOfRowsInLocalDb;
    this.onlineDbVersionNumberTextview = onlineDbVersionNumberTextview;
    this.rateMe = rateMe;
    this.recommendText = recommendText;
    this.red = red;
    this.rowsText = rowsText;
    this.textView2 = textView2;
    this.textviewDbVersionLocal = textviewDbVersionLocal;
    this.updateDatabaseButton = updateDatabaseButton;
    this.yellow = yellow;
  }

  /**
   * Implemented by the subclass, which decides what storing the variable triggers.
   */
  public abstract void setViewmodel(@Nullable PlacesViewModel viewmodel);

  @Nullable
  public PlacesViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form but with the application-wide default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding holders, attachToRoot is passed straight to the library instead of
    // being handled by hand.
    return ViewDataBinding.<FragmentUpdateBinding>inflateInternal(inflater, R.layout.fragment_update, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUpdateBinding>inflateInternal(inflater, R.layout.fragment_update, null, false, component);
  }

  public static FragmentUpdateBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_update; the layout ID tells
    // ViewDataBinding which binding to create.
    return (FragmentUpdateBinding)bind(component, view, R.layout.fragment_update);
  }
}
