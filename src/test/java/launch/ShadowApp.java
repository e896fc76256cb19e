package launch;

import com.dalmenix.dalnovex.application.App;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/** In tests App.exit() only records the call: the real one ends the process (the test JVM). */
@Implements(App.class)
public class ShadowApp extends ShadowApplication {
	boolean exited;

	@Implementation
	public void exit() {
		exited = true;
	}
}
