/*
 * Forwards each change in the set of active media sessions to the service's updateSessions,
 * passing the new controller list as received.
 */
package app.overlay;

import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.melreza.iOScontroller.service.ServiceControl;

import java.util.List;

public final class SessionChangeListener implements MediaSessionManager.OnActiveSessionsChangedListener {
      public final ServiceControl service;

      @Override
      public final void onActiveSessionsChanged(List<MediaController> controllers) {
            // No filtering or selection is done here.
            this.service.updateSessions(controllers);
      }

      public SessionChangeListener(ServiceControl service) {
            this.service = service;
      }
}
