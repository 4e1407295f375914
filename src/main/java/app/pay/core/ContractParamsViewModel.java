/*
 * Android ViewModel holding contract params in a volatile field, so a value written on one thread
 * is seen on others.
 */
package app.pay.core;

import androidx.lifecycle.ViewModel;

public final class ContractParamsViewModel extends ViewModel {
  public volatile YPayContractParams contractParams;

}
