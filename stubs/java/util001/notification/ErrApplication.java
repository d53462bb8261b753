// Stand-in for the outside base class of SevenApplication, which is not here: a plain Application.
package util001.notification;

import android.app.Application;

public class ErrApplication extends Application {
}
