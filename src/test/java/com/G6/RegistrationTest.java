/*
 * Resolves this package's input method service through the package manager, as the system
 * discovers input methods, and checks its manifest entry: one service, G6Service, guarded by
 * BIND_INPUT_METHOD, with its input method meta-data pointing at R.xml.method. Building
 * InputMethodInfo from that entry then parses the XML and yields the short component id and the
 * label G6.
 */
package com.G6;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Test
    public void packageManagerResolvesG6ServiceAsAnInputMethod() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this package, so input methods from other packages cannot
        // change the count.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE).setPackage("com.G6"), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        ResolveInfo service = services.get(0);
        assertEquals(G6Service.class.getName(), service.serviceInfo.name);
        assertEquals(Manifest.permission.BIND_INPUT_METHOD, service.serviceInfo.permission);
        assertEquals(R.xml.method, service.serviceInfo.metaData.getInt(InputMethod.SERVICE_META_DATA));

        // The InputMethodInfo constructor parses the meta-data XML and throws if it cannot, which
        // is why the test declares throws Exception.
        InputMethodInfo info = new InputMethodInfo(context, service);
        assertEquals("com.G6/.G6Service", info.getId());
        assertEquals("G6", info.loadLabel(context.getPackageManager()).toString());
    }
}
