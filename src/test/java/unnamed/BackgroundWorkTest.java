/*
 * Runs Robolectric tests of the background sync workers, the work manager that schedules them and
 * a location client, and checks the results through a local fake API server's recorded calls,
 * shared preferences and work spec state. The first test seeds a permission, a location, the
 * server's base URL and a server-side setting, then builds every worker through SyncWorkerFactory.
 * It then drives token reconciliation through WorkManagerImpl, first with an inline executor and
 * then with a single-thread one, to check how token uploads are counted and ordered. The other
 * tests cover registering one unique periodic job from the main activity, WorkStateCallable's
 * answers for specs in different states, and the result of removing location updates.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.*;
import android.os.Looper;

import androidx.work.WorkerParameters;

import com.dtunnel.framework.sync.*;
import com.dtunnel.presentation.ui.MainActivity;
import com.google.android.gms.location.internal.GoogleLocationManagerService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.*;
import java.util.concurrent.*;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundWorkTest {
    @Test
    public void factoryMakesEachWorkerAndEachSyncsWithTheApi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location and seeding a GPS fix with latitude 1.5 gives the location worker
        // a value to upload, and the third recorded call is checked for it.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Location location = new Location("gps");
        location.setLatitude(1.5);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation("gps", location);
        // The map holds what the server hands back, and its sync_interval of 900 is what later
        // appears in the live_settings preferences. The try-with-resources closes the server when
        // the test ends, even after a failed assertion.
        try (LegacyApiServer api = new LegacyApiServer(Map.of("sync_interval", "900"))) {
            // commit() writes synchronously, so the base URL pointing at the local server is
            // stored before the API client below is built.
            app.getSharedPreferences("legacy_api", 0).edit().putString("base_url", api.baseUrl()).commit();
            LocationTokenStore tokens = new LocationTokenStore(app);
            SyncWorkerFactory factory = new SyncWorkerFactory(new LegacyApiClient(app), new LocationSource(app),
                    new LiveSettingsSyncManager(app), tokens);
            WorkerParameters params = new WorkerParameters(UUID.randomUUID(), 0);
            // A class name the factory does not know yields null rather than an exception.
            assertNull(factory.createWorker(app, "com.example.Unknown", params));
            // The workers run in this order, and each doWork must report success.
            for (Class<?> type : new Class<?>[] {DeviceRegistrationWorker.class, DeviceIdentitySyncWorker.class,
                    LocationSyncWorker.class, FcmTokenSyncWorker.class}) {
                assertTrue(factory.createWorker(app, type.getName(), params).doWork());
            }
            // Each recorded call holds the request path and body, so one string can be matched for
            // both the path prefix and the seeded latitude.
            assertTrue(api.calls.get(2).startsWith("/v1/device/location") && api.calls.get(2).contains("\"lat\":1.5"));
            assertEquals("900", app.getSharedPreferences("live_settings", 0).getString("sync_interval", null));

            // A changed token is stored and sent once through the work manager.
            WorkManagerImpl.instance = null;
            // With the singleton cleared, getInstance builds a fresh manager for this application.
            // Swapping in the test factory and an inline executor makes any work it enqueues run
            // on this thread before doWork returns.
            WorkManagerImpl wm = WorkManagerImpl.getInstance(app);
            wm.factory = factory;
            wm.executor = Runnable::run;
            BaseWorker reconcile = factory.createWorker(app, FcmTokenReconciliationWorker.class.getName(), params);
            assertTrue(reconcile.doWork());
            // The second run finds the token already stored, so only one call has been added in
            // all. That brings the total to five, and the last call carries the stored token.
            assertTrue(reconcile.doWork());
            assertEquals(5, api.calls.size());
            assertTrue(api.calls.get(4).contains(tokens.getToken()));
            // A token changed while the previous token's sync has its call in flight is sent after it.
            CountDownLatch inFlight = new CountDownLatch(1), release = new CountDownLatch(1);
            // Every request now signals inFlight and then blocks until release opens before it is
            // answered as usual, so an upload can be held open on the server.
            api.server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                    inFlight.countDown();
                    release.await();
                    return api.dispatch(request);
                }
            });
            // A single worker thread runs enqueued syncs one after another in submission order, so
            // the sync for three cannot start before the one for two has finished.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            wm.executor = executor;
            FirebaseMessaging.getInstance().token = "two";
            assertTrue(reconcile.doWork());
            // Waits at most 10 s until the upload of two has reached the server and is held there,
            // so the next change happens while that call is in flight.
            assertTrue(inFlight.await(10, TimeUnit.SECONDS));
            FirebaseMessaging.getInstance().token = "three";
            assertTrue(reconcile.doWork());
            // Opening the latch lets the held request and any later one complete. shutdown plus
            // awaitTermination then waits for every queued sync to finish before the calls are
            // counted.
            release.countDown();
            executor.shutdown();
            assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS));
            wm.executor = Runnable::run;
            // Exactly two more calls were made, two before three, even though three was set before
            // two's call had returned.
            assertEquals(7, api.calls.size());
            assertTrue(api.calls.get(5).contains("\"token\":\"two\"") && api.calls.get(6).contains("\"token\":\"three\""));
        }
    }

    @Test
    @Config(application = TunnelApplication.class)
    public void reconciliationIsOneUniquePeriodicJob() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkManagerImpl wm = WorkManagerImpl.getInstance(activity);
        // A no-op executor keeps enqueued work from ever running, so only what was registered is
        // inspected.
        wm.executor = r -> { };
        new ActionDispatcher(activity.host, 22).execute();
        // Jobs are kept by unique name, and the first request under this name is the one checked.
        WorkRequest request = wm.unique.get("FcmTokenReconciliationV2").get(0);
        // 604800000 ms is 7 × 24 × 3600 × 1000, that is seven days.
        assertEquals(604800000L, request.spec.intervalDuration);
        assertEquals(604800000L, request.spec.flexDuration); // 7 days clamped into 5 minutes..7 days: flex is the whole period
        assertEquals(2, request.spec.constraints.networkType);
        assertTrue(request.tags.contains("FcmTokenReconciliationV2"));
        // The manager's factory is a SyncWorkerFactory, so the workers it starts are built by the
        // same factory type used in the first test.
        assertSame(SyncWorkerFactory.class, wm.factory.getClass());
    }

    @Test
    public void workStateCallableRunsOnlyDueEnqueuedSpecs() {
        // Only fresh is put into the processor's database, keyed by its id. notDue is never
        // stored.
        WorkProcessor processor = new WorkProcessor();
        WorkSpec fresh = new WorkSpec("W");
        WorkSpec notDue = new WorkSpec("W");
        // An interval of 3,600,000 ms is one hour, and one period is already counted, which the
        // test's name treats as not yet due.
        notDue.intervalDuration = 3_600_000L;
        notDue.periodCount = 1;
        processor.workDatabase.put(fresh.id, fresh);
        EnqueueRequest request = new EnqueueRequest(processor, fresh);
        // The second argument selects which answer is asked for. For the enqueued fresh spec, 0
        // gives FALSE, while 1 starts the spec, moving it to RUNNING with one run attempt.
        assertEquals(Boolean.FALSE, new WorkStateCallable(request, 0).call());
        assertEquals(true, new WorkStateCallable(request, 1).call());
        assertEquals(WorkInfoState.RUNNING, fresh.state);
        assertEquals(1, fresh.runAttemptCount);
        assertEquals(-256, fresh.stopReason);
        // Once the spec is running the two answers flip: 0 now gives TRUE and 1 gives false.
        assertEquals(Boolean.TRUE, new WorkStateCallable(request, 0).call());
        assertEquals(false, new WorkStateCallable(request, 1).call());
        // The not-due spec, absent from the database, answers TRUE for 0.
        assertEquals(Boolean.TRUE, new WorkStateCallable(new EnqueueRequest(processor, notDue), 0).call());
    }

    @Test
    public void removeLocationUpdatesAnswersThroughEitherTransaction() {
        Application app = RuntimeEnvironment.getApplication();
        GoogleLocationClient client = new GoogleLocationClient(app, Looper.getMainLooper(), new ClientOptions(), null, null);
        GoogleLocationManagerService service = new GoogleLocationManagerService();
        ResultSink sink = new ResultSink();
        // With no connection yet and no transport registered under the key, the sink receives
        // FALSE.
        client.removeLocationUpdates(new ListenerKey("none"), true, sink);
        assertEquals(Boolean.FALSE, sink.result);
        // Runs twice, once with the location_updates_with_callback feature at version 1 offered
        // and once with no features, so both ways of sending the removal are covered.
        for (ApiFeature[] offered : new ApiFeature[][] {{new ApiFeature("location_updates_with_callback", 1)}, {}}) {
            client.onConnected(service, offered);
            ListenerKey key = new ListenerKey("listener");
            ListenerRef ref = new ListenerRef("listener");
            CallbackTransport transport = new CallbackTransport(new ListenerHolder(ref));
            // The transport is put straight into callbackListeners so the removal has something to
            // find.
            client.callbackListeners.put(key, transport);
            sink = new ResultSink();
            client.removeLocationUpdates(key, true, sink);
            assertEquals(Boolean.TRUE, sink.result);
            // Removing clears the listener held by the reference, and the service records the
            // removed transport as its latest entry.
            assertNull(ref.listener);
            assertSame(transport, service.removed.get(service.removed.size() - 1));
        }
        // One removal is recorded per pass.
        assertEquals(2, service.removed.size());
    }
}
