// Stand-in for Qt for Android's QtActivity (the host framework): a plain Activity, so that BoachAd runs
// without the Qt (C++) side.
package org.qtproject.qt5.android.bindings;

import android.app.Activity;

public class QtActivity extends Activity {
}
