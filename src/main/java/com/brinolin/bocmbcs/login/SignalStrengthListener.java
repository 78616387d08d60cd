/*
 * Keeps the last signal strength reported by the telephony service in a lazily created single
 * instance, so other code can read it later through getSignalStrength; it reads 0 until the first
 * callback.
 */
package com.brinolin.bocmbcs.login;

import android.telephony.PhoneStateListener;

/**
 * 手机信号强度监听类
 */
public final class SignalStrengthListener
  extends PhoneStateListener
{
  private static SignalStrengthListener instance;
  private int signalStrength = 0;

  public static SignalStrengthListener getInstance()
  {
    if (instance == null)

    {

      instance = new SignalStrengthListener();

    }

    return instance;

  }

  public int getSignalStrength()
  {
    return signalStrength;
  }

  @Override
  public void onSignalStrengthChanged(int strength)
  {
    super.onSignalStrengthChanged(strength);

    signalStrength = strength;
  }
}
