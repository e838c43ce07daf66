/*
 * Links server-sync hooks to game saving and billing as one shared ServerClient instance, created
 * lazily by syncClock. On each checkCheat tick while running, a change in the first game task's
 * nonzero id either starts an UpdateWorker thread and shows a ConnectForm, or has the shop process
 * requests. The worker and pending fields are shared with that thread to prevent overlapping runs.
 * Updates save system data, and fetches also save game data.
 */
package app.updater;

import android.content.Intent;

import app.billing2.ConnectForm;
import app.friend.FriendRequestMessages;
import app.scene.SceneCache;
import app.ShopManager;
import app.billing.BillingManager;
import ralrarex.android.sync.ServerClient;
import ralrarex.android.task.AbstractTransferTask;
import app.school.GameSession;
import app.screen.GameLoop;

import java.io.IOException;

public final class UpdateService extends ServerClient {

    private static GameSession session;
    private static ShopManager checker;
    private static FriendRequestMessages friendRequests;
    private static SceneCache sceneCache;
    // Written by the worker thread and read by the game loop's checkCheat.
    volatile Thread worker;
    volatile boolean pending = true;
    private int lastState;

    /**
     * lastState starts at -1, so the first nonzero task id seen counts as a change.
     */
    private UpdateService() {
        lastState = -1;
        session = GameSession.getInstance();
        checker = ShopManager.getInstance();
        friendRequests = FriendRequestMessages.getInstance();
        sceneCache = SceneCache.getInstance();
    }

    /**
     * The first call creates the instance and later calls return it; the cast throws if
     * ServerClient.instance already holds another subclass.
     */
    public static UpdateService syncClock() {
        if (ServerClient.instance == null) {
            ServerClient.instance = new UpdateService();
        }
        return (UpdateService) ServerClient.instance;
    }

    @Override
    protected final void sendCounters(String parent, byte[] parentContent, boolean goAsync) {
        super.sendCounters(parent, parentContent, goAsync);
        // Billing history is saved only while online, and its exceptions are swallowed after the
        // counters were sent.
        if (online) try {
            BillingManager.getInstance().saveHistory();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The && short-circuits, so billing only sees request code 10001; any other code returns
        // false.
        return requestCode == 10001 && BillingManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onStop() {
        if (checker != null) checker.disconnect();
        super.onStop();
    }

    @Override
    public final void checkCheat() {
        super.checkCheat();
        if (running) {
            GameLoop game = GameLoop.getInstance();
            AbstractTransferTask task = game.getTask(0);
            // With lastState 3 and task id 5 this runs once; the next tick sees 5 again and skips.
            // An id of 0 never triggers it.
            if (pending && worker == null && task.getTaskId() != lastState && task.getTaskId() != 0) {
                if (checker.hasPurchasable()) {
                    // The worker clears this field when it is done; the form is only shown while it is still running
                    worker = new Thread(new UpdateWorker(this));
                    worker.start();
                    try {
                        // If the worker finishes within these 20 ms it has cleared worker, so no
                        // form is added.
                        Thread.sleep(20L);
                    } catch (Exception ignored) {
                    }
                    if (worker != null) game.addTask(new ConnectForm());
                } else {
                    checker.processRequests();
                }
            }
            // Recorded on every running tick, whichever branch ran.
            lastState = task.getTaskId();
        }
    }

    @Override
    public final void sendUpdate() throws IOException {
        session.saveSystem();
    }

    @Override
    public final void fetchUpdate() throws IOException {
        // Game data is saved twice, with true then false, only if present.
        if (session.gameData != null) {
            session.saveGame(true);
            session.saveGame(false);
        }
        session.saveSystem();
    }
}
