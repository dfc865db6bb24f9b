/*
 * One row per question text with its fail count, which FailRepository starts at 1 and raises by
 * one.
 */
package valdavia.game.calcfast.storedata;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class FailEntity {

    /**
     * The displayed question text is the key, so the same operands under different operators stay
     * in separate rows.
     */
    @PrimaryKey
    @NonNull
    private String calculation;
    private int nrFails;


    public String getCalculation() {
        return calculation;
    }

    public void setCalculation(String calculation) {
        this.calculation = calculation;
    }

    public int getNrFails() {
        return nrFails;
    }

    public void setNrFails(int nrFails) {
        this.nrFails = nrFails;
    }

}
