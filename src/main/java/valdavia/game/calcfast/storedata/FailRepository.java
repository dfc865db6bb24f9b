/*
 * Single shared entry point to the fail table. It reads the three most-failed questions as
 * LiveData and runs writes on the disk IO executor, so the calling thread does not wait on the
 * database.
 */
package valdavia.game.calcfast.storedata;

import android.arch.lifecycle.LiveData;

import valdavia.game.calcfast.AppExecutors;
import valdavia.game.calcfast.gamelogic.Calculation;

public class FailRepository {

    private static FailRepository sInstance;
    private final FailDatabase mDatabase;
    private final AppExecutors appExecutors;

    private FailRepository(final FailDatabase database, AppExecutors executors) {
        mDatabase = database;
        appExecutors = executors;
    }

    /**
     * The arguments are used only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static FailRepository getInstance(final FailDatabase database, AppExecutors executors) {
        if (sInstance == null) {
            synchronized (FailRepository.class) {
                if (sInstance == null) {
                    sInstance = new FailRepository(database, executors);
                }
            }
        }
        return sInstance;
    }

    public LiveData<String[]> getTopFails(){
        return mDatabase.failDao().topFails();
    }

    public void incrementFail(Calculation calculation){
        // The read and the write run in one task on the disk executor. A missing row is inserted
        // with count 1; otherwise the count rises by one, so 2 becomes 3. Rows are keyed by
        // getCalculation(), the displayed text.
        appExecutors.diskIO().execute(() -> {
            FailEntity fail = mDatabase.failDao().getFail(calculation.getCalculation());
            if(fail == null) {
                FailEntity newFail = new FailEntity();
                newFail.setCalculation(calculation.getCalculation());
                newFail.setNrFails(1);
                mDatabase.failDao().insertFail(newFail);
            }else {
                fail.setNrFails(fail.getNrFails()+1);
                mDatabase.failDao().updateFail(fail);
            }
        });
    }

    public void deleteFails() {
        appExecutors.diskIO().execute(() -> mDatabase.failDao().deleteFails());
    }

}
