/*
 * Binds the main screen layout's views to typed fields so callers reach the web view, loading
 * spinner, error panel and its retry and settings buttons without repeated lookups. inflate builds
 * the layout and hands its root to bind, and bind can also be called on an existing view tree.
 * bind resolves all seven children in a fixed order and throws a named error at the first one that
 * is absent, so a partly filled binding is never returned.
 */
package com.brivirix.tv.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brivirix.tv.webview.R;

/**
 * Only bind creates instances, through the private constructor, so every public field is non-null
 * once an instance exists.
 */
public final class ActivityMainWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnRetry;

  @NonNull
  public final AppCompatButton btnSettings;

  @NonNull
  public final TextView errorMsg;

  @NonNull
  public final LinearLayout errorPanel;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final WebView web;

  private ActivityMainWebBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatButton btnRetry, @NonNull AppCompatButton btnSettings,
      @NonNull TextView errorMsg, @NonNull LinearLayout errorPanel, @NonNull TextView errorTitle,
      @NonNull ProgressBar loading, @NonNull WebView web) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.btnSettings = btnSettings;
    this.errorMsg = errorMsg;
    this.errorPanel = errorPanel;
    this.errorTitle = errorTitle;
    this.loading = loading;
    this.web = web;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a given parent supply layout params without adding
    // the view. Attaching is then done explicitly, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.activity_main_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainWebBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so a break leaves id at the view that was missing.
    // For example, if btnRetry and btnSettings resolve but errorMsg does not, the exception names
    // errorMsg.
    missingId: {
      id = R.id.btnRetry;
      AppCompatButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      AppCompatButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.errorMsg;
      TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      id = R.id.errorPanel;
      LinearLayout errorPanel = ViewBindings.findChildViewById(rootView, id);
      if (errorPanel == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout; any other root type throws ClassCastException here
      // instead of the missing-view error.
      return new ActivityMainWebBinding((FrameLayout) rootView, btnRetry, btnSettings, errorMsg,
          errorPanel, errorTitle, loading, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
