/*
 * Uses the library country selection screen as is; MainActivity returns this class.
 */
package com.valtavo.quichvpn;

import com.android.activity.LibSelectCountryActivity;

public class SelectCountryActivity extends LibSelectCountryActivity {
}
