/*
 * Tests the multiple-permissions and start-for-result contracts under Robolectric. One test builds
 * the request intent, fakes grant results on it and checks parsing for OK, cancelled and null
 * data. Another checks that a synchronous answer is given only when nothing needs asking, by
 * granting permissions one at a time. The last checks that the start-for-result contract passes
 * its intent through unchanged and wraps the result code and data.
 */
package activity.result.contract;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestMultiplePermissionsTest {
    private final RequestMultiplePermissions contract = new RequestMultiplePermissions();
    private final String[] perms = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    @Test
    public void intentCarriesPermissionsAndResultIsParsed() {
        // A null context is enough here; the intent only carries the permission names.
        Intent data = contract.createIntent(null, perms);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", data.getAction());
        // Grant results line up with perms by position: 0 is granted and -1 denied, so CAMERA maps
        // to true and RECORD_AUDIO to false.
        data.putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[] {0, -1});
        // Result code -1 is RESULT_OK, the only code for which the grant array is read.
        Map<?, ?> result = (Map<?, ?>) contract.parseResult(data, -1);
        assertEquals(true, result.get(perms[0]));
        assertEquals(false, result.get(perms[1]));
        // Result code 0 (cancelled) and null data both give an empty map rather than null.
        assertTrue(((Map<?, ?>) contract.parseResult(data, 0)).isEmpty());
        assertTrue(((Map<?, ?>) contract.parseResult(null, -1)).isEmpty());
    }

    @Test
    public void synchronousResultOnlyWhenNothingToAsk() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // With no permissions requested there is nothing to ask, so an empty map comes back at
        // once.
        assertTrue(((Map<?, ?>) contract.getSynchronousResult(activity, new String[0]).value).isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(perms[0]);
        // With only one of the two granted, null means the request must go to the system.
        assertNull(contract.getSynchronousResult(activity, perms));
        shadowOf(activity.getApplication()).grantPermissions(perms[1]);
        // Once both are granted the synchronous result holds both names, each true.
        Map<?, ?> all = (Map<?, ?>) contract.getSynchronousResult(activity, perms).value;
        assertEquals(2, all.size());
        assertEquals(true, all.get(perms[1]));
    }

    @Test
    public void startActivityForResultPassesIntentAndWrapsResult() {
        StartActivityForResult start = new StartActivityForResult();
        Intent intent = new Intent("x");
        // The same Intent instance is returned, not a copy.
        assertSame(intent, start.createIntent(null, intent));
        ActivityResult r = (ActivityResult) start.parseResult(intent, -1);
        assertEquals(-1, r.getResultCode());
        assertSame(intent, r.getData());
    }
}
