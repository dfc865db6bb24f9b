package valdavia.game.calcfast;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors for work that must stay off the main thread. Database work runs on one thread, so it
 * runs in the order it was handed in.
 */
public class AppExecutors {

    /**
     * One executor for the whole app; making a second one would lose the ordering between queues.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();

    /**
     * Always returns the same executor, so all disk work shares one queue.
     */
    public Executor diskIO() {
        return diskIO;
    }
}
