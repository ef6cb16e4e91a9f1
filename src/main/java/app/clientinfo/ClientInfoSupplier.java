/*
 * Supplies a ServiceLocator built from the values of five injected providers: context, ad config,
 * package info, a version string and signals. Each call to d() asks every provider for its value
 * and casts it to the type the ServiceLocator constructor expects. A provider that yields a value
 * of another type makes d() fail with ClassCastException.
 */
package app.clientinfo;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.adconfig.AdConfig;

import app.common.ServiceLocator;

import app.signals.Signals;

import com.google.android.gms.internal.ads.b20;
import com.google.android.gms.internal.ads.ms1;
import com.google.android.gms.internal.ads.ns1;
import com.google.android.gms.internal.ads.v10;

public final class ClientInfoSupplier implements ns1 {
  public final v10 contextProvider;
  public final b20 adConfigProvider;
  public final ms1 packageInfoProvider;
  public final ms1 versionProvider;
  public final ms1 signalsProvider;

  public ClientInfoSupplier(
      v10 contextProvider,
      b20 adConfigProvider,
      ms1 packageInfoProvider,
      ms1 versionProvider,
      ms1 signalsProvider) {
    this.contextProvider = contextProvider;
    this.adConfigProvider = adConfigProvider;
    this.packageInfoProvider = packageInfoProvider;
    this.versionProvider = versionProvider;
    this.signalsProvider = signalsProvider;
  }

  @Override
  public ServiceLocator d() {
    // The providers are queried left to right in argument order, because Java evaluates
    // constructor arguments that way.
    return new ServiceLocator(
        (Context) contextProvider.d(),
        (AdConfig) adConfigProvider.d(),
        (PackageInfo) packageInfoProvider.d(),
        (String) versionProvider.d(),
        (Signals) signalsProvider.d());
  }
}
