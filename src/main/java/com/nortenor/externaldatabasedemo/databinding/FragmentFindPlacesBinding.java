/*
 * Holds direct references to the views of the find-places layout, so callers can reach them
 * without repeated lookups. The inflate overloads build the hierarchy from
 * R.layout.fragment_find_places and pass its root to bind. bind resolves each child by ID and
 * constructs the immutable holder, and it can also be called alone on a view inflated elsewhere.
 * Because bind throws before construction if any required ID is missing, every field except view
 * is non-null once an instance exists.
 */
package com.nortenor.externaldatabasedemo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.nortenor.externaldatabasedemo.R;

public final class FragmentFindPlacesBinding implements ViewBinding {
  /**
   * The top-level LinearLayout handed back by getRoot, typically returned from a fragment's
   * onCreateView.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnGpsOff;

  @NonNull
  public final MaterialButton btnGpsOn;

  @NonNull
  public final ImageButton dvarai;

  /**
   * Not looked up by ID: bind casts the root itself into this field, so it is the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout fragmentFindPlaces;

  @NonNull
  public final ImageButton gamta;

  @NonNull
  public final LinearLayout green;

  @NonNull
  public final ImageButton istorija;

  @NonNull
  public final ImageButton kultura;

  @NonNull
  public final TextView lietuvaAplinkMane;

  @NonNull
  public final ImageButton muziejai;

  @NonNull
  public final ImageButton paminklai;

  @NonNull
  public final ImageButton pramogos;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final LinearLayout red;

  @NonNull
  public final ImageButton regykla;

  @NonNull
  public final RadioButton sarasas;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final ImageButton takai;

  @NonNull
  public final TextView textView;

  @NonNull
  public final MaterialButtonToggleGroup toggleGroup2;

  /**
   * The only field that may be null, because bind skips the missing-check for R.id.view; callers
   * must test it before use.
   */
  @Nullable
  public final View view;

  @NonNull
  public final LinearLayout yellow;

  @NonNull
  public final RadioButton zemelapis;

  /**
   * Private so that instances come only from bind, which has already checked every required view;
   * the constructor does no validation of its own.
   */
  private FragmentFindPlacesBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnGpsOff, @NonNull MaterialButton btnGpsOn,
      @NonNull ImageButton dvarai, @NonNull LinearLayout fragmentFindPlaces,
      @NonNull ImageButton gamta, @NonNull LinearLayout green, @NonNull ImageButton istorija,
      @NonNull ImageButton kultura, @NonNull TextView lietuvaAplinkMane,
      @NonNull ImageButton muziejai, @NonNull ImageButton paminklai, @NonNull ImageButton pramogos,
      @NonNull RadioGroup radioGroup, @NonNull LinearLayout red, @NonNull ImageButton regykla,
      @NonNull RadioButton sarasas, @NonNull Button searchButton, @NonNull ImageButton takai,
      @NonNull TextView textView, @NonNull MaterialButtonToggleGroup toggleGroup2,
      @Nullable View view, @NonNull LinearLayout yellow, @NonNull RadioButton zemelapis) {
    this.rootView = rootView;
    this.btnGpsOff = btnGpsOff;
    this.btnGpsOn = btnGpsOn;
    this.dvarai = dvarai;
    this.fragmentFindPlaces = fragmentFindPlaces;
    this.gamta = gamta;
    this.green = green;
    this.istorija = istorija;
    this.kultura = kultura;
    this.lietuvaAplinkMane = lietuvaAplinkMane;
    this.muziejai = muziejai;
    this.paminklai = paminklai;
    this.pramogos = pramogos;
    this.radioGroup = radioGroup;
    this.red = red;
    this.regykla = regykla;
    this.sarasas = sarasas;
    this.searchButton = searchButton;
    this.takai = takai;
    this.textView = textView;
    this.toggleGroup2 = toggleGroup2;
    this.view = view;
    this.yellow = yellow;
    this.zemelapis = zemelapis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFindPlacesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFindPlacesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards, so root is the inflated
    // layout itself; with true, the inflater would return parent and bind would search the
    // container instead. A true attachToParent requires a non-null parent, since addView is called
    // on it.
    View root = inflater.inflate(R.layout.fragment_find_places, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFindPlacesBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported after the block.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID that
    // failed. A full pass returns from inside the block and never reaches the throw.
    missingId: {
      id = R.id.btn_gps_off;
      MaterialButton btnGpsOff = rootView.findViewById(id);
      if (btnGpsOff == null) {
        break missingId;
      }

      id = R.id.btn_gps_on;
      MaterialButton btnGpsOn = rootView.findViewById(id);
      if (btnGpsOn == null) {
        break missingId;
      }

      id = R.id.dvarai;
      ImageButton dvarai = rootView.findViewById(id);
      if (dvarai == null) {
        break missingId;
      }

      // The root already is this layout, so it needs neither a lookup nor a null check.
      LinearLayout fragmentFindPlaces = (LinearLayout) rootView;

      id = R.id.gamta;
      ImageButton gamta = rootView.findViewById(id);
      if (gamta == null) {
        break missingId;
      }

      id = R.id.green;
      LinearLayout green = rootView.findViewById(id);
      if (green == null) {
        break missingId;
      }

      id = R.id.istorija;
      ImageButton istorija = rootView.findViewById(id);
      if (istorija == null) {
        break missingId;
      }

      id = R.id.kultura;
      ImageButton kultura = rootView.findViewById(id);
      if (kultura == null) {
        break missingId;
      }

      id = R.id.lietuva_aplink_mane;
      TextView lietuvaAplinkMane = rootView.findViewById(id);
      if (lietuvaAplinkMane == null) {
        break missingId;
      }

      id = R.id.muziejai;
      ImageButton muziejai = rootView.findViewById(id);
      if (muziejai == null) {
        break missingId;
      }

      id = R.id.paminklai;
      ImageButton paminklai = rootView.findViewById(id);
      if (paminklai == null) {
        break missingId;
      }

      id = R.id.pramogos;
      ImageButton pramogos = rootView.findViewById(id);
      if (pramogos == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = rootView.findViewById(id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.red;
      LinearLayout red = rootView.findViewById(id);
      if (red == null) {
        break missingId;
      }

      id = R.id.regykla;
      ImageButton regykla = rootView.findViewById(id);
      if (regykla == null) {
        break missingId;
      }

      id = R.id.sarasas;
      RadioButton sarasas = rootView.findViewById(id);
      if (sarasas == null) {
        break missingId;
      }

      id = R.id.search_button;
      Button searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.takai;
      ImageButton takai = rootView.findViewById(id);
      if (takai == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toggleGroup2;
      MaterialButtonToggleGroup toggleGroup2 = rootView.findViewById(id);
      if (toggleGroup2 == null) {
        break missingId;
      }

      // Optional view: may be absent from some layout variants.
      View view = rootView.findViewById(R.id.view);

      id = R.id.yellow;
      LinearLayout yellow = rootView.findViewById(id);
      if (yellow == null) {
        break missingId;
      }

      id = R.id.zemelapis;
      RadioButton zemelapis = rootView.findViewById(id);
      if (zemelapis == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as fragmentFindPlaces.
      return new FragmentFindPlacesBinding((LinearLayout) rootView, btnGpsOff, btnGpsOn, dvarai,
          fragmentFindPlaces, gamta, green, istorija, kultura, lietuvaAplinkMane, muziejai,
          paminklai, pramogos, radioGroup, red, regykla, sarasas, searchButton, takai, textView,
          toggleGroup2, view, yellow, zemelapis);
    }
    // getResourceName turns the int ID into its full "package:type/name" form; for example, a
    // missing yellow is reported as com.nortenor.externaldatabasedemo:id/yellow.
    String missingId = rootView.getResources().getResourceName(id);
    // Since the checks run in field order and stop at the first gap, only one missing ID is named
    // even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
