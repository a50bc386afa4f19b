/*
 * Holds typed references to the views of the suggest-place layout: text fields, image and map
 * buttons, a progress bar and three coloured LinearLayouts. Either inflate overload inflates
 * R.layout.fragment_suggest_place without attaching, optionally adds it to a parent, then hands
 * the root to bind. bind looks up each child by ID in turn and builds the holder only when all of
 * them exist; otherwise it throws naming the first absent ID. Unlike the find-places holder, no
 * view here is optional, so every public field is non-null on any instance.
 */
package com.nortenor.externaldatabasedemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nortenor.externaldatabasedemo.R;

public final class FragmentSuggestPlaceBinding implements ViewBinding {
  /**
   * The inflated LinearLayout root, returned by getRoot; no public field aliases it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bannerSuggest;

  @NonNull
  public final TextView bannerSuggest2;

  @NonNull
  public final ImageButton btnRemoveImage;

  @NonNull
  public final MaterialButton buttonChooseOnMap;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextInputEditText description;

  @NonNull
  public final TextInputLayout filledTextField;

  @NonNull
  public final TextInputLayout filledTextField2;

  @NonNull
  public final LinearLayout green;

  @NonNull
  public final MaterialButton imageChooser;

  @NonNull
  public final TextInputEditText placeNameTitle;

  @NonNull
  public final ProgressBar progressBarUpload;

  @NonNull
  public final LinearLayout red;

  @NonNull
  public final Button suggestSend;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textviewUriText;

  @NonNull
  public final LinearLayout yellow;

  /**
   * Private so that only bind creates instances, after it has confirmed that all seventeen child
   * views were found.
   */
  private FragmentSuggestPlaceBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bannerSuggest, @NonNull TextView bannerSuggest2,
      @NonNull ImageButton btnRemoveImage, @NonNull MaterialButton buttonChooseOnMap,
      @NonNull Button clearButton, @NonNull TextInputEditText description,
      @NonNull TextInputLayout filledTextField, @NonNull TextInputLayout filledTextField2,
      @NonNull LinearLayout green, @NonNull MaterialButton imageChooser,
      @NonNull TextInputEditText placeNameTitle, @NonNull ProgressBar progressBarUpload,
      @NonNull LinearLayout red, @NonNull Button suggestSend, @NonNull TextView textView4,
      @NonNull TextView textviewUriText, @NonNull LinearLayout yellow) {
    this.rootView = rootView;
    this.bannerSuggest = bannerSuggest;
    this.bannerSuggest2 = bannerSuggest2;
    this.btnRemoveImage = btnRemoveImage;
    this.buttonChooseOnMap = buttonChooseOnMap;
    this.clearButton = clearButton;
    this.description = description;
    this.filledTextField = filledTextField;
    this.filledTextField2 = filledTextField2;
    this.green = green;
    this.imageChooser = imageChooser;
    this.placeNameTitle = placeNameTitle;
    this.progressBarUpload = progressBarUpload;
    this.red = red;
    this.suggestSend = suggestSend;
    this.textView4 = textView4;
    this.textviewUriText = textviewUriText;
    this.yellow = yellow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuggestPlaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSuggestPlaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so root is the layout itself rather than the
    // container; attaching happens next by hand, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_suggest_place, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSuggestPlaceBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported after the block.
    int id;
    // A missing view breaks out with id set to the failing lookup, and control skips straight to
    // the error path below; success returns from inside the block.
    missingId: {
      id = R.id.banner_suggest;
      TextView bannerSuggest = rootView.findViewById(id);
      if (bannerSuggest == null) {
        break missingId;
      }

      id = R.id.banner_suggest2;
      TextView bannerSuggest2 = rootView.findViewById(id);
      if (bannerSuggest2 == null) {
        break missingId;
      }

      id = R.id.btnRemoveImage;
      ImageButton btnRemoveImage = rootView.findViewById(id);
      if (btnRemoveImage == null) {
        break missingId;
      }

      id = R.id.button_choose_on_map;
      MaterialButton buttonChooseOnMap = rootView.findViewById(id);
      if (buttonChooseOnMap == null) {
        break missingId;
      }

      id = R.id.clear_button;
      Button clearButton = rootView.findViewById(id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.description;
      TextInputEditText description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.filledTextField;
      TextInputLayout filledTextField = rootView.findViewById(id);
      if (filledTextField == null) {
        break missingId;
      }

      id = R.id.filledTextField2;
      TextInputLayout filledTextField2 = rootView.findViewById(id);
      if (filledTextField2 == null) {
        break missingId;
      }

      id = R.id.green;
      LinearLayout green = rootView.findViewById(id);
      if (green == null) {
        break missingId;
      }

      id = R.id.image_chooser;
      MaterialButton imageChooser = rootView.findViewById(id);
      if (imageChooser == null) {
        break missingId;
      }

      id = R.id.place_name_title;
      TextInputEditText placeNameTitle = rootView.findViewById(id);
      if (placeNameTitle == null) {
        break missingId;
      }

      id = R.id.progressBarUpload;
      ProgressBar progressBarUpload = rootView.findViewById(id);
      if (progressBarUpload == null) {
        break missingId;
      }

      id = R.id.red;
      LinearLayout red = rootView.findViewById(id);
      if (red == null) {
        break missingId;
      }

      id = R.id.suggest_send;
      Button suggestSend = rootView.findViewById(id);
      if (suggestSend == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = rootView.findViewById(id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textviewUri_text;
      TextView textviewUriText = rootView.findViewById(id);
      if (textviewUriText == null) {
        break missingId;
      }

      id = R.id.yellow;
      LinearLayout yellow = rootView.findViewById(id);
      if (yellow == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so none of the arguments can be null here.
      return new FragmentSuggestPlaceBinding((LinearLayout) rootView, bannerSuggest, bannerSuggest2,
          btnRemoveImage, buttonChooseOnMap, clearButton, description, filledTextField,
          filledTextField2, green, imageChooser, placeNameTitle, progressBarUpload, red,
          suggestSend, textView4, textviewUriText, yellow);
    }
    // Converts the numeric ID to its resource name, for example
    // com.nortenor.externaldatabasedemo:id/suggest_send, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a layout that lacks a required view; only the first gap in lookup order appears in
    // the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
