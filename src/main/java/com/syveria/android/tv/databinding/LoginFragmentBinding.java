/*
 * Binds the login_fragment layout to typed fields: the root ConstraintLayout and fifteen children.
 * These are three text inputs, four material buttons, six text views and two linear containers.
 * Callers either inflate the layout here or pass an existing root to bind, and both paths end in
 * bind. It searches for each child by ID, throws naming the first ID it cannot find, and otherwise
 * builds the binding through the private constructor. The fields are public and final, so callers
 * read views directly, and the set of views is fixed for the life of the binding.
 */
package com.syveria.android.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.syveria.android.tv.R;

/**
 * Every public field below is non-null in any instance, because bind throws before construction if
 * any lookup fails.
 */
public final class LoginFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat authServerAddressLayout;

  @NonNull
  public final MaterialButton btnForgotPassword;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnNetworkSettings;

  @NonNull
  public final MaterialButton btnSignUp;

  /**
   * The three EditText fields need views of class EditText or a subclass under their IDs; any
   * other class fails with ClassCastException during bind.
   */
  @NonNull
  public final EditText inputCustomerID;

  @NonNull
  public final EditText inputPassword;

  @NonNull
  public final EditText inputServer;

  @NonNull
  public final LinearLayoutCompat loginContainer;

  @NonNull
  public final TextView loginHi;

  @NonNull
  public final TextView textCopyRight;

  @NonNull
  public final TextView textCustomer;

  @NonNull
  public final TextView textError;

  @NonNull
  public final TextView textSignature;

  @NonNull
  public final TextView textVersion;

  /**
   * Arguments are matched by position; with six TextView parameters in a row, reordering either
   * list would still compile and put text views in the wrong fields.
   */
  private LoginFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat authServerAddressLayout,
      @NonNull MaterialButton btnForgotPassword, @NonNull MaterialButton btnLogin,
      @NonNull MaterialButton btnNetworkSettings, @NonNull MaterialButton btnSignUp,
      @NonNull EditText inputCustomerID, @NonNull EditText inputPassword,
      @NonNull EditText inputServer, @NonNull LinearLayoutCompat loginContainer,
      @NonNull TextView loginHi, @NonNull TextView textCopyRight, @NonNull TextView textCustomer,
      @NonNull TextView textError, @NonNull TextView textSignature, @NonNull TextView textVersion) {
    this.rootView = rootView;
    this.authServerAddressLayout = authServerAddressLayout;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLogin = btnLogin;
    this.btnNetworkSettings = btnNetworkSettings;
    this.btnSignUp = btnSignUp;
    this.inputCustomerID = inputCustomerID;
    this.inputPassword = inputPassword;
    this.inputServer = inputServer;
    this.loginContainer = loginContainer;
    this.loginHi = loginHi;
    this.textCopyRight = textCopyRight;
    this.textCustomer = textCustomer;
    this.textError = textError;
    this.textSignature = textSignature;
    this.textVersion = textVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params, and because attachToParent is false
    // it is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root; with true, inflate would return
    // the parent and bind would search the wrong view.
    View root = inflater.inflate(R.layout.login_fragment, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The block is left by break on the first null lookup. The label shares its name with the
    // local string below, which Java allows because labels and variables live in separate
    // namespaces.
    missingId: {
      // Setting id before each search lets the throw report the right view: if inputPassword is
      // missing, id still holds R.id.inputPassword when the block is left.
      id = R.id.auth_server_address_layout;
      LinearLayoutCompat authServerAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (authServerAddressLayout == null) {
        break missingId;
      }

      id = R.id.btnForgotPassword;
      MaterialButton btnForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnForgotPassword == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_network_settings;
      MaterialButton btnNetworkSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnNetworkSettings == null) {
        break missingId;
      }

      id = R.id.btn_sign_up;
      MaterialButton btnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (btnSignUp == null) {
        break missingId;
      }

      id = R.id.inputCustomerID;
      EditText inputCustomerID = ViewBindings.findChildViewById(rootView, id);
      if (inputCustomerID == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      EditText inputPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputPassword == null) {
        break missingId;
      }

      id = R.id.inputServer;
      EditText inputServer = ViewBindings.findChildViewById(rootView, id);
      if (inputServer == null) {
        break missingId;
      }

      id = R.id.login_container;
      LinearLayoutCompat loginContainer = ViewBindings.findChildViewById(rootView, id);
      if (loginContainer == null) {
        break missingId;
      }

      id = R.id.login_hi;
      TextView loginHi = ViewBindings.findChildViewById(rootView, id);
      if (loginHi == null) {
        break missingId;
      }

      id = R.id.text_copy_right;
      TextView textCopyRight = ViewBindings.findChildViewById(rootView, id);
      if (textCopyRight == null) {
        break missingId;
      }

      id = R.id.textCustomer;
      TextView textCustomer = ViewBindings.findChildViewById(rootView, id);
      if (textCustomer == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      id = R.id.text_signature;
      TextView textSignature = ViewBindings.findChildViewById(rootView, id);
      if (textSignature == null) {
        break missingId;
      }

      id = R.id.text_version;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed; the root cast still throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
      return new LoginFragmentBinding((ConstraintLayout) rootView, authServerAddressLayout,
          btnForgotPassword, btnLogin, btnNetworkSettings, btnSignUp, inputCustomerID, inputPassword,
          inputServer, loginContainer, loginHi, textCopyRight, textCustomer, textError,
          textSignature, textVersion);
    }
    // getResourceName maps the ID back to a name of the form package:id/text_version, which is the
    // XML ID and can differ from the field name textVersion.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
