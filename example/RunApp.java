/*
 * Walks the app from its launcher screen: starts the ClinicServer, reports a connected Wi-Fi,
 * opens Intro as the launcher does, then opens each activity the current screen starts, printing
 * its class name, visible texts and any showing alert dialog's message. The walk ends once a
 * screen starts nothing for about three seconds.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentaria.hellobaby.chamwoman.Intro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.ClinicServer;

/**
 * Starts the clinic server stand-in, then the app as the launcher does, and follows each screen
 * it opens, printing the screen and its texts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		ClinicServer server = ClinicServer.fromSetting();
		server.start();
		// the host's network: a connected Wi-Fi
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name by reflection so getTypeName answers "WIFI" to match TYPE_WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity screen = Robolectric.buildActivity(Intro.class, launch).setup().get();
		print(screen);
		Intent next;
		while ((next = nextScreen(screen)) != null) {
			// An intent without a component has no class to build here; only its action is printed
			// and the same screen is polled again.
			if (next.getComponent() == null) {
				System.out.println("   [host] " + next.getAction());
				continue;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			print(screen);
		}
		server.stop();
	}

	private static Intent nextScreen(Activity screen) throws InterruptedException {
		// Up to 300 rounds of idling the main looper and sleeping 10 ms, so results that worker
		// threads post back get handled; returns the first started intent, consuming it, or null
		// after roughly 3 s of quiet.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(10);
		}
		return null;
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		texts(screen.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) System.out.println("   [dialog] " + shadowOf(dialog).getMessage());
	}

	private static void texts(View view) {
		// A hidden view's whole subtree is skipped; buttons and edit fields are TextViews too, so
		// their texts print.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
		}
	}
}
