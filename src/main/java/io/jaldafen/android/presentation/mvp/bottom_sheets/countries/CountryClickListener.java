/*
 * Callback with one method that receives the Country that was clicked.
 */
package io.jaldafen.android.presentation.mvp.bottom_sheets.countries;

import country.Country;

public interface CountryClickListener {
  void onClick(Country country);
}
