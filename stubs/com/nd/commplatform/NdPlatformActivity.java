/* Stand-in for the 91 SDK's platform screen (user centre) that ndEnterPlatform opens: it shows
 * nothing and finishes. */
package com.nd.commplatform;

import android.app.Activity;
import android.os.Bundle;

public class NdPlatformActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
