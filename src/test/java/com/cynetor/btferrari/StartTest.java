/*
 * Resolves the app's MAIN/LAUNCHER activity through the package manager, loads its class by name,
 * starts it with the same intent, and checks the version text on the resulting screen.
 */
package com.cynetor.btferrari;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.cynetor.ferraribt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a launcher does: the manifest's MAIN/LAUNCHER activity.
 */
public class StartTest extends AppTest {

	@Test
	public void launcherOpensTitleWithVersion() throws Exception {
		// Setting the package limits resolution to this app's own manifest entries.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0);
		// The cast is unchecked because Class.forName returns Class<?>.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class
				.forName(launcher.activityInfo.name);

		// Passing the same launch intent lets the activity see the MAIN/LAUNCHER action.
		Activity title = start(screen, launch);

		assertEquals("V1.0",
				((TextView) title.findViewById(R.id.title_version_text)).getText().toString());
	}
}
