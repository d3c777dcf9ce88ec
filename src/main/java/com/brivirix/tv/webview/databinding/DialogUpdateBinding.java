/*
 * Binds the update dialog's views to typed fields: the card, title and subtitle, the current and
 * latest version texts, the notes container, the progress text, and the update, later and close
 * controls. inflate builds the dialog layout, optionally attaches it to a parent, and passes the
 * root to bind. bind resolves all ten children in a fixed order and throws at the first missing
 * one. The binding only keeps references and sets no text, visibility or listeners itself.
 */
package com.brivirix.tv.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivirix.tv.webview.R;

public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout updCard;

  /**
   * Although named as a button, the close control is typed as a TextView, so only TextView and
   * View methods are available through this field.
   */
  @NonNull
  public final TextView updCloseBtn;

  @NonNull
  public final TextView updCurrentVersion;

  @NonNull
  public final AppCompatButton updLaterBtn;

  @NonNull
  public final TextView updLatestVersion;

  @NonNull
  public final LinearLayout updNotesBox;

  @NonNull
  public final TextView updProgress;

  @NonNull
  public final TextView updSubtitle;

  @NonNull
  public final TextView updTitle;

  @NonNull
  public final AppCompatButton updUpdateBtn;

  /**
   * Stores the eleven references without checks, because bind has verified that each one is
   * non-null before calling.
   */
  private DialogUpdateBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout updCard,
      @NonNull TextView updCloseBtn, @NonNull TextView updCurrentVersion,
      @NonNull AppCompatButton updLaterBtn, @NonNull TextView updLatestVersion,
      @NonNull LinearLayout updNotesBox, @NonNull TextView updProgress,
      @NonNull TextView updSubtitle, @NonNull TextView updTitle,
      @NonNull AppCompatButton updUpdateBtn) {
    this.rootView = rootView;
    this.updCard = updCard;
    this.updCloseBtn = updCloseBtn;
    this.updCurrentVersion = updCurrentVersion;
    this.updLaterBtn = updLaterBtn;
    this.updLatestVersion = updLatestVersion;
    this.updNotesBox = updNotesBox;
    this.updProgress = updProgress;
    this.updSubtitle = updSubtitle;
    this.updTitle = updTitle;
    this.updUpdateBtn = updUpdateBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a given parent only supplies layout params. Attaching is done
    // explicitly next, and bind then inspects the layout's own root.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so a break leaves it at the missing view. For example, if
    // updCard through updNotesBox resolve but updProgress does not, id is updProgress's id and the
    // message names it.
    missingId: {
      id = R.id.updCard;
      LinearLayout updCard = ViewBindings.findChildViewById(rootView, id);
      if (updCard == null) {
        break missingId;
      }

      id = R.id.updCloseBtn;
      TextView updCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (updCloseBtn == null) {
        break missingId;
      }

      id = R.id.updCurrentVersion;
      TextView updCurrentVersion = ViewBindings.findChildViewById(rootView, id);
      if (updCurrentVersion == null) {
        break missingId;
      }

      id = R.id.updLaterBtn;
      AppCompatButton updLaterBtn = ViewBindings.findChildViewById(rootView, id);
      if (updLaterBtn == null) {
        break missingId;
      }

      id = R.id.updLatestVersion;
      TextView updLatestVersion = ViewBindings.findChildViewById(rootView, id);
      if (updLatestVersion == null) {
        break missingId;
      }

      id = R.id.updNotesBox;
      LinearLayout updNotesBox = ViewBindings.findChildViewById(rootView, id);
      if (updNotesBox == null) {
        break missingId;
      }

      id = R.id.updProgress;
      TextView updProgress = ViewBindings.findChildViewById(rootView, id);
      if (updProgress == null) {
        break missingId;
      }

      id = R.id.updSubtitle;
      TextView updSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (updSubtitle == null) {
        break missingId;
      }

      id = R.id.updTitle;
      TextView updTitle = ViewBindings.findChildViewById(rootView, id);
      if (updTitle == null) {
        break missingId;
      }

      id = R.id.updUpdateBtn;
      AppCompatButton updUpdateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updUpdateBtn == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another root type throws ClassCastException here instead
      // of the missing-view error.
      return new DialogUpdateBinding((FrameLayout) rootView, updCard, updCloseBtn, updCurrentVersion,
          updLaterBtn, updLatestVersion, updNotesBox, updProgress, updSubtitle, updTitle, updUpdateBtn);
    }
    // getResourceName turns the numeric id into its readable resource name for the message, so the
    // failure names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
