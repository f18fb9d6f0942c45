/*
 * Empty support-library Fragment base; subclasses get plain Fragment behavior.
 */
package com.galronor.Ui.ModelUi;

import android.support.v4.app.Fragment;

public class Fragment_Main extends Fragment {

}
