/*
 * Starts the stub server before each test, then posts with the app's SyncHttpClient to a path the
 * server does not serve, expecting the client to report it as an HttpException.
 */
package com.ls.realtimetranslation.util.network;

import android.content.Context;

import com.ls.realtimetranslation.StubServer;
import com.ls.realtimetranslation.util.network.http.HttpException;
import com.ls.realtimetranslation.util.network.http.SyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's client against the stub server: its error path. */
@RunWith(RobolectricTestRunner.class)
public class SealHttpActionTest {
    private Context context;

    @Before
    public void setUp() {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
    }

    @Test(expected = HttpException.class)
    public void anUnknownPathIsAnHttpError() throws Exception {
        // The test passes only if post throws HttpException; a normal return or any other
        // exception fails it.
        new SyncHttpClient(context).post(SealHttpAction.BXC_PRE_BASE_URL + "/no/such/path");
    }
}
