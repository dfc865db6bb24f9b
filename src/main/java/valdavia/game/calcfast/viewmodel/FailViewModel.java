/*
 * Passes the caller-supplied repository's top fails straight through as LiveData.
 */
package valdavia.game.calcfast.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;

import valdavia.game.calcfast.storedata.FailRepository;

public class FailViewModel extends ViewModel {

    public LiveData<String[]> getFails(FailRepository repo){
        return repo.getTopFails();
    }

}
