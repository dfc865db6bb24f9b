/*
 * Room database holding only FailEntity, exposed as one process-wide instance that is created
 * lazily from the application context.
 */
package valdavia.game.calcfast.storedata;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

@Database(entities = {FailEntity.class}, version = 1)
public abstract class FailDatabase extends RoomDatabase {

    private static FailDatabase sInstance;

    public static final String DATABASE_NAME = "fail-db";

    public abstract FailDao failDao();

    // The second null check inside the lock stops two threads that both passed the first check
    // from building twice. Using the application context keeps the instance from holding on to an
    // activity.
    public static FailDatabase getInstance(final Context context) {
        if (sInstance == null) {
            synchronized (FailDatabase.class) {
                if (sInstance == null) {
                    sInstance = buildDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private static FailDatabase buildDatabase(final Context appContext) {
        return Room.databaseBuilder(appContext, FailDatabase.class, DATABASE_NAME).build();
    }
}
