/*
 * Binds the email entry layout: inflate creates the tree from auth_mobile_email_fragment and hands
 * it to bind. bind looks up the submit button, the email EditText and the error text by id, in
 * that order, then wraps them with the LinearLayout root. A missing id stops the lookups at that
 * view and raises an exception that names it.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

public final class AuthMobileEmailFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final EditText inputCustomerEmail;

  @NonNull
  public final TextView textError;

  private AuthMobileEmailFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSubmit, @NonNull EditText inputCustomerEmail,
      @NonNull TextView textError) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.inputCustomerEmail = inputCustomerEmail;
    this.textError = textError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthMobileEmailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthMobileEmailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching. The attach happens just
    // below, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.auth_mobile_email_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthMobileEmailFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Looked up by the id input_customer_email, which differs from the field name; the layout
      // must keep that id.
      id = R.id.input_customer_email;
      EditText inputCustomerEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerEmail == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException once all three
      // lookups have succeeded.
      return new AuthMobileEmailFragmentBinding((LinearLayout) rootView, btnSubmit,
          inputCustomerEmail, textError);
    }
    // Resolves the failed id to its resource name so the exception says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
