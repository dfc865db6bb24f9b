package valdavia.game.calcfast.storedata;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

@Dao
public interface FailDao {

    /**
     * Inserting a calculation string that already exists violates the primary key and aborts.
     */
    @Insert
    void insertFail(FailEntity fail);

    @Update
    void updateFail(FailEntity fail);

    @Query("DELETE FROM failentity")
    void deleteFails();

    @Query("SELECT * FROM failentity WHERE calculation = :calculation")
    FailEntity getFail(String calculation);

    /**
     * Sorts descending, so the three rows with the most fails come first; returns fewer than
     * three on a small table.
     */
    @Query("SELECT calculation FROM failentity ORDER BY nrFails DESC LIMIT 3")
    LiveData<String[]> topFails();

}
