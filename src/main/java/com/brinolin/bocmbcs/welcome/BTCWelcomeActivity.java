/*
 * Sets up the opening screen. On first run it writes the default settings, then registers the
 * signal-strength listener with the telephony service and switches login to username mode when no
 * SIM is present. The OK button is wired to PasswordClickListener only when the start-password
 * setting is on. resetPreferences writes those defaults, and hashLocalPassword and isLocalPassword
 * produce and check the stored local password. showAlert shows a single message in a dialog, and
 * the public static passwordLayout starts invisible.
 */
package com.brinolin.bocmbcs.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolin.bocmbcs.R;
import com.brinolin.bocmbcs.btwapview.constants.Constants;
import com.brinolin.bocmbcs.fidget.FidgetManager;
import com.brinolin.bocmbcs.login.SignalStrengthListener;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 密码界面
 */
public class BTCWelcomeActivity extends Activity {
  private TelephonyManager telephonyManager;
  private ProgressDialog progressDialog = null;

  EditText passwordField;


  Button okButton;
  SharedPreferences preferences;
  public static RelativeLayout passwordLayout;


  /**
   * Writes all defaults in one commit. It clears LOCAL_PASSWORD, turns the start password off and
   * sets RUN_FOR_FIRST_TIME to "no", which keeps onCreate from calling it again.
   */
  public static void resetPreferences(
    SharedPreferences preferences)
  {
    SharedPreferences.Editor editor = 
      preferences.edit();
    editor.putString(
      Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, "");

    editor.putString(
    		Constants.KEY_START_WITH_PASSWORD_OR_NOT, 
    		Constants.VALUE_CLOSE_PASSWORD);

    editor.putString(
      "LOCAL_PASSWORD", "");


    editor.putString(
      Constants.KEY_SCREEN_MODEL, Constants.VALUE_AUTO);


    editor.putString("CAN_LODIN", "false");


    editor.putString("PHONE_GUPIAO", "false");

    editor.putString(
      "MAP_QUERY", "true");


    editor.putString(
      "SPACIAL_SERVICE", "true");


    editor.putString(
    		"RUN_FOR_FIRST_TIME", 
    		"no");


    // commit writes synchronously, and its boolean result is ignored.
    editor.commit();
  }

  /**
   * The local password as it is stored: a salt, ":" and the PBKDF2 hash of the entry with that
   * salt. An empty salt draws a new random one.
   */
  public static String hashLocalPassword(String entry, String salt)
  {
    try {
      // For hashLocalPassword("1234", ""), it draws 16 random bytes and Base64-encodes them as the
      // salt. It returns that salt, a colon and the Base64 of a 256-bit PBKDF2-HMAC-SHA1 key from
      // 10000 iterations. Passing the same salt back yields the same string, which isLocalPassword
      // relies on.
      byte[] saltBytes = new byte[16];
      if ("".equals(salt)) {
        new SecureRandom().nextBytes(saltBytes);
        salt = Base64.encodeToString(saltBytes, Base64.NO_WRAP);
      }
      // The salt must be valid Base64, or Base64.decode throws IllegalArgumentException, which is
      // not caught here.
      PBEKeySpec spec = new PBEKeySpec(entry.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
      byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
      return salt + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
    } catch (GeneralSecurityException e) {
      // A missing PBKDF2 algorithm or invalid key spec surfaces as an unchecked
      // IllegalStateException.
      throw new IllegalStateException(e);
    }
  }

  /** Whether the entry is the stored local password; one stored before hashing is compared as it is. */
  public static boolean isLocalPassword(String entry, String stored)
  {
    // Takes the text before the first colon as the salt, hashes the entry with it and compares the
    // whole stored string. Base64 never contains a colon, so the first one always separates the
    // salt. A null stored value throws NullPointerException.
    int colon = stored.indexOf(':');
    return colon < 0 ? entry.equals(stored) : stored.equals(hashLocalPassword(entry, stored.substring(0, colon)));
  }


  /**
   * Adds the message as white 15sp text into alert_content of the alert_dialog1 layout. OK has no
   * listener, so it only closes the dialog.
   */
  public static void showAlert(String errorMessage, Context context)
  {
    View promptDialogItemView = LayoutInflater.from(context).inflate(R.layout.alert_dialog1, null);
    LinearLayout alertTextView = (LinearLayout)promptDialogItemView.findViewById(R.id.alert_content);

    TextView textView = new TextView(context);
    textView.setText(errorMessage);
    textView.setTextSize(15.0F);
    textView.setTextColor(Color.WHITE);
    alertTextView.addView(textView);
    new AlertDialog.Builder(context).setTitle(R.string.user_tip).setIcon(android.R.drawable.ic_menu_more).setView(promptDialogItemView).setPositiveButton(R.string.ok, null).show();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.startactivity);

    preferences = 
      getSharedPreferences(Constants.CONFIG_NAME, 
    		  Context.MODE_PRIVATE);
    // With "yes" as the default, a missing key counts as a first run.
    if ("yes".equals(preferences.getString(
    		"RUN_FOR_FIRST_TIME", "yes")))
    {
      resetPreferences(preferences);
    }


    telephonyManager = (TelephonyManager)
      getSystemService(Context.TELEPHONY_SERVICE);
    // The same shared listener instance is registered each time onCreate runs.
    telephonyManager.listen(SignalStrengthListener.getInstance(), PhoneStateListener.LISTEN_SIGNAL_STRENGTH);


    // Without a SIM, login falls back to the username mode.
    if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
    {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putString(Constants.KEY_LOGIN_WITH_USERNAME_OR_NOT, Constants.KEY_USERNAME);
      editor.commit();
    }


    passwordLayout = (RelativeLayout)findViewById(R.id.input_password);
    passwordLayout.setVisibility(View.INVISIBLE);


    try {
      // An InterruptedException from FidgetManager.init is only printed, and startup carries on.
      FidgetManager.init(this);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    // When the start password is off, the password field and OK button get no listener here.
    if (Constants.VALUE_OPEN_PASSWORD.equals(
      preferences.getString(Constants.KEY_START_WITH_PASSWORD_OR_NOT, Constants.VALUE_CLOSE_PASSWORD))) {
      passwordField = (EditText)findViewById(R.id.password);
      okButton = (Button)findViewById(R.id.okButton);
      okButton.setOnClickListener(okClickListener);
    }
  }

  /**
   * Built when the instance is constructed, before onCreate, with this activity passed in.
   */
  private View.OnClickListener okClickListener = new PasswordClickListener(this);
}
