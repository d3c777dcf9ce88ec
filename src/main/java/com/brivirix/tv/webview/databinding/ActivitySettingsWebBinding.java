/*
 * Binds the settings screen's views to typed fields: the baseInput field, the save, test and
 * check-update buttons, and the healthText and appVersionText labels. inflate builds the settings
 * layout and passes its root to bind, which can also be called on an existing tree. bind looks up
 * the six children in alphabetical order and throws at the first one that is absent, so a partial
 * binding is never returned.
 */
package com.brivirix.tv.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivirix.tv.webview.R;

public final class ActivitySettingsWebBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView appVersionText;

  @NonNull
  public final EditText baseInput;

  @NonNull
  public final AppCompatButton checkUpdateButton;

  @NonNull
  public final TextView healthText;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final AppCompatButton testButton;

  private ActivitySettingsWebBinding(@NonNull ScrollView rootView,
      @NonNull TextView appVersionText, @NonNull EditText baseInput,
      @NonNull AppCompatButton checkUpdateButton, @NonNull TextView healthText,
      @NonNull AppCompatButton saveButton, @NonNull AppCompatButton testButton) {
    // Fields are assigned once here and never reassigned, and bind has already checked each one
    // for null.
    this.rootView = rootView;
    this.appVersionText = appVersionText;
    this.baseInput = baseInput;
    this.checkUpdateButton = checkUpdateButton;
    this.healthText = healthText;
    this.saveButton = saveButton;
    this.testButton = testButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind inspects the layout's own ScrollView root whether or not a
    // parent was given. Any attaching happens on the next line.
    View root = inflater.inflate(R.layout.activity_settings_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsWebBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched. If appVersionText and baseInput resolve but
    // checkUpdateButton does not, the break leaves id at checkUpdateButton and the message names
    // it.
    missingId: {
      id = R.id.appVersionText;
      TextView appVersionText = ViewBindings.findChildViewById(rootView, id);
      if (appVersionText == null) {
        break missingId;
      }

      id = R.id.baseInput;
      EditText baseInput = ViewBindings.findChildViewById(rootView, id);
      if (baseInput == null) {
        break missingId;
      }

      id = R.id.checkUpdateButton;
      AppCompatButton checkUpdateButton = ViewBindings.findChildViewById(rootView, id);
      if (checkUpdateButton == null) {
        break missingId;
      }

      id = R.id.healthText;
      TextView healthText = ViewBindings.findChildViewById(rootView, id);
      if (healthText == null) {
        break missingId;
      }

      id = R.id.saveButton;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.testButton;
      AppCompatButton testButton = ViewBindings.findChildViewById(rootView, id);
      if (testButton == null) {
        break missingId;
      }

      // This layout's root must be a ScrollView; a root of another type throws ClassCastException
      // rather than the missing-view error.
      return new ActivitySettingsWebBinding((ScrollView) rootView, appVersionText, baseInput,
          checkUpdateButton, healthText, saveButton, testButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
